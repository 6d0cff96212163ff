/*
 * Asks the user to confirm a phone call before it is placed. One of the show methods must run
 * before the call button is tapped, because they set targetPhone and the label. The call button
 * reports true and targetPhone through tapSure, then dials only when operatorMode is false. That
 * holds only after showCallUserWithName, while showCallUser and showOperatorCall leave the call to
 * the tapSure receiver.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.content.Context
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.dialPhone
import com.fenviren.dj.dalvivo_check_control.widget.dialog.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_call_tips.*

class CallTipsDialog(
    context: Context,
    private val tapSure: ((callUser: Boolean, phone: String) -> Unit)? = null
) : BaseDialog(context) {

    // When true, the call button does not dial the number itself
    private var operatorMode = false

    // Stays empty until a show method runs, so an earlier tap passes "" on.
    private var targetPhone = ""

    override fun getLayoutId() = R.layout.dialog_call_tips
    override fun setupWindow() {
    }

    override fun initListener() {
        btn_not_yet.clickWithTrigger {
            dismiss()
        }
        btn_call_user.clickWithTrigger {
            tapSure?.invoke(true, targetPhone)
            if (!operatorMode) {
                context.dialPhone(targetPhone)
            }
            dismiss()
        }
    }

    fun showCallUser(phone: String) {
        operatorMode = true
        tv_call_tips.text = "呼叫用户"
        targetPhone = phone
    }

    // userInfo.first is shown as the name, and userInfo.second becomes the number passed to
    // tapSure.
    fun showOperatorCall(userInfo: Pair<String, String>) {
        operatorMode = true
        tv_call_tips.text = "呼叫运维 ${userInfo.first}"
        targetPhone = userInfo.second
        btn_call_user.setText(R.string.call)
    }

    fun showCallUserWithName(userInfo: Pair<String, String>) {
        operatorMode = false
        tv_call_tips.text = "呼叫用户${userInfo.first}"
        targetPhone = userInfo.second
    }
}
