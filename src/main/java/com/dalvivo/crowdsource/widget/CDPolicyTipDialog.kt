/*
 * Shows a policy notice that back-press and outside taps cannot close. Tapping the description
 * opens an H5 page through the router, and the agree button runs the caller's tapSure callback and
 * then dismisses the dialog.
 */
package com.dalvivo.crowdsource.widget

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.dalvivo.base.ext.setKeywordColor
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.crowdsource.R
import com.dalvivo.newbase.widget.dialog.BaseDialog

class CDPolicyTipDialog(context: Context, private val tapSure: () -> Unit) : BaseDialog(context) {
    override fun getLayoutId(): Int {
        return R.layout.dialog_cdpolicy_tip
    }

    override fun applyWindowStyle() {
        // With cancelling disabled, the agree handler is the only dismiss call in this code.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tv_desc2).setKeywordColor(
            "2. 您可以通过阅读《ExampleRide用户协议及隐私政策》，了解我们申请使用相关权限的情况，以及对您个人隐私的保护措施。\n" +
                    "如果您点击同意则视为同意用户协议和隐私政策的全部内容。",
            "《ExampleRide用户协议及隐私政策》",
            R.color.c02D644
        )

    }

    override fun initListener() {
        // The whole description view is the click target, not only the bracketed title inside it.
        findViewById<TextView>(R.id.tv_desc2).setOnClickWithTrigger {
            val bundle = Bundle().apply {
                putString("h5Source", "loginAgreement")
            }
            RouterHelper.navigateWithContext("/work/ProblemGuideH5Activity", bundle)
        }
        findViewById<Button>(R.id.btn_agree).setOnClickWithTrigger {
            // The callback runs before dismiss, so the caller acts while the dialog is still
            // showing.
            tapSure.invoke()
            dismiss()
        }


    }

}
