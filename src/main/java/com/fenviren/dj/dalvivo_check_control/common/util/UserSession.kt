package com.fenviren.dj.dalvivo_check_control.common.util

/** AppPreferences2 under the name some screens use. */
typealias UserSession = AppPreferences2
