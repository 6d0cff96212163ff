/*
 * Pairs an integer business-type value with its display label.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.model

data class BusinessTypeBean(
    val value: Int,
    val label: String
)
