/*
 * A label and value pair, either of which may be null.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.near.model

data class NearOrderBean(
    val label: String?,
    val value: String?
)
