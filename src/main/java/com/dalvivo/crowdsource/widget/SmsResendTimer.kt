/*
 * Runs a resend countdown on the given TextView. Each tick disables and greys the view and shows
 * the seconds left. When the countdown finishes, the view is re-enabled with the first-send or
 * retry label, colored by the highlighted flag. The flags can be changed at any point before
 * onFinish, which reads them.
 */
package com.dalvivo.crowdsource.widget

import android.os.CountDownTimer
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dalvivo.base.ext.getAppContext
import com.dalvivo.crowdsource.R

class SmsResendTimer(millisInFuture: Long, countDownInterval: Long, private val timerView: TextView) :
    CountDownTimer(millisInFuture, countDownInterval) {

    private var firstSend: Boolean = true

    fun setFirstSend(firstSend: Boolean) {
        this.firstSend = firstSend
    }

    private var highlighted = false

    fun setHighlighted(highlighted: Boolean) {
        this.highlighted = highlighted
    }

    override fun onTick(millisUntilFinished: Long) {
        timerView.apply {
            isEnabled = false
            isClickable = false
            setTextColor(ContextCompat.getColor(getAppContext(), R.color.cC0C0C0))
            // Integer division floors the value, so 59,400 ms left shows 59.
            text = "${millisUntilFinished / 1000}秒后重发"
        }
        // Once any tick runs, the finish label becomes the retry text unless setFirstSend(true) is
        // called again.
        firstSend = false
    }

    override fun onFinish() {
        timerView.apply {
            isEnabled = true
            isClickable = true
            text =
                if (firstSend) getAppContext().getString(R.string.login_send_sms) else getAppContext().getString(R.string.login_send_sms_retry)
            // The highlight only picks the enabled color; ticks always use the same grey.
            if (highlighted) {
                setTextColor(ContextCompat.getColor(getAppContext(), R.color.cD61481))
            } else {
                setTextColor(ContextCompat.getColor(getAppContext(), R.color.c11161A))
            }

        }
    }

}
