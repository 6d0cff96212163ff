/*
 * Data shapes for car transfer requests between parkings: a paged list of request rows, nearby
 * parking spots and a parked car's full detail. The types share no state and call nothing.
 * FerryListBean only wraps a list of UserInfo rows with paging counters. Only NearParkingBean is
 * Parcelable, so it alone can be put in a Bundle or Intent as is.
 */
package com.dalvivo.work.ui.ferry.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The outer class has no members of its own; the nested classes are not inner, so they are built
 * without an instance of it.
 */
class FerryDataClass {
    data class FerryListBean(
        val lastPage: Boolean,
        val list: List<UserInfo>,
        val pageNum: Int,
        val pageSize: Int,
        val pages: Int,
        val total: Int
    )

    /**
     * Only applyPhone, battery and the three toParking fields are nullable, so Kotlin forces null
     * checks on those alone.
     */
    data class UserInfo(
        val applyPhone: String?,
        val applyReason: String,
        val applyTime: String,
        val applyUser: String,
        val auditNo: String,
        val auditTime: String,
        val battery: Int?,
        val carId: String,
        val carTypeName: String,
        val carUsedCount: Int,
        val energy: Int,
        val fromParkingAddress: String,
        val fromParkingName: String,
        val fromParkingType: String,
        val limit: Boolean,
        val plateNum: String,
        val state: String,
        val status: String,
        val statusCode: Int,
        val toParkingAddress: String?,
        val toParkingName: String?,
        val toParkingType: String?,
        val totalParkingCount: Int,
        val usedParkingSpace: Int
    )


    @Parcelize
    data class NearParkingBean(
        val entranceLatitude: Double?,
        val entranceLongitude: Double?,
        val lat: Double,
        val lon: Double,
        val parkingId: String,
        val parkingName: String,
        val taskNum: Int,
        val slideDistance: Int,
        val carNum: Int,
        val parkPlaceDesc: String,
        val parkingForm: String
    ) : Parcelable

    /**
     * Here lat, lon, elat and elon are Int, while NearParkingBean uses Double, so coordinates do
     * not pass between the two types without conversion.
     */
    data class ParkingDetailBean(
        val appCarTypeName: String,
        val battery: Int,
        val blemac: String,
        val brand: String,
        val carId: String,
        val carImg: String,
        val carTypeID: String,
        val carTypeName: String,
        val carinfoVersion: Int,
        val cartypeEnglishName: String,
        val cartypeFeatureId: String,
        val cartypeImageUrlSlope: String,
        val cityCode: String,
        val color: String,
        val elat: Int,
        val elon: Int,
        val energy: Int,
        val featureImageUrlSlope: String,
        val lat: Int,
        val limit: Boolean,
        val lon: Int,
        val onlineStatus: String,
        val plateNum: String,
        val power: Int,
        val productYear: String,
        val remainMileage: Int,
        val returnDesc: String,
        val seats: Int,
        val series: String,
        val state: String,
        val status: String,
        val stopReason: String,
        val substate: String,
        val tagName: String,
        val tankCapacity: Int,
        val terminalId: String,
        val toParkingIDs: String,
        val toParkingTime: String,
        val totalMileage: Int,
        val transmission: String,
        val voltage: Int
    )


}
