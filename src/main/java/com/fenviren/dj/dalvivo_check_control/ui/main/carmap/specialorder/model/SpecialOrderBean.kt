/*
 * Plain data holder pairing a label with a value, a reason type code and an optional tip that may
 * be null.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.specialorder.model

import androidx.annotation.Keep

@Keep
data class SpecialOrderBean(
    val label: String,
    val value: String,
    /**
     * 建单原因类型
     */
    val createReasonType: Int,
    val tip: String?
)
