/*
 * Immutable holder for one count; it may be null, so readers must check.
 */
package com.dalvivo.center.ui.main.model

data class ActivityNumBean(
    val activeCount: Int?,
)
