/*
 * Drives a TextView as a countdown button. While ticking, the view is disabled and grey and shows
 * the remaining seconds. When the count finishes, the view is re-enabled and shows either a
 * next-page or a start-exam label. The exam flag chooses the label and colour for both states, so
 * it must be set before start. setTimerView must also be called before start, because onTick and
 * onFinish use the lateinit view without checking it. reset cancels the countdown, restores the
 * ready state, and returns early if no view was set.
 */
package com.dalvivo.certification.widget

import android.os.CountDownTimer
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dalvivo.base.ext.getAppContext
import com.dalvivo.certification.R

class CountDownButtonTimer(
    millisInFuture: Long,
    countDownInterval: Long,
    private val onFinishCallback: ()-> Unit
) : CountDownTimer(millisInFuture, countDownInterval) {

    private lateinit var mTimerView: TextView

    private var isExamMode = false

    fun setTimerView(timerView: TextView){
        mTimerView = timerView
    }

    override fun onFinish() {
        mTimerView.run {
            isEnabled = true
            isClickable = true
            // In each branch, the text colour is set first, and the branch's last expression, the
            // string, becomes the text.
            text = if (!isExamMode) {
                setTextColor(ContextCompat.getColor(getAppContext(), R.color.c4B526A))
                getAppContext().getString(R.string.train_next_page)
            } else {
                setTextColor(ContextCompat.getColor(getAppContext(), R.color.c14DB4D))
                getAppContext().getString(R.string.train_start_exam)
            }
        }
        // The callback runs only after the view has been restored to its clickable ready state.
        onFinishCallback.invoke()
    }

    override fun onTick(millisUntilFinished: Long) {
        mTimerView.run {
            isEnabled = false
            isClickable = false
            setTextColor(ContextCompat.getColor(getAppContext(), R.color.cA8B0B7))
            // The seconds come from integer division, so 4999 ms shows 4S and a final tick under
            // one second shows 0S.
            text = if (!isExamMode) {
                "下一页 " + millisUntilFinished / 1000 + "S"
            } else {
                "开始考试 " + millisUntilFinished / 1000 + "S"
            }
        }
    }

    fun reset(){
        cancel()
        // Checking isInitialized lets reset be called before any view is attached without
        // throwing.
        if (!this::mTimerView.isInitialized) {
            return
        }
        mTimerView.run {
            isEnabled = true
            isClickable = true
            text = if (!isExamMode) {
                setTextColor(ContextCompat.getColor(getAppContext(), R.color.c4B526A))
                getAppContext().getString(R.string.train_next_page)
            } else {
                setTextColor(ContextCompat.getColor(getAppContext(), R.color.c14DB4D))
                getAppContext().getString(R.string.train_start_exam)
            }
        }
    }

    fun setExamMode(isExamMode:Boolean){
        this.isExamMode = isExamMode
    }
}
