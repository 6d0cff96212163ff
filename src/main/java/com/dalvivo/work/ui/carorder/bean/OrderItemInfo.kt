/*
 * Carries a car's color, plate and type as three required strings.
 */
package com.dalvivo.work.ui.carorder.bean

data class OrderItemInfo(
    val carColor: String,
    val carPlate: String,
    val carType: String
)
