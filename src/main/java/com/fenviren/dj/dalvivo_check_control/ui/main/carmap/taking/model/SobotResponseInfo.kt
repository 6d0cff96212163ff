/*
 * Wraps a list of Item results with a return code and message.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model

data class SobotResponseInfo(
    val items: List<Item>,
    val retCode: String,
    val retMsg: String
)
