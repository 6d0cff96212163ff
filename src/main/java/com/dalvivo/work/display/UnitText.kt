package com.dalvivo.work.display

import com.dalvivo.base.util.AppPreferences
import com.fenviren.dj.dalvivo.CarTaskContextUtils

// Appends the given unit (分 by default) in car-task mode, otherwise 元.
fun appendUnit(value: String, s: String? = null): String {
    val unit = s ?: "分"
    // Outside car-task mode the s argument is ignored and the suffix is always 元.
    return if (AppPreferences.instance.crowdSourceCarTaskPermissionPreferences == CarTaskContextUtils.WorkModeEnum.CAR_TASK.workModeId) {
        value + unit
    } else {
        "${value}元"
    }
}
