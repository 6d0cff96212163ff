/*
 * Holds one rescue warning's car id, task number and coordinates.
 */
package com.dalvivo.work.ui.cartaskmap.bean

data class CarTaskRescueWarnBean(
    val carId: String,
    val lat: Double,
    val lon: Double,
    val taskNo: String
)
