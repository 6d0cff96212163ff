/*
 * Holds one entry of a paged parking list; all fields are nullable except parkingId and open.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.outcar.model

/**
 * Open is a constructor var, so changing it alters equals and hashCode; an entry changed while
 * inside a hash-based set or map may then not be found.
 */
data class DetailInfo(
    val bonusCarNum: Int?,
    val carCount: Int?,
    val canReturnCarTimePeriod: String?,
    val carServiceEndTime: String?,
    val carServiceStartTime: String?,
    val distance: Double?,
    val entranceLatitude: Double?,
    val entranceLongitude: Double?,
    val firstGrid: String?,
    val lat: Double?,
    val lon: Double?,
    val parkPlaceCount: Int?,
    val parkingAddress: String?,
    val parkingId: String,
    val parkingKind: Int?,
    val parkingName: String?,
    val parkingReturnType: String?,
    val parkingSupplyType: Int?,
    val parkingTag: String?,
    val parkingType: String?,
    val secondGrid: String?,
    val superStop: Int?,
    val superStopTop: Int?,
    val useParkPlaceCount: Int?,
    var open: Boolean = false
)
