/*
 * Holds a stop-charging response and maps a status id to its display message.
 */
package com.dalvivo.work.ui.worktemplate.car.bean

data class StopChargingBean(
    val chargeOrderSeq: String,
    val chargeOrderState: Int,
    val code: Int
) {
    enum class StopChargingStatusEnum(val statusId: Int, val statusDesc: String) {
        STOP_CHARGING_SUCCESS(0,"请求成功"),
        STOP_CHARGING_FAIL(1,"请求失败，稍后再试"),
        ;
        companion object {
            fun getStatusDesc(statusId: Int?): String {
                // A null or unknown id, such as 5, gets the failure message instead of throwing.
                return values().firstOrNull { statusId != null && statusId == it.statusId }?.statusDesc?: STOP_CHARGING_FAIL.statusDesc
            }
        }
    }
}
