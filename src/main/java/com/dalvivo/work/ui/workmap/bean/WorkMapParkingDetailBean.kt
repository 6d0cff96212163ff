/*
 * Parking detail with location, address and free-place count. Its list of work items may be null.
 */
package com.dalvivo.work.ui.workmap.bean

import com.dalvivo.work.ui.main.model.WorkBean

data class WorkMapParkingDetailBean(
    val elat: Double,
    val elon: Double,
    val parkingId: String,
    val parkingName: String,
    val parkingAddress: String,
    val surplusPlaceCount: Int,
    val list: List<WorkBean.WorkInfoList>?
)
