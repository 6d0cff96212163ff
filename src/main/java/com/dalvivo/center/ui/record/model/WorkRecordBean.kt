/*
 * Holds one page of work records as immutable data: a lastPage flag and a nullable list, where
 * each record may nest a FinishTaskInfo; there is no logic beyond the generated data-class
 * members.
 */
package com.dalvivo.center.ui.record.model

/**
 * Describe:上班记录实体类
 */
data class WorkRecordBean(
    val lastPage: Boolean,
    val list: List<WorkRecordInfo>?
) {
    /**
     * One work record; many fields, including every Long timestamp, are nullable, while
     * finishTime, pickTime and reserveTime are non-null Strings.
     */
    data class WorkRecordInfo(
        val carId: String,
        val plateNum: String,
        val carTypeName: String,
        val workNo: String,
        val workStatus: Int,
        val partPayTime: Long?,
        val destineTime: Long?, //预约时间
        val workTime: Long?, //上班时间
        val payTime: Long?,
        val cancelTime: Long?,
        val operatorType: Int,
        val fromParkingName: String,
        val toParkingName: String?,
        val toParkingId: String,
        val timeout: Boolean?,
        val finishTaskVo: FinishTaskInfo?,
        val taskIcon: String,
        val hasPeccancy: Boolean,
        val templateId: Int?,
        val insuranceStatusDesc: String?,
        val finishTime: String,
        val pickTime: String,
        val reserveTime: String,
        val taskNature: String, //任务性质
        val freeWorkStatus: Int, //是否是免费工作时间
        val workModel: String, //工作模式
        val rescueTaskNo: String?,
        val containRescueTask: Boolean?,
        val chargeStatus: Int? //充电状态
    ) {
        /**
         * Reached through the nullable finishTaskVo, so a record may have none.
         */
        data class FinishTaskInfo(
            val taskNo: String,
            val finish: Boolean,
            val childTaskType: String,
            val taskType: String
        )
    }
}
