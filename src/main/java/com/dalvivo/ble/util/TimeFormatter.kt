package com.dalvivo.ble.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Date-time text of a time in milliseconds, e.g. "2026-12-17 05:04:07".
 */
object TimeFormatter {

    @JvmStatic
    fun formatTime(ms: Long): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(ms))
    }
}
