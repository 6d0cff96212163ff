/*
 * Carries one rescue order's fee record as an immutable value with no logic; Kotlin generates
 * equals, hashCode, toString and copy from every listed property.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.model

/**
 * Times stay raw strings and statuses bare Ints, so callers parse and interpret them; feeItemList
 * may be null, which differs from an empty list.
 */
data class RescueFeeModel(
    val carCompanyId: String,
    val carCompanyName: String,
    val cityCode: String,
    val cityName: String,
    val confirmStatus: Int,
    val createTime: String,
    val expiredTime: String,
    val feeItemList: List<FeeItem>?,
    val orderNo: String,
    val payStatus: Int,
    val plateNum: String,
    val taskEndTime: String,
    val taskNo: String,
    val taskStartTime: String,
    val updateCount: Int,
    val updateTime: String,
    val userId: String,
    val userName: String,
    val userPhone: String,
    val workerId: String,
    val workerName: String,
    val workerPhone: String
)
