/*
 * Immutable holder of target parking fields; of its six properties, only showPrice may be null.
 */
package com.dalvivo.work.ui.grabwork.bean

data class CheckDestinationBean(
    val amount: Int,
    val resetTaskParking: Boolean,
    val toDistance: Double,
    val toParkingId: String,
    val toParkingName: String,
    val showPrice: Boolean?
)
