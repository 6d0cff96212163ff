package com.fenviren.dj.dalvivo_check_control.widget

import android.os.CountDownTimer
import android.widget.Button

/**
 * Countdown shown on a button: while it runs the button reads "<label>(Ns)", and when it ends the
 * label comes back and isFinished turns true.
 */
class ChargeNoticeTimerCount(
    millisInFuture: Long,
    countDownInterval: Long,
    private val button: Button,
) : CountDownTimer(millisInFuture, countDownInterval) {

    private val label: CharSequence = button.text

    /**
     * False from the first tick until the countdown ends.
     */
    var isFinished = true
        private set

    override fun onTick(millisUntilFinished: Long) {
        isFinished = false
        button.text = "$label(${(millisUntilFinished + 999) / 1000}s)"
    }

    override fun onFinish() {
        isFinished = true
        button.text = label
    }
}
