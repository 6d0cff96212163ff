/*
 * Three nested data classes model a paged work record: a page holds records, and each record may
 * hold work entries.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.workrecord.model

data class WorkRecordBean(
    var lastPage: Boolean,
    var list: List<RecordInfo>?
    )
{
    /**
     * Only plateNum, carTypeName and taskNo are non-null; every other field may be null.
     */
    data class RecordInfo(
        var plateNum: String,
        var carTypeName: String,
        var finishTime: String?,
        var fromParkingName: String?,
        var taskNo: String,
        var toParkingName: String?,
        var list: List<WorkInfo>?,
    )

    /**
     * Every field is nullable, so readers must handle each one being absent.
     */
    data class WorkInfo(
        var childTaskType: String?,
        val childTaskTypeName: String?,
        var taskStatus: String?,
        var hasUploadVideo: Int?,
        val composeTask: Boolean?,
        val taskLevel: Int?,
    )
}
