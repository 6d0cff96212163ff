/*
 * Wraps one nullable integer button status, compared by value as a data class.
 */
package com.dalvivo.center.ui.main.model

data class ClockStatusBean(
    val buttonStatus: Int?,
)
