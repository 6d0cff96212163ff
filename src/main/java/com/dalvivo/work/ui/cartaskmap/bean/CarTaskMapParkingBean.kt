/*
 * Parcelable map data for one parking point linked to a car's delivery or rescue task, with
 * derived flags that pick the high-level marker icons.
 */
package com.dalvivo.work.ui.cartaskmap.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CarTaskMapParkingBean(
    /**
     * 车辆id
     */
    val carId: String?,
    /**
     * 专车送停或者救援任务的id
     */
    val deliveryOrRecuseId: String?,
    /**
     * 距离
     */
    val distance: Double?,
    val lat: Double,
    val lon: Double,
    val level: Int,
    /**
     * 停车点id
     */
    val parkingId: String?,
    val parkingKind: Int,
    /**
     * 停车点名称
     */
    val parkingName: String?,
    val status: Int,
    val taskType: Int?
) : Parcelable {
    /**
     * True for any status other than 1, including unexpected codes.
     */
    val showHighLevelSendCarIcon: Boolean
        get() = status != 1
    /**
     * True only for levels 4 and 5; level 3, for example, gives false.
     */
    val showHighLevelRescueIcon: Boolean
        get() = level ==4 || level == 5

    /**
     * Values to compare against taskType, which is nullable, so a null type matches neither.
     */
    companion object{
        const val TASK_TYPE_RESCUE = 0
        const val TASK_TYPE_SENDCAR = 1
    }
}
