/*
 * Pairs the pick and return records, either of which may be null.
 */
package com.dalvivo.work.ui.carorder.bean

data class CarOrderInfo(
    val pickInfo: CarInfo?,
    val returnInfo: CarInfo?
)
