/*
 * Shows a bottom sheet in which the user picks one of two directions with radio buttons. The
 * second direction requires a typed reason before confirmListener is called. initView starts on
 * the first direction. The radio listener clears the reason, updates direction and swaps the
 * visible panel. Confirm validates only the second direction, then reports the direction code and
 * the cleaned reason. confirmListener is lateinit, so pressing confirm before it is assigned
 * throws.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.content.Context
import android.view.View

import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.getEditTextValue
import com.fenviren.dj.dalvivo_check_control.common.extra.isValidReason
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.widget.dialog.base.BaseBottomSheetDialog
import kotlinx.android.synthetic.main.dialog_up_down_tips.*

class UpDownTipsDialog(context: Context) : BaseBottomSheetDialog(context, 0) {
    companion object {
        /**
         * Index 0 goes with rb_car_up and index 1 with the other radio button.
         */
        val directionValues = intArrayOf(1, 2)
    }

    private var direction = 0 //1上架2下架
    lateinit var confirmListener: (direction: Int, reason: String) -> Unit

    private fun readReason(): String {
        // Removes every space, not just the outer ones: " a b " becomes "ab".
        return et_down_desc.getEditTextValue().trim().replace(" ", "")
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_up_down_tips
    }

    override fun initView() {
        rb_car_up.isChecked = true
        direction = directionValues[0]
        tv_up_tips.visibility = View.VISIBLE
        cl_down_tips.visibility = View.GONE
    }

    override fun bindListeners() {
        //默认是上架车辆
        rg_car_up_down.setOnCheckedChangeListener { _, checkedId ->
            et_down_desc.setText("")
            // Any checked id other than rb_car_up selects the second direction.
            if (checkedId == R.id.rb_car_up) { //上架车辆
                direction = directionValues[0]
                tv_up_tips.visibility = View.VISIBLE
                cl_down_tips.visibility = View.GONE
            } else {
                direction = directionValues[1]
                tv_up_tips.visibility = View.GONE
                cl_down_tips.visibility = View.VISIBLE
            }
        }

        btn_sure.clickWithTrigger {
            when (direction) {
                // The first direction skips both checks and passes the reason as it is.
                directionValues[1] -> { //下架车辆
                    if (readReason().isEmpty()) {
                        showToast(context, "请填写下架原因")
                        return@clickWithTrigger
                    }
                    // Runs only after the empty check, so an empty reason gets the first message.
                    if (!isValidReason(readReason())) {
                        showToast(context, "下架原因只能填写中英文、数字")
                        return@clickWithTrigger
                    }
                }
            }
            // The dialog closes only after the listener returns.
            confirmListener.invoke(direction, readReason())
            dismiss()
        }
    }
}
