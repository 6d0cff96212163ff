/*
 * Holds the details of one car and its task as immutable values: the car's own readings and
 * position, its starting parking, optional destination and via parking, nearby parking, the task
 * info, and a set of optional timing and limit fields. ParkingInfo and CarTaskInfo are nested
 * value types used by the outer class. The companion object holds fixed Int status codes and two
 * String codes. No field is computed; each value is set once at construction, and data class
 * equality compares every property.
 */
package com.dalvivo.work.ui.car.model

/**
 * fromParking and carTask are non-null, so an instance cannot be built without them; toParking,
 * viaParking, nearbyParkinges and most timing fields may be null and must be checked before use.
 * nearbyParkinges is a MutableList, so its contents can change after construction even though the
 * reference cannot.
 */
data class TakeCarDetailBean(

        val carId: String,
        val plateNum: String,
        val energy: Int,
        val power: Int,
        val carState: String,
        val remainMileage: Int,
        val carTypeName: String,
        val elon: Double,
        val elat: Double,
        val fromParking: ParkingInfo,
        val toParking: ParkingInfo?,
        val viaParking: ParkingInfo?,
        val carTask: CarTaskInfo,
        val nearbyParkinges: MutableList<ParkingInfo>?,
        val pickCarEndTime: Long?,
        val billingEndTime: Long?,
        val pickCarEnd: Int?,
        val billingEnd: Int?,
        val photoStatus: Int?,
        val operatorType: Int?,
        val pickCarMaxDistance: Int?,
        val limitTrafficCar: Boolean?,
        val limitTrafficCarDesc: String?,
        val systemCurrentTime: Long?,
        val orderStartTime: Long?,
        val orderStartTimeCount: Int?,
        val workStatus: Int?,
        val showChangeParkingEnter: Boolean,
        val parkFee: Double?

) {
    /**
     * Entrance coordinates, fence URL and both point lists are nullable, while the main
     * coordinates and both place counts are required; nothing here checks useParkPlaceCount
     * against parkPlaceCount.
     */
    data class ParkingInfo(
            val parkingId: String,
            val parkingName: String,
            val parkingLabel: String,
            val longitude: Double,
            val latitude: Double,
            val parkingAddress: String,
            val entranceLongitude: Double?,
            val entranceLatitude: Double?,
            val electronicFenceUrl: String?,
            val parkingKind: String,
            val parkPlaceCount: Int,
            val useParkPlaceCount: Int,
            val outPoints: List<Points>?,
            val points: List<Points>?


            )

    /**
     * taskEndTime is a required Long, while taskEndCountDown, subStatus and the other Int fields
     * may be null.
     */
    data class CarTaskInfo(

            val taskNo: String,
            val childTaskType: String,
            val taskType: String,
            val taskStatus: String,
            val characterType: Int?,
            val amount: Int?,
            val taskDesc: String?,
            val taskEndTime: Long,
            val taskEndCountDown: Int?,
            val subStatus: Int?,
            val operatorId: String?

    )

    /**
     * The Int codes are compile-time constants from 2009 to 2020 plus TAKED_PHOTO at 2.
     */
    companion object {
        /**
         * These two fill 2018 and 2019, between the charging codes 2017 and 2020.
         */
        const val REFUEL_STATUS: Int = 2018
        const val REFUELED_STATUS: Int = 2019

        /**
         * 已清洗前照片-2009
         */
        const val CLEANED_BEFORE_STATUS = 2009

        /**
         * 已清洗后照片-2010
         */
        const val CLEANED_STATUS = 2010

        /**
         * 已验车
         */
        const val CHECKED_STATUS = 2011

        /**
         * 已验车第一步
         */
        const val CHECKED_FIRST_STATUS = 2012
        /**
         * 已验车第2步
         */
        const val CHECKED_SECOND_STATUS = 2013
        /**
         * 已验车第3步
         */
        const val CHECKED_THIRD_STATUS = 2014


        /**
         * 充电未提交
         */
        const val CHARGING_UNDO_STATUS = 2015
        /**
         * 充电待提交(离线)
         */
        const val CHARGING_REQUESTING_STATUS = 2016
        /**
         * 充电进行中
         */
        const val CHARGING_DOING_STATUS = 2017
        /**
         * 已充电离线
         */
        const val CHARGING_OFFLINE_STATUS = 2020

        /**
         * 添加照片
         */
        const val TAKED_PHOTO = 2

        /**
         * Unlike the codes above, these two are Strings in a dash-separated two-part form.
         */
        const val CHARGE_PICK = "01-03"
        const val CHARGE_SEND = "01-02"
    }

}
