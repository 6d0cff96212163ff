/*
 * Describes a terminal's status and last report time; only terminalPhoto can be reassigned or be
 * null.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model

data class Terminals(
    val lastTraceReportTime: Long,
    val onlineStatus: String,
    val terminalId: String,
    var terminalPhoto: String?
)
