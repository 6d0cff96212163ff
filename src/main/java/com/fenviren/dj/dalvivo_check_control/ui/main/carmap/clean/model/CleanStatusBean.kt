/*
 * Carries the cleaning task's status string as a single mutable field.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.clean.model

data class CleanStatusBean(
    //任务状态
    var taskStatus:String
)
