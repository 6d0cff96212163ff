package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.model

import java.io.Serializable

/**
 * A charging company (brand) in the brand list; isSelected alone is mutable, and it may be null
 * as well as true or false.
 */
data class ChargingBrandBean(
    val companyName: String,
    val cooperationOperatorId: String,
    val operatorId: String,
    val icon: String,
    var isSelected: Boolean?
) : Serializable
