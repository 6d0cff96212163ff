package com.dalvivo.work.widget

import android.os.CountDownTimer

/**
 * Countdown that reports each tick to one callback as (remaining time "HH:mm:ss", finished).
 * Every tick sends false; onFinish sends "00:00:00" with true. A day or more left gets a "N天 " prefix.
 */
class CountDownWithCallback(millisInFuture: Long, countDownInterval: Long) :
    CountDownTimer(millisInFuture, countDownInterval) {

    private var callback: ((Pair<String, Boolean>) -> Unit)? = null

    fun setCallback(callback: (Pair<String, Boolean>) -> Unit) {
        this.callback = callback
    }

    override fun onTick(millisUntilFinished: Long) {
        val totalSeconds = millisUntilFinished / 1000L
        val days = totalSeconds / 86400L
        val hours = totalSeconds % 86400L / 3600L
        val minutes = totalSeconds % 3600L / 60L
        val seconds = totalSeconds % 60L
        var time = String.format("%02d:%02d:%02d", hours, minutes, seconds)
        if (days != 0L) {
            time = "${days}\u5929 $time"
        }
        callback?.invoke(Pair(time, false))
    }

    override fun onFinish() {
        callback?.invoke(Pair("00:00:00", true))
    }
}
