/*
 * Immutable record of one audit result with a numeric status and description texts.
 */
package com.dalvivo.work.ui.car.model

data class FerryReviewBean(
    val auditNo: String,
    val review: Boolean,
    val taskNo: String,
    val workNo: String,
    val auditStatus: Int,
    val auditDesc: String,
    val exceptionReason: String
)
