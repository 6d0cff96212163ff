package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model

/**
 * 充电开关状态
 */
data class CarChargingSwitchStatusBean(
    val operatorId: String?,  //运营商
    val openChargingWarn: Boolean?,  //是否弹框提醒
    val connectorId: String?, //充电接口id
    val display: Boolean?  //是否显示充电接口
)
