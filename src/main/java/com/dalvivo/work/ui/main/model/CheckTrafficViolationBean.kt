package com.dalvivo.work.ui.main.model

/**
 * 判断是否有违章记录
 */
data class CheckTrafficViolationBean(
//    是否是 押金代交开启的用户
    val depositPaymentOpen:Boolean,
//    是否有违章(true: 有违章，false：无违章)
    val hasPeccancyTraffic:Boolean,
//    车辆否存在限行违章（true：有，false，无）
    val peccancyLimitOpen:Boolean,
// 限行查询起始月
    val peccancyTraceStartDate:Long,
    val dalvivoToken:String?
) {
}
