/*
 * Bottom sheet that offers an up choice and a down choice. Each button sends a code from
 * selectTypes to selectedType and then closes the sheet. The close control only dismisses it,
 * without calling selectedType.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.content.Context
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.widget.dialog.base.BaseBottomSheetDialog
import kotlinx.android.synthetic.main.dialog_up_down_new_tips.*

class UpDownTipsNewDialog(
    context: Context,
    val selectedType: (Int) -> Unit
) : BaseBottomSheetDialog(context, 0) {

    companion object {
        /**
         * getSelectTypes returns this same array rather than a copy, so a caller that writes into
         * it changes the codes the buttons report.
         */
        private val selectTypes = intArrayOf(1, 2)
        fun getSelectTypes(): IntArray {
            return selectTypes
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_up_down_new_tips

    override fun initData() {
    }

    override fun initListeners() {
        btn_down.clickWithTrigger {
            // Down sends the second code, 2.
            selectedType(getSelectTypes()[1])
            dismiss()
        }
        btn_up.clickWithTrigger {
            // Up sends the first code, 1.
            selectedType(getSelectTypes()[0])
            dismiss()
        }
        pick_dialog_close.clickWithTrigger {
            dismiss()
        }

    }
}
