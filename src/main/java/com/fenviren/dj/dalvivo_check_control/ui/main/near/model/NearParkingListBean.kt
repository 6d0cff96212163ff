/*
 * Holds one nearby parking spot as a data class, and eLat and eLon give a non-null point by
 * preferring the entrance coordinates over the spot's own.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.near.model

data class NearParkingListBean(
    var parkingId: String?,
    var parkingName: String?,
    var canReturnCarTimePeriod: String?,
    var parkingAddress: String,
    var lon: Double?,
    var lat: Double?,
    val entranceLatitude: Double?,
    val entranceLongitude: Double?,
    var parkPlaceCount: Int?,
    var useParkPlaceCount: Int?,
    var superStopTop: Int?,
    var carCount: Int?,
    var parkingKind: Int?,
    var parkingKindName: String?,
    var parkingTag: String?,
    var parkingTagDesc: String?,
    var parkingUseType: Int?, // 停车点类型
    var distance: Double?,
    var distanceDesc: String?,
    var collected: Boolean?, //停车点是否已收藏
    val updateCarScheduleButton: Boolean?, // 是否更改车辆排班按钮
    ) {
    /**
     * Tries entranceLatitude, then lat, then 0.0, so entranceLatitude null and lat 31.2 gives
     * 31.2.
     */
    val eLat: Double
        get() = entranceLatitude ?: lat ?: 0.0
    /**
     * Uses the same order for longitude and is recomputed on each read, so later writes to lon
     * show up.
     */
    val eLon: Double
        get() = entranceLongitude ?: lon ?: 0.0

}
