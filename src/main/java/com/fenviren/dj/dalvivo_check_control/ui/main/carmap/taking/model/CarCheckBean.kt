package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model

/**
 * 车辆状态检测项
 */
data class CarCheckBean(
    val base: Base,
    val carBase: CarBase,
    val carPosition: CarPosition,  //车辆位置
    val materials: Materials,  //随车物资
    val power: Power,  //车辆电量
    val terminals: Terminals  //终端信息
)
