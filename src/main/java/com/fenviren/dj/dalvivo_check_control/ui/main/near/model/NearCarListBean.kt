/*
 * Plain data holders for one page of vehicle records, with a page number and a last-page flag;
 * each record pairs raw state and substate codes with their display names.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.near.model

import com.fenviren.dj.dalvivo_check_control.ui.main.reserve.model.WorkDescInfo

/**
 * The list may be null, which callers must handle apart from an empty page.
 */
data class NearCarListBean(
    var lastPage: Boolean,
    val pageNum: Int,
    var list: List<NearCarDetail>?
) {
    data class NearCarDetail(
        var carId: String,
        var carTypeName: String?,
        var plateNum: String,
        var state: String,
        var stateName: String,
        var substate: String,
        var substateName: String,
        var energy: Int,
        var power: Int,
        var powerName: String?,
        var chargeTaskTime: String?,
        var finishTaskTip: String?,
        var distanceShow: String?,
        var parkingName: String?,
        val awardAmount: Double?,
        var taskSimpleInfoList: List<WorkDescInfo>?
    )
}
