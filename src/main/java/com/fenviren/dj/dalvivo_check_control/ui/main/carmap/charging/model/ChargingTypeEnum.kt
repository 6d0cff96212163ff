package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.model

/**
 * How a charge is limited: by time or by electricity.
 */
enum class ChargingTypeEnum(val chargingType: Int) {
    CHARGING_TYPE_TIME(1),
    CHARGING_TYPE_ELE(2)
}
