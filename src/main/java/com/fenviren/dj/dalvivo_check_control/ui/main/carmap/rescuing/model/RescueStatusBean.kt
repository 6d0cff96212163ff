/*
 * Carries the confirmation state and message list of a vehicle under rescue; all five top-level
 * fields are nullable, so callers must handle each being absent.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.model

/**
 * 救援中订单车辆状态
 *
 * @param msg 消息列表
 */
data class RescueStatusBean(
    val confirmStatus: Int?,
    val userConfirmed: Int?,
    val hasFeeItemList: Boolean?,
    val msg: List<RescueStatusInfo>?,
    val sendUserSim: String?
) {
    /**
     * One message entry; unlike the outer bean, every field here is non-null.
     */
    data class RescueStatusInfo(
        val id: Int,
        val msgChannel: String,
        val msgContent: String,
        val msgType: String,
        val sendTime: String,
        val sendTimeDesc: String,
        val sendUserSim: String
    )

    /**
     * Codes are plain Ints, and STATUS_CONFIRM_NO_FEE and STATUS_CONFIRMED both equal 1, so a
     * value of 1 matches either name.
     */
    companion object {
        //未上线状态
        const val STATUS_CONFIRM=0
        //需付费，已接单状态
        const val STATUS_CONFIRM_EXIST_FEE=2
        //确认收费接单状态
        const val STATUS_CONFIRM_NO_FEE=1
        //已确认接收
        const val STATUS_CONFIRMED=1
    }
}
