/*
 * Immutable record of one parking spot: its id, name, form code and description, plus coordinates
 * for the spot and for its entrance.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.serviceorder.model

data class TakeParking(
    val entranceLatitude: Double,
    val entranceLongitude: Double,
    val latitude: Double,
    val longitude: Double,
    val parkingForm: String,
    val parkingFormDesc: String,
    val parkingId: String,
    val parkingName: String
)
