/*
 * Holds a grid's id and name with a mutable selection flag.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.limitcar.model

data class GridBean(
    val gridId: String,
    val gridName: String,
    var selected: Boolean
)
