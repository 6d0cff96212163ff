/*
 * A pay-or-cancel dialog that back presses and outside touches cannot cancel, so the user closes
 * it with its buttons. Pay reports true and cancel reports false to the callback, then each
 * dismisses.
 */
package com.dalvivo.work.widget.dialog

import android.content.Context
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.common.widget.base.BaseDialog
import com.dalvivo.work.R
import kotlinx.android.synthetic.main.dialog_oil_pay_tips.*

/**
 * 加油对话框
 */
class OilPayTipsDialog(context: Context, val callback: (Boolean) -> Unit) :
    BaseDialog(context) {
    override fun getLayoutId(): Int {
        return R.layout.dialog_oil_pay_tips
    }

    override fun applyDialogWindow() {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }


    override fun initListener() {
        btn_pay.setOnClickWithTrigger {
            callback(true)
            dismiss()
        }
        btn_cancel.setOnClickWithTrigger {
            callback(false)
            dismiss()
        }
    }

    // This writes to a synthetic view reference, so the layout must already be inflated.
    fun setStationName(name: String) {
        tv_oil_station_name.text = name
    }
}
