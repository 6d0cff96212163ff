/*
 * Holds one task's details as a list row whose layout is chosen by viewItemType, which getItemType
 * reports to a multi-type adapter.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.transfer.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 任务详情
 */
data class WorkInfoBean(
    var carId: String,
    var parkingOrderNo: String?,
    var orderNo: String,
    var arriveEndTime: Long,//结束到达时间
    var acceptEndTime: Long?,//结束接车时间
    var unlockTime: Long,//开始解锁时间
    var parkingKind: Int,//停车点类型
    var parkingId: String,//停车点id
    var parkingName: String,//停车点名称
    var carTypeName: String,
    var plateNum: String?,//车牌
    var distance: Double,//迁调距离
    var workPoint: Double,//运维积分
    var cleanWorkPoint: Double,//清洗积分
    var status: Int,//停车单状态
    var esim: String?,//esim
    val customPhone: String?,//用户手机号
    val orderType: String?,
    val response: GridWorkBean?,//格子工任务
    val awardAmount: Double?,//奖励积分
    val deliveryOrderNo: String?,
    var viewItemType:Int = 0,
) : MultiItemEntity {
    /**
     * Returns viewItemType unchanged; its default of 0 equals RESERVE_WORK, so items built without
     * it get that row kind.
     */
    override fun getItemType(): Int {
        return viewItemType
    }

    /**
     * A selectable option pairing a display name with an id; selected is mutable so it can be
     * toggled in place.
     */
    data class ReserveTypeBean(
        var typeName: String, //预约车辆状态类型名字
        var typeId: String,//预约车辆状态类型id
        var selected: Boolean,//选中状态
    )

    companion object{
        /**
         * Row-kind values meant for viewItemType and read back through getItemType.
         */
        const val RESERVE_WORK = 0
        const val GRID_WORK = 1


        //日租订单
        const val ORDER_TYPE_DAILY_RENT = "1"
        //加钟订单
        const val ORDER_TYPE_BONUS = "2"
        //活动任务
        const val ORDER_TYPE_ACTIVITY = "4"
        //送车任务
        const val ORDER_TYPE_SEND_CAR = "5"
    }
}
