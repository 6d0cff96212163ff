/*
 * Holds one parking fee record, where amount, comment and the three URLs are nullable and every
 * other field is required.
 */
package com.dalvivo.work.ui.parkingfee.bean

data class ParkingFeeInfoBean (
    val amount: Double?,
    val checkStatus: Int,
    val comment: String?,
    val eanble: Boolean,
    val invoiceUrl: String?,
    val paymentUrl: String?,
    val screenUrl: String?,
    val parkingId: String,
    val parkingName: String,
    val reportNo: String,
    val updateAble: Boolean,
    val workNo: String
)
