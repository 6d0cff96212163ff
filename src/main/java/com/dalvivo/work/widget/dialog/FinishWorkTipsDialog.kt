/*
 * Drives a bottom dialog listing four car checks (cb_in_parking, cb_light_off, cb_flame_out,
 * cb_door_closed), an error line, a free-return count and a done button. showCarState,
 * showFreeReturn and updateState all write to these same synthetic views, and every state path
 * ends in updateDoneButton. That method sets the button's enabled flag, background and text.
 * Because it reads the visibility of tv_free_return_times, showFreeReturn has to run before a
 * failing or partial updateState for the button to say free return. The button is enabled only on
 * those failing or partial results, and only then can a click reach selected.
 */
package com.dalvivo.work.widget.dialog

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.dalvivo.base.ext.getTrimmedText
import com.dalvivo.base.ext.setKeywordColor
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.common.bluetooth.model.CarCommandBean
import com.dalvivo.common.widget.base.BaseDialog
import com.dalvivo.newcommon.util.setVisible
import com.dalvivo.work.R
import com.dalvivo.work.ui.worktemplate.bean.FreeReturnBean
import kotlinx.android.synthetic.main.dialog_finish_work_tips.*

/**
 * 还车检查项弹框提示
 */
class FinishWorkTipsDialog(
    context: Context,
    val selected: () -> Unit
) : BaseDialog(context) {

    // The synthetic import resolves btn_done, the cb_ boxes and the tv_ views from this layout, so
    // every method below depends on it having been inflated.
    override fun getLayoutId(): Int {
        return R.layout.dialog_finish_work_tips
    }

    // setOnClickWithTrigger wraps the click. Android does not deliver clicks to a disabled view,
    // so selected can fire only after updateDoneButton has enabled the button, which happens only
    // on the shape_return_car_btn_bg paths.
    override fun initListener() {
        btn_done.setOnClickWithTrigger {
            selected()
        }
    }

    override fun usesBottomWindow(): Boolean {
        return true
    }

    // initView runs after the base show on every display, not once, so it runs again each time the
    // dialog is shown.
    override fun show() {
        super.show()
        initView()
    }

    // Puts the button into its disabled checking state and maps each flag onto its box. Only an
    // exact true gives checked with c272828, while false or null gives unchecked with cA1216C. For
    // example, fireState = null leaves cb_flame_out unchecked.
    fun showCarState(carCommandBean: CarCommandBean) {
        updateDoneButton(R.drawable.shape_return_car_btn_checking_bg, false)
        if (carCommandBean.carInParking == true) {
            cb_in_parking.setTextColor(ContextCompat.getColor(context, R.color.c272828))
            cb_in_parking.isChecked = true
        } else {
            cb_in_parking.setTextColor(ContextCompat.getColor(context, R.color.cA1216C))
            cb_in_parking.isChecked = false

        }
        if (carCommandBean.carLightState == true) {
            cb_light_off.setTextColor(ContextCompat.getColor(context, R.color.c272828))
            cb_light_off.isChecked = true
        } else {
            cb_light_off.setTextColor(ContextCompat.getColor(context, R.color.cA1216C))
            cb_light_off.isChecked = false

        }
        if (carCommandBean.fireState == true) {
            cb_flame_out.setTextColor(ContextCompat.getColor(context, R.color.c272828))
            cb_flame_out.isChecked = true
        } else {
            cb_flame_out.setTextColor(ContextCompat.getColor(context, R.color.cA1216C))
            cb_flame_out.isChecked = false

        }
        if (carCommandBean.carDoorState == true) {
            cb_door_closed.setTextColor(ContextCompat.getColor(context, R.color.c272828))
            cb_door_closed.isChecked = true
        } else {
            cb_door_closed.setTextColor(ContextCompat.getColor(context, R.color.cA1216C))
            cb_door_closed.isChecked = false

        }
    }

    // A null bean or free == false hides the count and leaves the button text alone. With
    // freeTimes = 3 the text becomes 今日剩余免费次数：3次, and "3次" is coloured cA1216C. The button text
    // set here can later be replaced by updateDoneButton.
    fun showFreeReturn(freeReturnBean: FreeReturnBean?) {
        tv_free_return_times.setVisible(freeReturnBean != null && freeReturnBean.free)
        if (freeReturnBean != null && freeReturnBean.free) {
            btn_done.setText(R.string.work_free_return)
            val contentWithKeyword = "今日剩余免费次数：${freeReturnBean.freeTimes}次"
            tv_free_return_times
                .setKeywordColor(contentWithKeyword, "${freeReturnBean.freeTimes}次", R.color.cA1216C)
        }
    }

    /**
     * 更新命令状态
     * @param responseSuccess 接口返回后 true false
     * @param carCommandBean 车辆状态
     * @param errorDesc 错误提示
     */
    fun updateState(
        responseSuccess: Boolean? = null,
        carCommandBean: CarCommandBean? = null,
        errorDesc: String? = null
    ) {
        // Clears any earlier error first, so a message from a previous call cannot linger into a
        // later state.
        tv_error_desc.text = ""
        tv_error_desc.visibility = View.GONE
        // A null result is the pending state: all boxes are reset to unchecked c939BA3 and the
        // button is disabled with the checking text.
        if (responseSuccess == null) {
            cb_in_parking.setTextColor(ContextCompat.getColor(context, R.color.c939BA3))
            cb_in_parking.isChecked = false
            cb_flame_out.setTextColor(ContextCompat.getColor(context, R.color.c939BA3))
            cb_flame_out.isChecked = false
            cb_light_off.setTextColor(ContextCompat.getColor(context, R.color.c939BA3))
            cb_light_off.isChecked = false
            cb_door_closed.setTextColor(ContextCompat.getColor(context, R.color.c939BA3))
            cb_door_closed.isChecked = false
            updateDoneButton(R.drawable.shape_return_car_btn_checking_bg, false)
        } else if (responseSuccess) {
            // A success with no car state counts as every check passing. All boxes are checked and
            // the button shows success but stays disabled, so selected cannot fire from this
            // state.
            if (carCommandBean == null) {
                cb_in_parking.setTextColor(ContextCompat.getColor(context, R.color.c272828))
                cb_in_parking.isChecked = true
                cb_flame_out.setTextColor(ContextCompat.getColor(context, R.color.c272828))
                cb_flame_out.isChecked = true
                cb_light_off.setTextColor(ContextCompat.getColor(context, R.color.c272828))
                cb_light_off.isChecked = true
                cb_door_closed.setTextColor(ContextCompat.getColor(context, R.color.c272828))
                cb_door_closed.isChecked = true
                updateDoneButton(R.drawable.shape_return_car_btn_success_bg, false)
            } else {
                if (carCommandBean.carInParking == true) {
                    cb_in_parking.setTextColor(ContextCompat.getColor(context, R.color.c272828))
                    cb_in_parking.isChecked = true
                } else {
                    cb_in_parking.setTextColor(ContextCompat.getColor(context, R.color.cA1216C))
                    cb_in_parking.isChecked = false
                }
                if (carCommandBean.carLightState == true) {
                    cb_light_off.setTextColor(ContextCompat.getColor(context, R.color.c272828))
                    cb_light_off.isChecked = true
                } else {
                    cb_light_off.setTextColor(ContextCompat.getColor(context, R.color.cA1216C))
                    cb_light_off.isChecked = false
                }
                if (carCommandBean.fireState == true) {
                    cb_flame_out.setTextColor(ContextCompat.getColor(context, R.color.c272828))
                    cb_flame_out.isChecked = true
                } else {
                    cb_flame_out.setTextColor(ContextCompat.getColor(context, R.color.cA1216C))
                    cb_flame_out.isChecked = false
                }
                if (carCommandBean.carDoorState == true) {
                    cb_door_closed.setTextColor(ContextCompat.getColor(context, R.color.c272828))
                    cb_door_closed.isChecked = true
                } else {
                    cb_door_closed.setTextColor(ContextCompat.getColor(context, R.color.cA1216C))
                    cb_door_closed.isChecked = false
                }
                // In this branch any non-null errorDesc, even an empty one, makes the error line
                // visible.
                if (errorDesc != null) {
                    tv_error_desc.text = errorDesc
                    tv_error_desc.visibility = View.VISIBLE
                }
                updateDoneButton(R.drawable.shape_return_car_btn_bg, true)
            }
        } else {
            // On failure the bean, if present, is mapped per flag. Without a bean all four boxes
            // are marked unchecked with cA1216C.
            if (carCommandBean != null) {
                if (carCommandBean.carInParking == true) {
                    cb_in_parking.setTextColor(ContextCompat.getColor(context, R.color.c272828))
                    cb_in_parking.isChecked = true
                } else {
                    cb_in_parking.setTextColor(ContextCompat.getColor(context, R.color.cA1216C))
                    cb_in_parking.isChecked = false
                }
                if (carCommandBean.carLightState == true) {
                    cb_light_off.setTextColor(ContextCompat.getColor(context, R.color.c272828))
                    cb_light_off.isChecked = true
                } else {
                    cb_light_off.setTextColor(ContextCompat.getColor(context, R.color.cA1216C))
                    cb_light_off.isChecked = false
                }
                if (carCommandBean.fireState == true) {
                    cb_flame_out.setTextColor(ContextCompat.getColor(context, R.color.c272828))
                    cb_flame_out.isChecked = true
                } else {
                    cb_flame_out.setTextColor(ContextCompat.getColor(context, R.color.cA1216C))
                    cb_flame_out.isChecked = false
                }
                if (carCommandBean.carDoorState == true) {
                    cb_door_closed.setTextColor(ContextCompat.getColor(context, R.color.c272828))
                    cb_door_closed.isChecked = true
                } else {
                    cb_door_closed.setTextColor(ContextCompat.getColor(context, R.color.cA1216C))
                    cb_door_closed.isChecked = false
                }
            } else {
                cb_in_parking.setTextColor(ContextCompat.getColor(context, R.color.cA1216C))
                cb_in_parking.isChecked = false
                cb_flame_out.setTextColor(ContextCompat.getColor(context, R.color.cA1216C))
                cb_flame_out.isChecked = false
                cb_light_off.setTextColor(ContextCompat.getColor(context, R.color.cA1216C))
                cb_light_off.isChecked = false
                cb_door_closed.setTextColor(ContextCompat.getColor(context, R.color.cA1216C))
                cb_door_closed.isChecked = false
            }
            // The text was cleared at the top, so tv_error_desc now holds only this call's
            // errorDesc.
            if (errorDesc != null) {
                tv_error_desc.text = errorDesc
            }
            // Visibility follows the trimmed text, so a null or blank errorDesc keeps the line
            // hidden on failure.
            if (tv_error_desc.getTrimmedText().isNotEmpty()) {
                tv_error_desc.visibility = View.VISIBLE
            }
            updateDoneButton(R.drawable.shape_return_car_btn_bg, true)
        }
    }

    // The background resource ID also chooses the label: the checking and success drawables have
    // fixed texts, and any other drawable falls through to the free-return check.
    private fun updateDoneButton(background: Int, enable: Boolean) {
        btn_done.isEnabled = enable
        btn_done.setBackgroundResource(background)
        if (background == R.drawable.shape_return_car_btn_checking_bg) {
            btn_done.setText(R.string.work_return_car_checking)
        } else if (background == R.drawable.shape_return_car_btn_success_bg) {
            btn_done.setText(R.string.work_return_car_success)
        } else {
            // Depends on tv_free_return_times having already been made visible by showFreeReturn.
            // Otherwise a retry shows work_return_car_failed, even when the bean says the return
            // is free.
            if (tv_free_return_times.visibility == View.VISIBLE) {
                btn_done.setText(R.string.work_free_return)
            } else {
                btn_done.setText(R.string.work_return_car_failed)
            }
        }
    }
}
