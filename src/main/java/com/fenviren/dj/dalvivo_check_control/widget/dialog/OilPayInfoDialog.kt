/*
 * Shows fuel payment details and asks the user to confirm. Each button reports its choice to the
 * constructor callback as true or false and then dismisses the dialog. showPayInfo only fills the
 * labels and has no effect on what the buttons report.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.content.Context
import androidx.core.content.ContextCompat
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.highlightText
import com.fenviren.dj.dalvivo_check_control.widget.dialog.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_oil_pay_info.*

/**
 * des 加油支付信息对话框
 */
class OilPayInfoDialog(context: Context, callback: (result: Boolean) -> Unit): BaseDialog(context) {

    val payCallback = callback

    override fun getLayoutId(): Int {
        return R.layout.dialog_oil_pay_info
    }

    override fun initListeners() {

        btn_sure.clickWithTrigger {
            payCallback.invoke(true)
            dismiss()
        }

        btn_cancel.clickWithTrigger {
            payCallback.invoke(false)
            dismiss()
        }

    }

    override fun initContentView() {
        // Inflates the same layout id that getLayoutId returns.
        val contentView = layoutInflater.inflate(R.layout.dialog_oil_pay_info, null)
        setContentView(contentView)
    }

    fun showPayInfo(oilInfo: String, payAmount: Double, offerAmount: Double) {

        tv_oil_info.text = oilInfo

        // The plain Double string is used with no rounding or currency format, so 100.0 shows as
        // "100.0".
        tv_oil_pay_amount.text = "${payAmount}"

        val str = "${offerAmount}"
        // The text and the part passed to highlightText are the same string, so the match covers
        // the whole amount.
        val style = highlightText(str, offerAmount.toString(), ContextCompat.getColor(context, R.color.cD61481))
        tv_oil_offer_amount.text = style

    }

}
