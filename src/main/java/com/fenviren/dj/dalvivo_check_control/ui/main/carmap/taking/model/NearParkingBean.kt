/*
 * Describes one parking site with place counts, a time string and coordinates.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model

/**
 * Only the nullable entrance coordinates are read-only vals; every other field can be reassigned
 * after construction.
 */
data class NearParkingBean(
    var parkingId: String,
    var parkingName: String,
    var parkPlaceCount:Int,
    var useParkPlaceCount: Int,
    var userSuperStopTop: Int,
    var superStopTop: Int,
    var locationTime:String,
    var parkingKindName: String?,
    var lat:Double,
    var lon:Double,
    val entranceLatitude: Double?,
    val entranceLongitude: Double?
) {


}
