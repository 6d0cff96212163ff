/*
 * Describes one service task: its car, parking, start and end times and an optional score, with
 * taskStatus holding a code named by the companion constants.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.serviceorder.model

data class ServiceInfo(
    val car: Car,
    val serviceEndTime: Long,
    val serviceStartTime: Long,
    val serviceTaskNo: String,
    val takeParking: TakeParking,
    val takeParkingDistance: Int,
    val taskScore: Double?,
    val taskStatus: String,
    val taskStatusStr: String
) {
    /**
     * These codes are matched against taskStatus as strings, so "02" matches STATUS_TAKING but "2"
     * does not.
     */
    companion object {
        const val STATUS_TO_BE_SERVED = "01"
        const val STATUS_TAKING = "02"
        const val STATUS_OPERATING = "03"
    }
}
