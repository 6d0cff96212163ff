/*
 * Describes one task on a car; score, composeTask and taskLevel may be absent.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.reserve.model

data class WorkDescInfo(
    var childTaskType: String,
    var childTaskTypeName: String,
    var score: String?,
    val composeTask: Boolean?,
    val taskLevel: Int?

    )
