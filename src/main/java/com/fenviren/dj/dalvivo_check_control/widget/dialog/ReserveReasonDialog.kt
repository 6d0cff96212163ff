/*
 * Bottom sheet that collects a reason, rejects empty text or text isValidReason refuses with a
 * toast, and passes the cleaned reason to callback before closing.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.content.Context
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.getEditTextValue
import com.fenviren.dj.dalvivo_check_control.common.extra.isValidReason
import com.fenviren.dj.dalvivo_check_control.common.extra.refreshTipText
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.widget.dialog.base.BaseBottomSheetDialog

/**
 *@description: 填写原因弹窗
 */
class ReserveReasonDialog(context: Context, val callback: (summary: String) -> Unit) : BaseBottomSheetDialog(context, 0) {
    override fun getLayoutResId(): Int = R.layout.dialog_reserve_reason

    override fun initListeners() {
        clickWithTrigger(findViewById<Button>(R.id.btn_sure)){
            // The field is read afresh for each check, so the empty test, the validity test and
            // the callback all see the same space-stripped text.
            if (readReason().isEmpty()) {
                context.showToast("请填写结束原因")
                return@clickWithTrigger
            }

            if (!isValidReason(readReason())) {
                context.showToast("结束原因只能填写中英文、数字")
                return@clickWithTrigger
            }
            callback.invoke(readReason())
            dismiss()
        }
    }

    override fun onEmptyHook() = Unit

    private fun readReason(): String {
        // Trims and then removes every space, so " a b " becomes "ab"; whitespace-only input
        // therefore counts as empty.
        return findViewById<EditText>(R.id.et_reason).getEditTextValue().trim().replace(" ","")
    }

    fun setTipText(tip: String? = null) {
        // A null tip falls back to the default cancel warning text.
        findViewById<TextView>(R.id.tv_tips).text = tip ?: "取消会被扣工分，请填写取消原因"
        refreshTipText(findViewById<TextView>(R.id.tv_tips))
    }
}
