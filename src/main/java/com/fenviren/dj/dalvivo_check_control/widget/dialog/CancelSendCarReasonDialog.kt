/*
 * Lets the user pick one of three cancellation reasons and returns it through callback. The three
 * texts act as toggles that exclude each other: tapping one flips it and clears the other two, so
 * at most one stays selected. Confirm shows a toast and stays open when nothing is selected;
 * otherwise it sends the selected view's tag. Cancel sends an empty string.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.content.Context
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.resetText
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.widget.dialog.base.BaseDialog
import kotlinx.android.synthetic.main.cartask_dialog_cancel_send_car_reason.*

/**
 * describe : 取消派车原因dialog
 */
class CancelSendCarReasonDialog(
    context: Context,
    val callback: (String) -> Unit
) : BaseDialog(context) {

    override fun getLayoutId() = R.layout.cartask_dialog_cancel_send_car_reason

    override fun initListener() {
        // Tapping an already selected text deselects it and leaves none selected, which confirm
        // then rejects.
        tv_owner_reason.clickWithTrigger {
            tv_owner_reason.isSelected = !tv_owner_reason.isSelected
            tv_car_reason.isSelected = false
            tv_other_reason.isSelected = false
        }
        tv_car_reason.clickWithTrigger {
            tv_owner_reason.isSelected = false
            tv_car_reason.isSelected = !tv_car_reason.isSelected
            tv_other_reason.isSelected = false
        }
        tv_other_reason.clickWithTrigger {
            tv_owner_reason.isSelected = false
            tv_car_reason.isSelected = false
            tv_other_reason.isSelected = !tv_other_reason.isSelected
        }
        btn_sure.clickWithTrigger {
            if (!tv_owner_reason.isSelected && !tv_car_reason.isSelected && !tv_other_reason.isSelected) {
                context.showToast("请选择取消原因")
                return@clickWithTrigger
            }
            // The texts are checked in the order owner, car, other. A tag that is null or not a
            // String makes this cast throw.
            var reason = if (tv_owner_reason.isSelected) tv_owner_reason.tag as String
            else {
                if (tv_car_reason.isSelected) tv_car_reason.tag as String
                else tv_other_reason.tag as String
            }

            callback.invoke(reason)
            dismiss()
        }
        btn_cancel.clickWithTrigger {
            callback.invoke("")
            dismiss()
        }
    }

    override fun setupWindow() {
        tv_cancel_desc.resetText()
    }
}
