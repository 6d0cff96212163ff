package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.model

/**
 * 还车停车场位置信息
 */
data class RescuingParkingInfoBean(
    val lat: Double,
    val lon: Double,
    val returnParkingName: String,
    val returnParkingId: String
)
