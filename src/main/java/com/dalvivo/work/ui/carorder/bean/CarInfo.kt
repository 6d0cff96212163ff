/*
 * Holds one car order record as a data class, so instances are compared and copied by value.
 */
package com.dalvivo.work.ui.carorder.bean

/**
 * Only signImage is var and can be reassigned; dashboardImage, idCheckInfo and orderItemInfo may
 * be null.
 */
data class CarInfo(
    val dashboardImage: String?,
    val arrivedTime: String,
    val carCheck: CarCheck,
    val comments: String,
    val dealsPhotoInfo: DealsPhotoInfo,
    val driveInfo: DriveInfo,
    val finishTime: String,
    val idCheckInfo: IdCheckInfo?,
    val orderItemInfo: OrderItemInfo?,
    var signImage: String,
    val step: Int,
    val type: Int,
    val userPhone: String,
    val workNo: String
)
