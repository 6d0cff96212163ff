/*
 * Immutable record pairing an id and two time descriptions with optional counts, limits and
 * transfer flag.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.editcarmeter.model

data class CarMeterBean(
    val id: Int,
    val exceptCarCount: Int?,
    val nowCarCount: Int?,
    val parkingPlaceCount: Int?,
    val startTimeDesc: String,
    val endTimeDesc: String,
    val lowerLimit: Int?,
    val upperLimit: Int?,
    val transfer: Boolean?
)
