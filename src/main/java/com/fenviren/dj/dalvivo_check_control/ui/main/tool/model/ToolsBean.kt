/*
 * Pairs a drawable and a string resource with an optional type text and a span size.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.tool.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class ToolsBean(
        @DrawableRes val imgResId: Int,
        @StringRes val descResId: Int,
        val typeDesc: String? = null,
        val spanSize: Int
)
