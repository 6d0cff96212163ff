/*
 * Collects a required remark and reports it through the constructor callback. Confirming with
 * non-empty trimmed text passes true and that text. Cancelling passes false and an empty string.
 * Either path then dismisses the dialog.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.content.Context
import android.text.TextUtils
import com.dalvivo.base.ext.getTrimmedText
import com.dalvivo.base.util.ToastUtils
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.widget.dialog.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_oil_money_info.*

/**
 * des 加油信息填写对话框
 */
class OilMoneyDialog(context: Context, callback: (result: Boolean, info: String) -> Unit): BaseDialog(context) {

    val resultCallback = callback

    override fun getLayoutId(): Int {
        return R.layout.dialog_oil_money_info
    }

    override fun initListeners() {

        btn_sure.clickWithTrigger {

            // The empty check runs on the trimmed text, so input of only spaces is rejected with a
            // toast. In that case the dialog stays open and the callback is not invoked.
            val str = tv_oil_remark.getTrimmedText()
            if (TextUtils.isEmpty(str)) {
                ToastUtils.show(context, "请填写备注信息")
                return@clickWithTrigger
            }

            resultCallback.invoke(true, str)
            dismiss()
        }

        btn_cancel.clickWithTrigger {
            resultCallback.invoke(false, "")
            dismiss()
        }

        tv_oil_remark.requestFocus()

    }

    override fun initContentView() {
        val contentView = layoutInflater.inflate(getLayoutId(), null)
        setContentView(contentView)
    }


}
