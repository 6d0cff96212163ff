/*
 * Holds one page of nearby return parkings; both lastPage and the list may be null.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.model

/**
 * 获取最近还车停车场
 */
data class RescuingNearParkingBean(
    val lastPage: Boolean?,
    val list: List<RescuingNearParkingInfo>?
) {
    data class RescuingNearParkingInfo(
        val parkingId: String,
        val parkingName: String
    )
}
