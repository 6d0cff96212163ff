/*
 * Modal notice dialog that shows a description and starts a three-second countdown, ticking once a
 * second, on the confirm button. The button does not close the dialog until the countdown has
 * finished.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.content.Context
import android.widget.Button
import android.widget.TextView
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.widget.ChargeNoticeTimerCount
import com.fenviren.dj.dalvivo_check_control.widget.dialog.base.BaseDialog

class ChargeNoticeDialog(context: Context) : BaseDialog(context) {

    /**
     * Built on first access and given the confirm button; 3 * 1000L is the total span and 1000L
     * the tick, both in milliseconds.
     */
    private val mTimerCount by lazy(LazyThreadSafetyMode.NONE) {
        ChargeNoticeTimerCount(3 * 1000L, 1000L, findViewById<Button>(R.id.btn_sure))
    }

    override fun getLayoutId(): Int = R.layout.cartask_dialog_charge_notice

    override fun initView() {
        // Back presses and outside taps cannot close it, so only the confirm button or an explicit
        // dismiss call can.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    fun showDesc(desc: String) {
        findViewById<TextView>(R.id.tv_tips_desc).run { text = desc }
        mTimerCount.start()
    }

    override fun initListener() {
        findViewById<Button>(R.id.btn_sure)?.run {
            clickWithTrigger(
                action = {
                    // The dialog can only be closed once the countdown has run out
                    if (!mTimerCount.isFinished) {
                        return@clickWithTrigger
                    }
                    dismiss()
                }
            )
        }
    }

    override fun dismiss() {
        super.dismiss()
        // The timer is cancelled after the dialog closes; if showDesc never ran, this access
        // creates the timer only to cancel it.
        mTimerCount.cancel()
    }
}
