package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.detail.model

/**
 * Traffic restriction rule of a car's city: whether the car is restricted today/tomorrow, the
 * rule's title, area and summary, and the car it was asked for.
 */
data class CarLimitRuleBean(
    val restrictionResponse: RestrictionResponse,
    val cityName: String?,
    val title: String?,
    val plateNum: String?,
    val carTypeName: String?,
    val area: String?,
    val summary: String?
) {
    data class RestrictionResponse(val today: Boolean, val tomorrow: Boolean)
}
