/*
 * Counts down to a fixed time and reports the time left as zero-padded hours, minutes and seconds,
 * with a day count in front when a day or more remains. The total and the interval go straight to
 * the platform CountDownTimer, which calls onTick repeatedly and onFinish at the end. Both hand a
 * pair to the single listener set through setTickListener; its Boolean is false on ticks and true
 * on finish.
 */
package com.fenviren.dj.dalvivo_check_control.widget

import android.os.CountDownTimer
import kotlin.Pair

/**
 *  desc : 倒计时计时器，以 时:分:秒 回调剩余时间，超过一天时带天数前缀
 */
class DurationCountdownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

    /**
     * Set through setTickListener, and it must be set before start(), because reading an unset
     * lateinit property throws on the first tick.
     */
    private lateinit var mTickPair: ((Pair<String, Boolean>) -> Unit)

    fun setTickListener(tickPair: (Pair<String, Boolean>) -> Unit) {
        this.mTickPair = tickPair
    }

    override fun onFinish() {
        mTickPair.invoke(Pair<String, Boolean>("00:00:00", true))
    }

    override fun onTick(millisUntilFinished: Long) {
        val secondsInMilli = 1000L
        val minutesInMilli = secondsInMilli * 60L
        val hoursInMilli = minutesInMilli * 60L
        val daysInMilli = hoursInMilli * 24L

        // Example: 90061000 ms splits into 1 day and a remainder of 3661000 ms, which shows as
        // 01:01:01 behind the day prefix. Hours come from the remainder, so they stay below 24,
        // and seconds are truncated, so 1999 ms shows as 00:00:01.
        val elapsedDays = millisUntilFinished / daysInMilli
        val remainder = millisUntilFinished % daysInMilli
        val elapsedHours = remainder / hoursInMilli
        val elapsedMinutes = remainder % hoursInMilli / minutesInMilli
        val elapsedSeconds = remainder % minutesInMilli / secondsInMilli

        var timeString = if (elapsedHours < 10L) {
            if (elapsedMinutes < 10L && elapsedSeconds < 10L) {
                "0$elapsedHours:0$elapsedMinutes:0$elapsedSeconds"
            } else if (elapsedMinutes < 10L) {
                "0$elapsedHours:0$elapsedMinutes:$elapsedSeconds"
            } else if (elapsedSeconds < 10L) {
                "0$elapsedHours:$elapsedMinutes:0$elapsedSeconds"
            } else {
                "0$elapsedHours:$elapsedMinutes:$elapsedSeconds"
            }
        } else if (elapsedMinutes < 10L && elapsedSeconds < 10L) {
            "$elapsedHours:0$elapsedMinutes:0$elapsedSeconds"
        } else if (elapsedMinutes < 10L) {
            "$elapsedHours:0$elapsedMinutes:$elapsedSeconds"
        } else if (elapsedSeconds < 10L) {
            "$elapsedHours:$elapsedMinutes:0$elapsedSeconds"
        } else {
            "$elapsedHours:$elapsedMinutes:$elapsedSeconds"
        }

        // The day part is left out entirely while less than a day remains.
        if (elapsedDays != 0L) {
            val elapsedDaysStr = "$elapsedDays\u5929 "
            timeString = elapsedDaysStr + timeString
        }
        mTickPair.invoke(Pair<String, Boolean>(timeString, false))
    }
}

/** Names the taking-car screens use for this timer. */
typealias TakingCountDownTimer = DurationCountdownTimer
typealias BonusCountDownTimer = DurationCountdownTimer
