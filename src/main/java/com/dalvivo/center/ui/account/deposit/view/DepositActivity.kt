/*
 * Runs the user's deposit screen. On start it asks DepositViewModel for the deposit info and the
 * return rule, and it renders each success state as that state arrives from the observed
 * view-model state. The deposit status decides whether the pay button or the return button is
 * usable, and some return statuses hand control to the status screen instead. A return goes
 * through a confirmation dialog and then a return request. After a successful return,
 * returnPending makes the next info result open the status screen, and a bus event keyed
 * refreshDepositActivity also reloads the info.
 */
package com.dalvivo.center.ui.account.deposit.view

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.bean.DepositStatusEnum
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.center.R
import com.dalvivo.center.ui.account.deposit.viewmodel.DepositViewModel
import com.dalvivo.center.ui.account.model.DepositInfoBean
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.payment.PayHolderFragment
import com.dalvivo.common.widget.dialog.TipPopupDialog
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import kotlinx.android.synthetic.main.activity_deposit.*

/**
 * 押金
 */
@Route(path = "/center/DepositActivity")
class DepositActivity : BaseMVVMActivity<DepositViewModel>() {

    // Holds the amount string from the last deposit info. It stays null until the first info
    // arrives, and in that case the pay click treats it as 0.
    private var amount: String? = null

    // The dialog is created lazily without synchronization, so it should only be touched from the
    // UI thread. The callback receives the confirm flag and the type that was set before show().
    private val mTipPopupDialog: TipPopupDialog by lazy(LazyThreadSafetyMode.NONE) {
        TipPopupDialog(this, ::tipPopupDialogCallback)
    }
    //回调缓冲
    private var returnPending: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.activity_deposit
    }

    override fun initView() {
        super.initView()
        initStatusBar(android.R.color.white)
        setTitleText(getString(R.string.center_my_deposit))

    }

    override fun initData() {
        super.initData()
        // The info and rule requests go out together, and their results come back as separate,
        // independent states.
        loadData()
        registerRefreshBus()
    }

    override fun initListener() {
        super.initListener()
        btn_done.setOnClickWithTrigger {
            val amountFloat = amount?:"0"
            val amountText= amountFloat.toDouble()

            // Payment starts by posting a payConfig bus message with the amount as a Double; for
            // example, an amount of "99.00" sends 99.0.
            BusState.StringBusState("payConfig", amountText).sendBusMsg()
        }
        btn_done_return.setOnClickWithTrigger {
            // 16: type of the return-deposit confirmation, handled in tipPopupDialogCallback
            mTipPopupDialog.type = 16
            mTipPopupDialog.setButtonTexts(getString(R.string.center_return_deposit), getString(R.string.cancel))
            mTipPopupDialog.setTips(getString(R.string.center_return_deposit_tips))
            mTipPopupDialog.show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mTipPopupDialog.dismissSafely()
    }

    override fun getViewModelClass(): Class<DepositViewModel> {
        return DepositViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()
        // CodeState shows the loader, EmptyState hides it and ErrorInfo only shows a toast. The
        // success states render the info, render the rule or start the post-return reload.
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
                is DepositViewModel.DepositInfoSuccess -> {
                    showDepositInfo(it.info)
                }
                is DepositViewModel.DepositRuleSuccess -> {
                    showReturnRule(it.rule)

                }
                is DepositViewModel.ReturnDepositSuccess -> {
                    // The flag is set before the reload so that the next info result opens the
                    // status screen instead of redrawing the card.
                    returnPending = true
                    loadDepositInfo()
                }
            }
        }
    }

    fun loadData() {
        loadDepositInfo()
        loadDepositConfig()

    }

    //--------------------------刷新事件-------------------------------
    private fun registerRefreshBus() {
        LiveDataBus.get().with(
                "busKey",
                BusState.StringBusState::class.java
        ).observeEvent(this, Observer {

            // Only the refreshDepositActivity key triggers a reload; every other message on the
            // busKey channel is ignored.
            if (it?.key == "refreshDepositActivity") {
                loadDepositInfo()
            }
        })
    }

    //--------------------------请求数据-------------------------------
    private fun loadDepositInfo() {
        viewModel?.getDepositInfo()
    }

    private fun loadDepositConfig() {
        viewModel?.getDepositRule()
    }

    private fun queryReturnState() {
        viewModel?.returnDeposit()
    }
    //--------------------------处理数据-------------------------------

    private fun showReturnRule(rule: String?) {
        // A null rule leaves both rule views as the layout defines them.
        if (rule == null) {
            return
        }
        tv_deposit_rule.visibility = View.VISIBLE
        tv_deposit_rule_desc.visibility = View.VISIBLE
        tv_deposit_rule_desc.text = rule
    }

    private fun showDepositInfo(info: DepositInfoBean?) {
        if (info == null) {
            return
        }
        // After a successful return, the fresh info only supplies returnStatus for the status
        // screen.
        if (returnPending) {
            navigateDepositStatus(info.returnStatus)
            returnPending = false
            return
        }
        card_view_deposit.visibility = View.VISIBLE
        amount = info.amount
        tv_deposit_value.text = info.amount
        // A free deposit shows only the separate pay button and the free tag, and hides both the
        // pay and return buttons.
        if (info.status == DepositStatusEnum.FREE.status){
            btn_done_pay.visibility = View.VISIBLE
            iv_free_deposit_tag.visibility = View.VISIBLE
            btn_done.visibility = View.GONE
            btn_done_return.visibility = View.GONE
        }else if (info.returnStatus == 2||info.returnStatus == 4||info.returnStatus == 5){
            navigateDepositStatus(info.returnStatus)
        }else{
            //非免押金
            btn_done_pay.visibility = View.GONE
            iv_free_deposit_tag.visibility = View.GONE
            btn_done.visibility = View.VISIBLE
            btn_done_return.visibility = View.VISIBLE
            //是否可以支付
            btn_done.isEnabled = if (info.status == DepositStatusEnum.UNPAID.status) {
                //未支付显示支付弹窗
                showPayDialog()
                // An unpaid deposit enables the pay button and opens the payment holder at once,
                // while any other status disables it. The return button is then enabled exactly
                // when pay is disabled, so UNPAID gives pay on and return off.
                true
            } else false
            //是否可以退押金
            btn_done_return.isEnabled = !btn_done.isEnabled
        }

    }

    private fun showPayDialog() {
        PayHolderFragment.holderFragmentFor(this)
    }

    private fun navigateDepositStatus(returnStatus: Int) {
        val bundle = Bundle().apply {
            // The return status is passed under the depositStatus key.
            putInt("depositStatus", returnStatus)
        }
        RouterHelper.navigateWithContext("/center/DepositStatusActivity",bundle)
        // Finishing removes this screen, so the status screen takes its place.
        finish()
    }

    private fun tipPopupDialogCallback(confirm: Boolean, type: Int) {
        when (type) {
            16 -> {
                // The return request is sent only when the dialog reports confirm as false; a true
                // value does nothing.
                if (!confirm) {
                    queryReturnState()
                }
            }

        }
    }


}
