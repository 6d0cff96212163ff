/*
 * Detail row; count and taskType stay mutable, the other fields fixed.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.finishdetail.model

class FinishDetailBean(var count: Int?, var taskType: String?,val composeTask: Boolean?,val taskLevel:Int?)
