/*
 * Holds a task's parking-change options: nullable flags for returning and price display, plus an
 * optional list of candidate parkings, each Serializable so the whole bean can be serialized.
 */
package com.dalvivo.work.ui.car.model

import java.io.Serializable

data class ChangeParkingsBean(
    val canReturnParking: Boolean,
    val returnParkingOverstop: Boolean?,
    val showPrice: Boolean?,
    val taskNo: String,
    val changeParkingList: List<ChangeParkingInfo>?
) : Serializable {
    data class ChangeParkingInfo(
        val amount: Int,
        val distance: Int,
        val carCount: Int,
        val toParkingFrom: String?,
        val toParkingLat: Double,
        val toParkingLon: Double,
        val toParkingId: String,
        val toParkingName: String,
        var selected: Boolean
    ) : Serializable
}
