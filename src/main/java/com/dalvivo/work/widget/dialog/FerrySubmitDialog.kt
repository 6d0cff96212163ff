/*
 * A full-width dialog collects a text reason and passes it to the submit callback. A text watcher
 * enables the submit button only while the reason field is non-empty. The close icon dismisses the
 * dialog without calling back. Submitting does not dismiss the dialog itself.
 */
package com.dalvivo.work.widget.dialog

import android.content.Context
import android.text.Editable
import android.view.WindowManager
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.text.DefaultTextWatcher
import com.dalvivo.common.widget.base.BaseDialog
import com.dalvivo.work.R
import kotlinx.android.synthetic.main.dialog_ferry_submit.*

/**
 * 渡轮提交弹框
 */
class FerrySubmitDialog(context: Context, private val submitCallBack: (String) -> Unit) :
    BaseDialog(context) {


    override fun getLayoutId(): Int {
        return R.layout.dialog_ferry_submit
    }

    override fun applyDialogWindow() {
        super.applyDialogWindow()
        window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }

    override fun initListener() {
        et_reason.addTextChangedListener(object :DefaultTextWatcher{
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // Null or empty text disables the button. Whitespace-only text still enables it,
                // because only emptiness is checked.
                btn_submit.isEnabled = !s?.toString().isNullOrEmpty()
            }

        })
        btn_submit.setOnClickWithTrigger {
            submitCallBack(et_reason.text.toString())
        }

        iv_close.setOnClickWithTrigger {
            dismiss()
        }
    }


}
