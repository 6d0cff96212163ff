/*
 * Bottom-sheet dialog for choosing a payment method. The Alipay and WeChat Pay text views act as
 * toggles whose selection is held in each view's isSelected flag. At most one of them is selected
 * at a time, and every show() clears both. Pressing done either shows a toast or passes the
 * selected view's tag, 2 or 3, to selected. The tags are set in inflateContent, which runs before
 * initListeners, so they exist before any click.
 */
package com.dalvivo.common.widget.dialog

import android.content.Context
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.common.R
import com.dalvivo.common.widget.base.BaseBottomSheetDialog

/**
 *desc   ：支付弹窗
 */
class PaymentDialog(
    context: Context,
    val selected: (Int) -> Unit
) : BaseBottomSheetDialog(context, 0) {

    /**
     * Returns the Alipay view and throws if the layout does not contain it.
     */
    fun initDialog() : AppCompatTextView {
        return findViewById(R.id.tv_alipay)!!
    }

    private fun isAlipaySelected() : Boolean {
        return findViewById<AppCompatTextView>(R.id.tv_alipay)!!.isSelected
    }

    private fun setAlipaySelected(selected: Boolean)  {
        findViewById<AppCompatTextView>(R.id.tv_alipay)!!.isSelected = selected
    }

    private fun isWechatSelected() : Boolean {
        return findViewById<AppCompatTextView>(R.id.tv_wechat_pay)!!.isSelected
    }

    private fun setWechatSelected(selected: Boolean) {
        findViewById<AppCompatTextView>(R.id.tv_wechat_pay)!!.isSelected = selected
    }

    /**
     * Alipay wins if both are selected. If neither is selected, the WeChat tag is returned, so
     * callers check for a selection first. Example: Alipay selected gives 2, WeChat selected gives
     * 3.
     */
    private fun getSelectedPayType(): Int {
        return if (findViewById<AppCompatTextView>(R.id.tv_alipay)!!.isSelected) {
            findViewById<AppCompatTextView>(R.id.tv_alipay)!!.tag as Int
        } else findViewById<AppCompatTextView>(R.id.tv_wechat_pay)!!.tag as Int
    }

    /**
     * The tags must be set before getSelectedPayType runs, because its as Int cast throws on a
     * null tag.
     */
    private fun setPayTypeTags() {
        findViewById<AppCompatTextView>(R.id.tv_alipay)!!.tag = 2
        findViewById<AppCompatTextView>(R.id.tv_wechat_pay)!!.tag = 3
    }

    fun getWechatPayView(): AppCompatTextView {
        return findViewById(R.id.tv_wechat_pay)!!
    }

    /**
     * Shown with Double.toString, so 10.0 shows as "10.0" and 12.5 as "12.5".
     */
    fun setPayMoney(money: Double) {
        findViewById<AppCompatTextView>(R.id.tv_pay_money)!!.text = money.toString()
    }

    override fun show() {
        super.show()
        //先将选中状态置为false
        findViewById<AppCompatTextView>(R.id.tv_alipay)!!.isSelected = false
        findViewById<AppCompatTextView>(R.id.tv_wechat_pay)!!.isSelected = false
    }

    override fun initListeners() {
        //支付宝
        findViewById<AppCompatTextView>(R.id.tv_alipay)!!.setOnClickWithTrigger {
            // Tapping the selected option again clears it and leaves neither option selected.
            if (isAlipaySelected()) {
                setAlipaySelected(false)
            } else {
                // Selecting one option clears the other, which keeps at most one selected.
                setAlipaySelected(true)
                setWechatSelected(false)
            }
        }
        //微信
        findViewById<AppCompatTextView>(R.id.tv_wechat_pay)!!.setOnClickWithTrigger {
            if (isWechatSelected()) {
                setWechatSelected(false)
            } else {
                setWechatSelected(true)
                setAlipaySelected(false)
            }
        }
        //关闭弹窗
        findViewById<AppCompatImageView>(R.id.iv_close)!!.setOnClickWithTrigger {
            dismiss()
        }
        //完成
        findViewById<AppCompatButton>(R.id.btn_done)!!.setOnClickWithTrigger {
            if (!(isAlipaySelected() || isWechatSelected())) {
                context.toast("请选择支付方式")
            } else {
                // The callback is the only result. The dialog stays open until the caller or
                // iv_close dismisses it.
                selected.invoke(getSelectedPayType())
            }
        }
    }

    override fun inflateContent() {
        // Inflated with a null parent and then set as the dialog content.
        val paySelectLayout = layoutInflater.inflate(R.layout.dialog_payment, null)
        setContentView(paySelectLayout)
        //设置支付方式的tag
        setPayTypeTags()
        // A tap outside the sheet does not close it.
        setCanceledOnTouchOutside(false)
    }

}
