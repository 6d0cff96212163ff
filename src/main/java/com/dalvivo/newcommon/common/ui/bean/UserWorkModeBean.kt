/*
 * Holds the user's work mode and the nullable city, free-model and auto-work switch flags.
 */
package com.dalvivo.newcommon.common.ui.bean

import androidx.annotation.Keep

@Keep
data class UserWorkModeBean(
    val userModel: String?,
    val canChangeCity: Boolean?,
    val newCityOpenFreeModel: Boolean?,
    val userHasFreeModel: Boolean?,
    val showAutoWorkSwitch: Boolean?
)
