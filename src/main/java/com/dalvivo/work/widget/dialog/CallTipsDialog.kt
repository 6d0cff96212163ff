/*
 * Shows a full-screen prompt to call a phone number. setPhone stores the number and writes it into
 * the tip text. The call button passes the stored number to sure and then dismisses, while the
 * other button only dismisses.
 */
package com.dalvivo.work.widget.dialog

import android.content.Context
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.common.widget.base.BaseDialog
import com.dalvivo.work.R

class CallTipsDialog(context: Context, val sure: (String) -> Unit) : BaseDialog(context) {
    private var phone: String? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_call_tips
    }

    override fun applyDialogWindow() {
        super.applyDialogWindow()
        // super runs first, so this size replaces whatever the base set and the dialog fills the
        // screen both ways.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun initListener() {
        findViewById<Button>(R.id.btn_not_yet).setOnClickWithTrigger {
            dismiss()
        }
        findViewById<Button>(R.id.btn_call_user).setOnClickWithTrigger {
            // If setPhone was never called, sure receives an empty string rather than null.
            sure(phone ?: "")
            dismiss()
        }
    }


    fun setPhone(phone: String) {
        this.phone = phone
        val tvPhone = findViewById<TextView>(R.id.tv_call_tips)
        tvPhone.text = "呼叫用户$phone"
    }
}
