/*
 * Plain data holders: an order summary whose counts and cash figures may be null, plus a nested
 * record for one parking lot's identifiers and space text.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.near.model

/**
 * The four desc fields are var and can be reassigned after construction; of them only descTwo may
 * be null, and equals and hashCode cover every constructor field.
 */
data class NearParkingOrderBean(
        val desc: String,
        // 已领订单数
        val pickedOrders: Double?,
        // 已还订单
        val returnOrders: Double?,
        // 日营收额
        val dayCash: Double?,
        // 周营收额
        val weekCash: Double?,
        // 接单率
        val orderRate: String?,
        // 车位日平均营收额
        val parkingDayAvgCash: Double?,

        var descOne: String,
        var descOneValue:String,
        var descTwo:String?,

        var descTwoValue:String


) {

    /**
     * Nested rather than inner, so it can be created without an outer NearParkingOrderBean; all
     * four fields are non-null Strings.
     */
    data class ParkingData(
            // 停车场Id
            val parkingId: String,
            // 停车场类型名称
            val parkingKindName: String,
            // 停车场名称
            val parkingName: String,
            // 车位信息
            val parkingSpace: String
    )
}
