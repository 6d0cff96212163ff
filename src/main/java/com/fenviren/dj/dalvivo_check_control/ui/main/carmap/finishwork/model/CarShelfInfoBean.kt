/*
 * Title and value pair with a mutable selected flag.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.model

data class CarShelfInfoBean(
        var title: String,
        var value: String,
        var selected: Boolean
)
