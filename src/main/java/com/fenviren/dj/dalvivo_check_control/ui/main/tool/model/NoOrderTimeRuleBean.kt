/*
 * Carries the start and end bounds used by the no-order time filter.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.tool.model

data class NoOrderTimeRuleBean(val selectOrderStartTime: Int, val selectOrderEndTime: Int)
