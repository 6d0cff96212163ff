/*
 * Progress counts for one report: how many items are finished out of the total.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.tool.datareport.model

data class DataReportDataBean(
    val finished: Int,
    val total: Int
)
