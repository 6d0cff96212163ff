/*
 * Holds one finished task's plate, coordinates, income and an optional nested AppealInfo, whose
 * appealStatus can be checked against APPEALED_STATUS.
 */
package com.dalvivo.work.ui.finish.model

data class FinishWorkDetailBean(
    val plateNum: String,
    val carTypeName: String,
    val timeConsume: Long?,
    val mileage: Int?,
    val finish: Boolean?,
    val childTaskType: String,
    val taskType: String,
    val taskStatus: Int,
    val beyondMoney: String?,
    val taskIncome: Int?,
    val characterType: Int?,
    val taskDesc: String,
    val fromElat: Double?,
    val fromElon: Double?,
    val toElat: Double?,
    val toElon: Double?,
    val timeout: Boolean?,
    val activityIncome: Double?,
    val activityDesc: String?,
    val appealVo: AppealInfo?
) {
    companion object {
        /**
         * appealStatus value that marks a task as appealed. appealVo may be null, so check it
         * before reading the status.
         */
        const val APPEALED_STATUS = 1 //已申诉
    }
    data class AppealInfo(
        val appealStatus: Int,
        val worksheetId: String?
    )
}
