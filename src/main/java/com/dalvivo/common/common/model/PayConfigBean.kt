/*
 * Holds payment parameters as read-only values, where only body, subject, build and totalAmount
 * may be null.
 */
package com.dalvivo.common.common.model

data class PayConfigBean(
    val sign: String,
    val body: String?,
    val subject: String?,
    val build: String?,
    val noncestr: String,
    val totalAmount: Double?,
    val packageValue: String,
    val prepayId: String,
    val timestamp: String
) {
}
