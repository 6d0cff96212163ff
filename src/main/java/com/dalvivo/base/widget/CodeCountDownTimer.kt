/*
 * Runs a countdown on a verification-code button. Each tick disables and greys the button and
 * shows the seconds left. The finish re-enables the button only when the phone field holds exactly
 * 11 characters, then sets the other text colour and the first-send or retry label.
 */
package com.dalvivo.base.widget

import android.os.CountDownTimer
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dalvivo.base.R
import com.dalvivo.base.ext.getAppContext

class CodeCountDownTimer(
    millisInFuture: Long,
    countDownInterval: Long,
    private val phoneView: EditText,
    private val timerView: TextView
) : CountDownTimer(millisInFuture, countDownInterval) {
    /**
     * Cleared by the first tick, so any finish after a tick shows the retry label.
     */
    private var isFirstSend: Boolean = true

    override fun onFinish() {
        if (phoneView.length() == 11) {
            timerView.isEnabled = true
            timerView.isClickable = true
        }
        timerView.text =
                if (isFirstSend) getAppContext().getString(R.string.send_code) else  getAppContext().getString(R.string.retry_send_code)
        timerView.setTextColor(ContextCompat.getColor(getAppContext(), R.color.c6034FF))
    }

    override fun onTick(millisUntilFinished: Long) {
        timerView.isEnabled = false
        timerView.isClickable = false
        timerView.setTextColor(ContextCompat.getColor(getAppContext(), R.color.c818B94))
        timerView.text = "已发送${millisUntilFinished / 1000}s"
        isFirstSend = false
    }
}
