/*
 * Immutable value holder for one work record: its car, pick and finish times, source and target
 * parking, statuses and a list of FreeWorkInfo entries.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.workrecord.model

/**
 * Only rescueTaskNo and containRescueTask may be null; the generated equals and copy use every
 * field listed here.
 */
data class FreeWorkRecordInfo(
    val carId: String,
    val carTypeName: String,
    val finishTime: String,
    val pickTime: String,
    val reserveTime: String,
    val fromParkingName: String,
    val list: List<FreeWorkInfo>,
    val plateNum: String,
    val taskNature: String,
    val freeWorkStatus: Int,
    val toParkingName: String,
    val workModel: String,
    val workNo: String,
    val workStatus: Int,
    val rescueTaskNo: String?,
    val containRescueTask: Boolean?
)
