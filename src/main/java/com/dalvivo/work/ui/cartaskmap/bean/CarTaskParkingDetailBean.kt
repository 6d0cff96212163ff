/*
 * Holds the details of a car task at a parking point as immutable data classes. The outer bean has
 * two nullable sections, one for rescue data and one for car-delivery data, so either or both may
 * be absent and callers must null-check each before use. The nested classes only store values,
 * often keeping a raw code next to its display text (taskStatus with taskStatusDes, taskType with
 * taskTypeDesc).
 */
package com.dalvivo.work.ui.cartaskmap.bean

/**
 * 停靠点车辆任务详情
 */
data class CarTaskParkingDetailBean(
    /**
     * 救援信息
     */
    val rescueDetail: RescueDetail?,
    /**
     * 送车信息
     */
    val deliveryDetail: SendCarDetail?

) {

    /**
     * Rescue task fields: lat and lon are non-null Doubles, createTime is a Long and
     * waitingSeconds an Int. The trailing nullable fields, from voltageDesc to showDetail, may be
     * missing.
     */
    data class RescueDetail(
        /**
         * 任务订单号
         */
        val taskNo : String,
        /**
         * 用户名
         */
        val userName : String,
        /**
         * 用户电话
         */
        val userSim : String,
        /**
         * 车ID
         */
        val carId : String,
        val plateNum : String,
        val carTypeName : String,
        /**
         * 电量
         */
        val power : String,
        /**
         * 纬度
         */
        val lat : Double,
        /**
         * 经度
         */
        val lon : Double,
        /**
         * 创建时间
         */
        val createTime : Long,
        /**
         * 等待秒数
         */
        val waitingSeconds : Int,
        val taskStatus : String,
        val taskStatusDes : String,
        val parkingId : String,
        val parkingName : String,
        val taskType : String,
        val taskTypeDesc : String,
        val voltageDesc : String?,
        val onLineName : String?,
        /**
         * 停车原因
         */
        val stopReason : String?,
        /**
         * 剩余里程
         */
        val remainMileage : String?,
        /**
         * 停车时长
         */
        val parkingTimeDesc : String?,
        val score : Double?,
        val awardAmount : Double?,
        val showDetail : Int?

    )

    /**
     * Delivery task fields: status is an Int code, while acceptEndTime, esim, customPhone and the
     * parking and delivery order numbers are nullable. unlockTime and arriveEndTime are non-null
     * Longs.
     */
    data class SendCarDetail(
        val carId : String,
        val parkingOrderNo: String?,
        val orderNo: String,
        val arriveEndTime: Long,
        val acceptEndTime: Long?,
        /**
         * 最近一次用户解锁车辆的时间
         */
        val unlockTime: Long,
        val parkingKind: Int,
        val parkingId: String,
        val parkingName: String,
        val carTypeName: String,
        val plateNum: String?,
        val distance: Double,
        val workPoint: Double,
        val cleanWorkPoint: Double,
        /**
         * 任务状态，见 STATUS_LOCKED
         */
        val status: Int,
        val esim: String?,
        /**
         * 客服电话
         */
        val customPhone : String?,
        val orderType : String?,
        val awardAmount  : Double?,
        val deliveryOrderNo : String?
    ) {
        // Named codes for SendCarDetail.status: only the locked value 1 is defined here, so any
        // other status code has no name in this class.
        companion object{
            /**
             * 任务状态：锁定状态
             */
            const val STATUS_LOCKED = 1
        }
    }


}
