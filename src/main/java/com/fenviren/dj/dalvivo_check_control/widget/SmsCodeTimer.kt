/*
 * Drives the resend-code button during an SMS code countdown. Each tick disables the timer view
 * and shows the whole seconds left in smaller text, and finish restores the send text at 14sp.
 * isFinished is true before the first tick and after finish, and false while counting.
 */
package com.fenviren.dj.dalvivo_check_control.widget

import android.os.CountDownTimer
import android.util.TypedValue
import android.widget.EditText
import android.widget.TextView
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.appContext

/**
 *  desc : 验证码计时器
 */
class SmsCodeTimer(millisInFuture: Long,
                   countDownInterval: Long,
                   private val phoneView: EditText,
                   private val timerView: TextView) : CountDownTimer(millisInFuture, countDownInterval){

    var isFinished = true
        private set

    override fun onFinish() {
        isFinished = true
        timerView.apply {
            // The button is re-enabled only when the phone field holds exactly 11 characters;
            // otherwise it stays disabled after the countdown.
            if (phoneView.length() == 11){
                isEnabled = true
                isClickable = true
            }
            text = appContext().getString(R.string.login_send_code)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        isFinished = false
        timerView.apply {
            isEnabled = false
            isClickable = false
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            text = "${millisUntilFinished / 1000} 秒后可重发"
        }
    }

}

/** The login screen's name for this timer. */
typealias TimerCount = SmsCodeTimer
