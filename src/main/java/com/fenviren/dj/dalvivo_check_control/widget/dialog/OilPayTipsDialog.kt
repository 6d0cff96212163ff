/*
 * Asks whether to go ahead with a fuel transaction at a named station. The pay button sends true
 * and cancel sends false through the constructor callback, and each then dismisses the dialog.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.content.Context
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.widget.dialog.base.BaseDialog
import kotlinx.android.synthetic.main.cartask_dialog_oil_pay_tips.*

/**
 * des 燃油交易提示对话框
 */
class OilPayTipsDialog(context: Context, callback: (isPay: Boolean) -> Unit): BaseDialog(context) {

    val tipsCallback = callback

    override fun getLayoutId(): Int {
        return R.layout.cartask_dialog_oil_pay_tips
    }

    override fun initListeners() {
        btn_pay.clickWithTrigger {

            tipsCallback.invoke(true)
            dismiss()
        }

        btn_cancel.clickWithTrigger {

            tipsCallback.invoke(false)
            dismiss()
        }
    }

    override fun initContentView() {

    }

    // Only sets the station label and relies on tv_oil_station_name existing in the dialog's view.
    fun setStationName(name: String) {
        tv_oil_station_name.text = name
    }

}
