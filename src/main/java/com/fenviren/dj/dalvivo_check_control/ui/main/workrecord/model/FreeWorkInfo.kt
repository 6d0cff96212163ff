/*
 * Holds a task's number, status, child type and an Int upload-video marker.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.workrecord.model

data class FreeWorkInfo(
    val childTaskType: String,
    val hasUploadVideo: Int,
    val taskNo: String,
    val taskStatus: String
)
