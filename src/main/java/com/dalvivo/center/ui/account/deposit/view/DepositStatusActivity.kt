/*
 * Shows the progress of a deposit refund. An integer status from the launching intent chooses the
 * image, title, description and which controls are visible. initData reads the status and calls
 * updateStatusView. A successful return from the bank card screen sets the status to 2 and
 * redraws. The cancel button calls DepositViewModel, and startObserve reacts to its state stream.
 * The activity adds itself to ActivityStack in initData and removes itself in onDestroy.
 */
package com.dalvivo.center.ui.account.deposit.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.addUnderLine
import com.dalvivo.base.ext.callPhone
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.getTrimmedText
import com.dalvivo.base.ext.setSpecifiedTextColor
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.base.util.ActivityStack
import com.dalvivo.center.R
import com.dalvivo.center.ui.account.deposit.viewmodel.DepositViewModel
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.widget.dialog.TipPopupDialog
import kotlinx.android.synthetic.main.activity_deposit_status.*

/**
 * 退押金状态界面
 */
@Route(path = "/center/DepositStatusActivity")
class DepositStatusActivity : BaseMVVMActivity<DepositViewModel>() {

    /**
     * 退押金状态
     */
    private var depositStatus: Int? = null

    /**
     * 拨打客服电话提示弹出框
     */
    private val mTipPopupDialog by lazy { TipPopupDialog(this, ::tipPopupDialogCallback) }

    override fun getLayoutId(): Int {
        return R.layout.activity_deposit_status
    }

    override fun initView() {
        super.initView()
        initStatusBar(android.R.color.white)
        setTitleText(getString(R.string.center_my_deposit))

        tv_complete_bank.addUnderLine(
            R.color.c14DB4D
        )
    }

    // Registration here is paired with finishActivity in onDestroy.
    override fun initData() {
        super.initData()

        ActivityStack.inStance.addActivity(this)

        // When extras exist but lack the key, getInt yields 0. When the intent or its extras are
        // null, the status is null. Both cases fall into the else branch of updateStatusView,
        // which shows the failed view with the cancel group visible.
        depositStatus = intent?.extras?.getInt("depositStatus")

        updateStatusView()
    }

    override fun initListener() {
        super.initListener()

        //去绑定银行卡
        tv_complete_bank.setOnClickWithTrigger {
            val bundle = Bundle()
            bundle.putBoolean("depositBankCard", true)
            // The request code lets onActivityResult tell this result apart. The boolean flag is
            // passed to the bank card screen under the key "depositBankCard".
            RouterHelper.navigateForResult("/center/BankCardActivity", bundle, this, ACTION_FOR_BIND_BANK_CARD)
        }

        //客服电话
        tv_deposit_status_desc.setOnClickWithTrigger {
            val codeStr = it.getTrimmedText()
            // The dialog opens only when the shown description contains the customer phone string.
            // The status 5 text built in updateStatusView includes it.
            if (codeStr.contains(getString(R.string.center_customer_phone))) {
                // Type 2 is passed back to tipPopupDialogCallback, which only acts on that type.
                mTipPopupDialog.type = 2
                mTipPopupDialog.setButtonTexts(getString(R.string.cancel), getString(R.string.call))
                mTipPopupDialog.setTips(getString(R.string.center_customer_phone))
                mTipPopupDialog.show()
            }
        }

        btn_cancel_return_deposit.setOnClickWithTrigger {
            cancelReturnDeposit()
        }
    }

    private fun cancelReturnDeposit() {
        viewModel?.cancelReturnDeposit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK, such as backing out of the bank card screen, leaves the
        // status and view unchanged.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                ACTION_FOR_BIND_BANK_CARD -> {
                    // After a card is bound, the screen switches to the in-progress state (2)
                    // without reloading from the server.
                    depositStatus = 2
                    updateStatusView()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.inStance.finishActivity(this)
        // mTipPopupDialog is lazy, so reading it here creates the dialog even if it was never
        // shown.
        mTipPopupDialog.dismissSafely()
    }

    override fun getViewModelClass(): Class<DepositViewModel> = DepositViewModel::class.java

    override fun startObserve() {
        super.startObserve()
        // CodeState shows the loader and EmptyState hides it. ErrorInfo toasts its message, and a
        // cancel success closes the screen.
        observeData(viewModel?.getState(), this) {
            when (it) {
                is CodeState -> {
                    showLoading()
                }
                is EmptyState -> {
                    dismissLoading()
                }
                is ErrorInfo -> {
                    toast(it.message)
                }
                is DepositViewModel.CancelReturnDepositSuccess -> {
                    finish()
                }
            }
        }
    }

    fun updateStatusView() {
        // Example: status 5 shows the failed image with a contact-support message. Status 3 sets
        // text but changes no visibility, so the description, the detail row and the cancel group
        // keep whatever visibility they already had.
        when (depositStatus) {
            2 -> {
                iv_deposit_status.setImageResource(R.drawable.img_return_deposit_ing)
                tv_deposit_status.setText(R.string.center_return_deposit_ing)
                tv_deposit_status_desc.setText(R.string.center_return_deposit_ing_desc)

                tv_deposit_status_desc.visibility = View.VISIBLE
                ll_deposit_status_desc.visibility = View.GONE
                group_cancel_return_deposit.visibility = View.GONE
            }
            3 -> {
                iv_deposit_status.setImageResource(R.drawable.img_return_deposit_success)
                tv_deposit_status.setText(R.string.center_return_deposit_success)
                tv_deposit_status_desc.text = ""
            }
            5 -> {
                iv_deposit_status.setImageResource(R.drawable.img_return_deposit_failed)
                tv_deposit_status.text = "退还至银行卡失败"
                // The phone string appears inside this text, which is what lets the click handler
                // on tv_deposit_status_desc open the call dialog.
                val content = "请联系客服 ${getString(R.string.center_customer_phone)} 接通后按8"
                // This call receives the full text, the phone substring and a resolved colour int.
                tv_deposit_status_desc.setSpecifiedTextColor(
                    content,
                    getString(R.string.center_customer_phone),
                    ContextCompat.getColor(
                        this, R.color.c02D644
                    )
                )
                tv_deposit_status_desc.visibility = View.VISIBLE
                ll_deposit_status_desc.visibility = View.GONE
                group_cancel_return_deposit.visibility = View.GONE
            }
            else -> {
                iv_deposit_status.setImageResource(R.drawable.img_return_deposit_failed)
                tv_deposit_status.setText(R.string.center_return_deposit_failed)
                tv_deposit_status_desc.visibility = View.GONE
                ll_deposit_status_desc.visibility = View.VISIBLE
                group_cancel_return_deposit.visibility = View.VISIBLE
            }
        }
    }

    private fun tipPopupDialogCallback(isLeft: Boolean, type: Int) {
        // 类型 2：拨打客服电话
        if (isLeft && type == 2) {
            this.callPhone(getString(R.string.center_customer_phone))
        }
    }

    companion object {
        /**
         * This request code is checked in onActivityResult.
         */
        private const val ACTION_FOR_BIND_BANK_CARD = 102
    }
}
