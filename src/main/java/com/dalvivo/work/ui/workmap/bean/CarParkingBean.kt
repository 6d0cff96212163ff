/*
 * Pairs optional car task info with optional parking center coordinates; either half may be null.
 */
package com.dalvivo.work.ui.workmap.bean

data class  CarParkingBean(
    val carResult: CarInfo?,
    val parkingResult: ParkingInfo?
) {
    data class CarInfo(
        val taskCode: Int?,
        val taskNo: String?,
        val workNo: String?
    )

    data class ParkingInfo(
        val centerLat: Double,
        val centerLon: Double
    )
}
