/*
 * Holds one parking site's place counts and its cars, where each car pairs state, substate and
 * power codes with their names and lists its tasks.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.changecar.model

import com.fenviren.dj.dalvivo_check_control.ui.main.reserve.model.WorkDescInfo

/**
 * Every field is nullable, so a missing count or car list arrives as null, not zero or empty.
 */
data class ChangeCarBean(
    var parkingId: String? ,
    var parkingName: String? ,
    var parkingKind: Int? ,
    var parkingKindName: String? ,
    var useParkPlaceCount: Int? ,
    var parkPlaceCount: Int? ,
    var userSuperStopTop: Int? ,
    var superStopTop: Int? ,
    var carList: List<CarInfo>? ,
){
    /**
     * Only display and showType are non-null, and only awardAmount is read-only.
     */
    data class CarInfo(
        var carId: String? ,
        var carTypeName: String?,
        var plateNum: String? ,
        var state: String?,
        var stateName: String?,
        var substate: String? ,
        var substateName: String?,
        var energy: Int? ,
        var power: Int? ,
        var powerName: String? ,
        var display: Boolean,
        var workUserName: String?,
        var showType: Int,
        var taskSimpleInfoList:List<WorkDescInfo>?,
        val awardAmount: Double?
    )
}
