/*
 * Carries one page of parking spots with their distance from the person, plus a last-page flag.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.transfer.model

data class GridParkingBean(
    val lastPage: Boolean,
    val list: List<GridParkingInfo>?
) {
    /**
     * One parking entry, whose score may be null.
     */
    data class GridParkingInfo(
        val parkingId: String,
        val parkingName: String,
        val personToParkingDistance: Double,
        val parkingKind: String,
        val parkingKindDesc: String,
        val score: Int?
    )

}
