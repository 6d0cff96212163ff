/*
 * Holds one nearby parking site's details as an immutable record, which callers fill in completely
 * when they construct it.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.near.model

/**
 * As a data class, equals, hashCode, toString and copy use all 29 constructor fields. Only the
 * three String? fields can hold null, so every other field must be given a non-null value when an
 * instance is built.
 */
data class NearParkingBasicInfo(
    val canReturnCarTimePeriod: String?,
    val carCount: Int,
    val carScheduleNum: Int,
    val carScheduleTime: String?,
    val collected: Boolean,
    val distance: Double,
    val distanceDesc: String,
    val entranceLatitude: Double,
    val entranceLongitude: Double,
    val firstGrid: String,
    val lat: Double,
    val lon: Double,
    val parkPlaceCount: Int,
    val parkingAddress: String,
    val parkingId: String,
    val parkingKind: Int,
    val parkingKindName: String,
    val parkingName: String,
    val parkingReturnType: String,
    val parkingReturnTypeDesc: String,
    val parkingTag: String,
    val parkingTagDesc: String,
    val parkingType: String,
    val secondGrid: String,
    val secondGridName: String,
    val superStopTop: Int,
    val updateCarScheduleButton: Boolean,
    val useParkPlaceCount: Int,
    val openTime: String?
)
