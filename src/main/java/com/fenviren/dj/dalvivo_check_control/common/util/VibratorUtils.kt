package com.fenviren.dj.dalvivo_check_control.common.util

import android.content.Context
import android.os.Vibrator

/**
 * Alarm vibration: vibrateRepeatedly repeats a pattern until cancelVibrate.
 */
object VibratorUtils {

    private var vibrator: Vibrator? = null

    /** Vibrates 1 s, pauses 1 s, and repeats until cancelVibrate is called. */
    @Suppress("DEPRECATION")
    fun vibrateRepeatedly(context: Context) {
        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        vibrator?.vibrate(longArrayOf(1000, 1000), 0)
    }

    fun cancelVibrate() {
        vibrator?.cancel()
        vibrator = null
    }
}
