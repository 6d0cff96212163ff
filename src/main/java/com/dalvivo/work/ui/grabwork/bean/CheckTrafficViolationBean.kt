package com.dalvivo.work.ui.grabwork.bean

/**
 * @Description: 校验车辆是否有交通违法相关bean
 */
data class CheckTrafficViolationBean(
    val depositPaymentOpen: Boolean,
    val hasPeccancyTraffic: Boolean,
    val peccancyLimitOpen: Boolean,
    val peccancyTraceStartDate: Long,
    val enableOtherPeccancy: Boolean,
    val hasOtherPeccancy: Boolean,
    val dalvivoToken: String?, // 可空
)
