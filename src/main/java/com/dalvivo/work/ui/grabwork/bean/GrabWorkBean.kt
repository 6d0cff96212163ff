/*
 * Immutable holder of a car id and work number; only destineTip may be null.
 */
package com.dalvivo.work.ui.grabwork.bean

data class GrabWorkBean(
    val carId: String,
    val workNo: String,
    val destineTip: String?
)
