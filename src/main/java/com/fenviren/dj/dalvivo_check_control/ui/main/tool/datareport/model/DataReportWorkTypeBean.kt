/*
 * A work type given by code and display name; isSelected is mutable selection state.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.tool.datareport.model

data class DataReportWorkTypeBean(
    val code: String,
    val name: String,
    var isSelected: Boolean
)
