/*
 * Holds one oil grade's number, display name and a mutable selection flag.
 */
package com.dalvivo.work.ui.oil.bean

data class OilNoBean(
    val oilNo: Int,
    val oilNoName: String,
    var selected: Boolean
)
