/*
 * Holds one selectable abnormal-report reason; selected is mutable, and showInputLable may be
 * null.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model

data class CleanAbnormalReportBean(
    val content: String,
    val errorReportReasonType: String,
    val errorReportReasonTypeName: String,
    val showInputLable: Boolean?,
    var selected: Boolean
)
