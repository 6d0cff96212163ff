package com.fenviren.dj.dalvivo_check_control.ui.main.tool.model

/**
 * list may be null as well as empty, so callers must handle both cases.
 */
data class CancelTimesCarBean(
    val lastPage:Boolean,
    val list: List<CancelTimesCarInfo>?
) {

    data class CancelTimesCarInfo(
        val carId:String,//ID
        val plateNum:String,//车牌
        val carTypeName:String,//车型
        val powerName:String?,//能源
        val energy:Int,//剩余续航
        val carStatusDesc:String?,//车辆状态
        val parkingTime:Int,//停放时长
        val parkingName:String,//停车位
        val distance:Double,//距离
        val showType:Int? //显示功能
    )
}
