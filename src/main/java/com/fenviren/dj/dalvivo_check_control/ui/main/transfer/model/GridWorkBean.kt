/*
 * Plain value holder for one grid work item, pairing a source and target child grid with task
 * timing, distance and optional reward fields.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.transfer.model

/**
 * Status is the only var, and because this is a data class, changing it also changes equals and
 * hashCode results.
 */
data class GridWorkBean(
    val fromChildGridId: String,
    val fromChildGridName: String,
    val toChildGridId: String,
    val toChildGridName: String,
    val gridTaskEndTime: String?,
    val gridTaskEndTimeDesc: String?,
    val personToGridDistance: Double,
    val score: Double?,
    val gridTaskNum: Int?,
    var status: Int,
    val gridTaskNo: String,
    val carId: String?,
    val awardAmount: Double?
)
