/*
 * Holds one page of cars without orders; lastPage marks the final page, and list may be null as
 * well as empty.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.tool.model

data class NoOrderCarBean(
    val lastPage:Boolean,
    val list: List<NoOrderCarInfo>?
) {

    data class NoOrderCarInfo(
        val carId:String,//ID
        val plateNum:String,//车牌
        val carTypeName:String,//车型
        val powerName:String?,//能源
        val energy:Int,//剩余续航
        val carState:String?,//车辆状态
        val parkingTime:Double,//停放时长
        val parkingName:String,//停车位
        val showType:Int? //显示功能
    )
}
