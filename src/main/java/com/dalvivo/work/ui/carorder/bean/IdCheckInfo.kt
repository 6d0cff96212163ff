/*
 * Holds SMS texts, their times and a phone number; no field may be null.
 */
package com.dalvivo.work.ui.carorder.bean

data class IdCheckInfo(
    val access: Boolean,
    val accessTime: String,
    val originSms: String,
    val originSmsSendTime: String,
    val sms: String,
    val userPhone: String
)
