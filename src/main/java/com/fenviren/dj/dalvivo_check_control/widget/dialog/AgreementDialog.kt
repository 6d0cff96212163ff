/*
 * Shows an agreement prompt that the user cannot cancel, and reports the choice through callback
 * as a flag plus a jump code. The checkbox state on iv_choose gates the agree button. Cancel
 * reports false with an empty code. Tapping either protocol text reports true with "1" or "2" and
 * leaves the dialog open.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.content.Context
import android.view.View
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.widget.dialog.base.BaseDialog
import kotlinx.android.synthetic.main.cartask_dialog_agreement.*

class AgreementDialog(context: Context, val callback: (isAgree: Boolean, reJump: String) -> Unit) :
    BaseDialog(context),
    View.OnClickListener {

    override fun getLayoutId() = R.layout.cartask_dialog_agreement

    // Back presses and outside taps are disabled, so the dialog only closes through the two
    // buttons.
    override fun setupWindow() {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun initListener() {
        tv_protocol_first.setOnClickListener(this)
        tv_protocol_second.setOnClickListener(this)
        fl_choose.clickWithTrigger {
            iv_choose.isSelected = !iv_choose.isSelected
        }
        btn_cancel.clickWithTrigger {
            callback.invoke(false, "")
            dismiss()
        }
        btn_agree.clickWithTrigger {
            if (!isAgreeChecked()) {
                context.showToast("请先勾选再点同意哦～")
                return@clickWithTrigger
            }
            callback.invoke(true, "")
            dismiss()
        }
    }

    // Only the two protocol texts use this listener, and any id other than tv_protocol_first maps
    // to "2".
    override fun onClick(v: View) {
        val value = if (v.id == R.id.tv_protocol_first) "1" else "2"
        callback.invoke(true, value)
    }

    private fun isAgreeChecked() = iv_choose.isSelected
}
