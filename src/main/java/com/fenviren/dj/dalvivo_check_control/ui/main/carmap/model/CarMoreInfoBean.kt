package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model

/**
 * Every field is nullable, so a statistic the server leaves out stays null instead of reading as
 * zero; the crash counts are Double.
 */
data class CarMoreInfoBean(
    val thisMonthCleanTimes: Int?,//当月清洁次数
    val lastCleanDateTime: Long?,//最近一次清洁时间
    val totalMaintainSum: Int?,//累计车辆维保次数
    val totalMaintainLastTime: Long?,//车辆上次维保时间
    val totalTrafficSum: Int?,//累计违章统计数
    val totalMileage: Int?,//累计运营里程(km)
    val opearCarTime: Int?,//累计运营时长
    val yesterdayOrderNum: Int?,//昨日订单数
    val totalMonthOrderSum: Int?,//当月运营订单总数
    val yesterdayCancelSum: Int?,//昨日取消订单数
    val totalMonthCrashSum: Double?,//当月碰撞累计次数
    val yesterdayCrashSum: Double?,//昨日碰撞数
    val totalComplaintRecord: Int?,//累计用户投诉次数
    val totalMonthRemainMileageMax: Int?//当月剩余里程最大
)
