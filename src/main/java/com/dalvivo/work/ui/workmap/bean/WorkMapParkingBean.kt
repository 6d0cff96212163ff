/*
 * Parking entry for the work map. Its entrance coordinates may be null, but lat and lon are
 * required. @Parcelize makes it Parcelable.
 */
package com.dalvivo.work.ui.workmap.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class WorkMapParkingBean(
    val entranceLatitude: Double?,
    val entranceLongitude: Double?,
    val lat: Double,
    val lon: Double,
    val parkingId: String,
    val parkingName: String,
    val taskNum: Int,
    val slideDistance: Int,
    val parkingUseType: Int
) : Parcelable
