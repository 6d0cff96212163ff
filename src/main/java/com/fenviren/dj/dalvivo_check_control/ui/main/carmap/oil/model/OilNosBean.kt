/*
 * One oil number option, with a mutable flag marking whether it is selected.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.model

data class OilNosBean(
    val oilNo: Int,
    val oilNoName: String,
    var isSelected: Boolean)
