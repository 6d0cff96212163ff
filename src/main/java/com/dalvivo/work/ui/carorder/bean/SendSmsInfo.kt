/*
 * Holds a car id, tip text, work number and an integer status code.
 */
package com.dalvivo.work.ui.carorder.bean

data class SendSmsInfo(
    val carId: String,
    val destineTip: String,
    val toWorkStatus: Int,
    val workNo: String)
