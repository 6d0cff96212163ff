package com.dalvivo.work.ui.main.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 我的工单实体类
 *
 */
data class WorkBean(
    val lastPage: Boolean,
    val list: MutableList<WorkInfoList>?,
) {

    /**
     * These values are what WorkInfoList.itemType returns, so a multi-item adapter uses them to
     * pick each row's layout.
     */
    companion object {
        const val TASK_TYPE_OTHER = 0

        /**
         * 路径点
         */
        const val TASK_TYPE_WAY_POINT = 1
    }

    /**
     * One row of the list. MultiItemEntity lets a single adapter show ordinary and way-point rows.
     */
    data class WorkInfoList(
        val taskNo: String,//运营工单ID
        val taskType: String,//运营工单类型
        val childTaskType: String,//任务类型
        val taskStatus: Int,//运营工单状态
        val plateNum: String,//车辆车牌
        val carId: String,//车辆ID
        val parkingId: String,//停车点ID
        val parkingName: String,//停车点名称
        val toParkingId: String?,//终点停车点ID
        val toParkingName: String?,//终点停车点名称
        val distance: Double,//距离
        val toDistance: Double?,//配送运营点距离
        val viaDistance: Double?,//途经点距离
        val viaPointName: String?,//途经点名称
        val power: Int,//电量
        val reliefTime: Int?,//续航时间
        val finishTime: Long?,//单子完成时间
        val reliefMileage: Int?,//续航里程
        val recommendType: Int?,//推荐类型
        val amount: String?,//当前推荐工单的所得收益
        val fromParkingForm: String,//停车点类型
        val toParkingForm: String?,//停车点结束类型
        val carTypeName: String,//车型名称
        val energyType: String,//能源类型
        val workNo: String?,//工单标识
        val workStatus: Int?,//工单状态
        val limitTime: Long?,//超时时间
        val limitTrafficCar: Boolean?,//是否是限行车
        val pickCharacter: Int?,//取车特征
        val showPrice: Boolean?,//是否显示收益
        val parkFee: Double?,//停车费
        val extraText: String?,//额外显示的信息
        val extraIcon: String,//额外显示的图标
        val activityDesc: String?,//活动文案
        val activityValue: String?,//活动值
        val finishTimeDesc: String?,//完成时间显示文案
        val taskStepDesc: String?,//工单状态描述
        val reserveState: Int?,//预约取车状态
        val reserveStateDesc: String?,//预约取车状态描述
        val reserveTime: Int?,//预约取车剩余时间
        val charging: Int?,
        val sameTask: Boolean,
        ) :
        MultiItemEntity {
        // Only null counts as having no via point: an empty viaPointName still yields
        // TASK_TYPE_WAY_POINT, so the via-point layout depends on the backend sending null.
        private fun getViewItemType() =
            if (viaPointName == null) TASK_TYPE_OTHER else TASK_TYPE_WAY_POINT

        // Computed on every read rather than stored, so the item type always follows the current
        // viaPointName.
        override fun getItemType(): Int = getViewItemType()
    }
}
