/*
 * Holds one page of charging stations: a lastPage flag and a list, possibly null, of stations with
 * their position, distance and charger counts.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.model

data class ChargingStationBean(val lastPage: Boolean, val list: List<ChargingStationInfo>?) {
    data class ChargeType(val scanCodeSwitch: Boolean, val offlineSwitch: Boolean)
    /**
     * Usable and total charger counts are kept apart for fast and slow chargers.
     */
    data class ChargingStationInfo(
        val brand: String,
        val distance: Double,
        val parkingId: String,
        val parkingName: String,
        val pictureUrl: String?,
        val lat: Double,
        val lon: Double,
        val stationName: String,
        val stationId: String,
        val fastUsableChargeNum: Int,
        val fastAllChargeNum: Int,
        val slowUsableChargeNum: Int,
        val slowAllChargeNum: Int
    )
}
