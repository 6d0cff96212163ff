/*
 * Bottom dialog that offers online or offline refuelling: a tap on either choice reports it
 * through callback and then closes the dialog, while the close icon dismisses without calling it.
 */
package com.dalvivo.work.widget.dialog

import android.content.Context
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.common.widget.base.BaseDialog
import com.dalvivo.work.R

/** 线上线下加油 */
class RefuelTypeDialog(context: Context, val callback: (isOnline: Boolean) -> Unit) : BaseDialog(context) {

    override fun getLayoutId() = R.layout.dialog_refuel_type
    override fun usesBottomWindow() = true

    override fun applyDialogWindow() {
        super.applyDialogWindow()
    }

    override fun initListener() {
        // Closing here never invokes callback.
        findViewById<AppCompatImageView>(R.id.iv_close).setOnClickWithTrigger {
            dismiss()
        }

        // The online choice reports true, and callback runs before dismiss.
        findViewById<TextView>(R.id.tv_online_refuel).setOnClickWithTrigger {
            callback(true)
            dismiss()
        }

        // The offline choice reports false.
        findViewById<TextView>(R.id.tv_offline_refuel).setOnClickWithTrigger {
            callback(false)
            dismiss()
        }
    }

}
