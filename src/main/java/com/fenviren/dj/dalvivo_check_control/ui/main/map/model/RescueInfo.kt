/*
 * Holds one rescue task as a data record: task, user and car identity, a lat/lon position, status
 * and type codes with descriptions, parking data, and optional extras such as point lists and a
 * return parking coordinate.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.map.model

import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.Points

/**
 * The first seventeen properties are non-null vars; every later property is nullable, so readers
 * must handle missing values. Changing a var changes equals and hashCode.
 */
data class RescueInfo(
    var taskNo: String,
    var userName: String,
    var userSim: String,
    var carId: String,
    var plateNum: String,
    var carTypeName: String,
    var power: String,
    var lat: Double,
    var lon: Double,
    var createTime: Long,
    var waitingSeconds: Int,
    var taskStatus: String,
    var taskStatusDes: String,
    var parkingId: String,
    var parkingName: String,
    var taskType: String,
    var taskTypeDesc: String,
    var voltageDesc: String?,
    var onLineName: String?,
    var stopReason: String?,
    var remainMileage: String?,
    var parkingTimeDesc: String?,
    var score: Double?,
    val returnParkingId: String?,
    val outPoints: List<Points>?,
    val points: List<Points>?,
    val useParkPlaceCount: String?,
    val returnParkingLon: Double?,
    val returnParkingLat: Double?,
    val awardAmount: Double?,
    val showDetail: Int?,
    val level: Int?,
    val resuceType: String?,
    val userConfirmed: Int?
) {
    companion object {
        const val RESCUE_STATUS_INIT = 0
    }
}
