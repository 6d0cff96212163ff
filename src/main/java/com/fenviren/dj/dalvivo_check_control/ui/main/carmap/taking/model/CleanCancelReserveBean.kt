/*
 * Holds a cancel-reservation reason name with optional sub-reasons, each a value-code pair.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model

data class CleanCancelReserveBean(
    val name: String,
    val subReasons: List<SubReasonBean>?
) {
    data class SubReasonBean(
        val value: String,
        val code: String
    )
}
