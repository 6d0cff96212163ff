/*
 * Groups car, plate and work identifiers with a status code and optional countdown fields.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model

data class PopWorkBean(
    var carId: String,
    var plateNum: String,
    var workNo: String,
    var workStatus: Int,
    var countdown: Int?,
    var rescueTaskNo: String?,
    val continueForTimeZero: Boolean?
)
