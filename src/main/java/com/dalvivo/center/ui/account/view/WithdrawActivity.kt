/*
 * Lets the user withdraw an account balance to a bank card, working in cents internally and
 * showing yuan on screen. The account id from the intent drives a load of withdraw info through
 * AccountViewModel, and a "refreshWithdraw" bus event repeats that load. The resulting state is
 * stored in withdrawInfo by bindWithdrawInfo, and every listener reads it: the text watcher, the
 * fill-all label and the submit button. A WithdrawState from the view model ends the screen with
 * RESULT_OK.
 */
package com.dalvivo.center.ui.account.view

import android.text.Editable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.bindSoftInput
import com.dalvivo.base.ext.unbindSoftInput
import com.dalvivo.base.ext.getTrimmedText
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.setSpecifiedTextColor
import com.dalvivo.base.ext.startsWithNumber
import com.dalvivo.base.ext.toast
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.base.text.DefaultTextWatcher
import com.dalvivo.base.util.DecimalInputFilter
import com.dalvivo.center.R
import com.dalvivo.center.ui.account.model.WithdrawInfoBean
import com.dalvivo.center.ui.account.viewmodel.AccountViewModel
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.fenviren.dj.dalvivo.bus.BusState.StringBusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import kotlinx.android.synthetic.main.activity_withdraw.*

@Route(path = "/center/WithdrawActivity")
class WithdrawActivity : BaseMVVMActivity<AccountViewModel>() {
    // Read from the "accountId" intent extra; while it is null, no withdraw info is ever
    // requested.
    private var accountId: String? = null
    // Last bound withdraw info, or null until the first WithdrawInfoState arrives; every click
    // handler reads it, so actions before the load see defaults such as a zero maximum.
    private var withdrawInfo: WithdrawInfoBean? = null

    override fun getViewModelClass(): Class<AccountViewModel> = AccountViewModel::class.java

    override fun getLayoutId(): Int = R.layout.activity_withdraw

    override fun initData() {
        super.initData()
        accountId = intent.extras?.getString("accountId")
        observeRefreshEvent()
        refreshWithdrawInfo()
    }


    override fun initListener() {
        super.initListener()
        et_withdraw_amount.addTextChangedListener(object : DefaultTextWatcher {
            override fun afterTextChanged(s: Editable ? ) {
                super.afterTextChanged(s)
                val withdrawInfo: WithdrawInfoBean? = this@WithdrawActivity.withdrawInfo
                withdrawInfo?.let {
                    if (it.canWithdraw) {
                        // The button changes only when withdrawing is allowed; otherwise it keeps
                        // its earlier state, which initView sets to disabled.
                        btn_withdraw.isEnabled = s?.length != 0
                    }
                }
            }

            override fun beforeTextChanged(
                s: CharSequence ? ,
                start: Int,
                count: Int,
                after: Int
            ) {
                super.beforeTextChanged(s, start, count, after)
            }

            override fun onTextChanged(
                s: CharSequence ? ,
                start: Int,
                before: Int,
                count: Int
            ) {
                super.onTextChanged(s, start, before, count)
            }
        })

        tv_arrival_bank.setOnClickWithTrigger {
            RouterHelper.navigate("/center/BankCardActivity")
        }

        tv_can_withdraw_amount.setOnClickWithTrigger {
            val withdrawInfo: WithdrawInfoBean? = this@WithdrawActivity.withdrawInfo
            val amount = withdrawInfo?.maxWithdrawAmount ?: 0
            // Converts cents to yuan for the field, e.g. 12345 becomes "123.45"; 10000 becomes
            // "100.0" through Double.toString.
            et_withdraw_amount.setText((amount / 100.00).toString())
            // Moves the cursor to the end of the trimmed text so typing continues after the filled
            // amount.
            et_withdraw_amount.setSelection(et_withdraw_amount.getTrimmedText().length)
        }


        btn_withdraw.setOnClickWithTrigger {
            val withdrawInfo: WithdrawInfoBean? = this@WithdrawActivity.withdrawInfo
            val maxWithdraw = withdrawInfo?.maxWithdrawAmount ?: 0
            val withdrawAmount: String = readAmountInput()
            // Submits only for a non-empty numeric amount that is non-zero and not above the
            // maximum in yuan. For example, with maxWithdrawAmount 5000 the limit is 50.0, so "50"
            // passes and "50.01" shows the toast.
            if (withdrawAmount.isNotEmpty() && withdrawAmount.startsWithNumber() && withdrawAmount.toDouble() != 0.0 && !(withdrawAmount.toDouble() > maxWithdraw / 100.00)) submitWithdraw() else toast("请正确输入提现金额")
        }

        tv_withdraw_tips.setOnClickWithTrigger {
            val tipText = tv_withdraw_tips.getTrimmedText()
            // Navigates only while the tip shows the unbound-card text; bindWithdrawInfo clears
            // the tip text or replaces it in the other card states.
            if (tipText.contains(getString(R.string.center_bind_bank_card))) {
                RouterHelper.navigate("/center/BankCardActivity")
            }
        }
    }

    override fun initView() {
        super.initView()
        initStatusBar(android.R.color.white)
        setTitleText(getString(R.string.center_withdraw))
        // Starts disabled; the text watcher or bindWithdrawInfo enables it once info allows
        // withdrawing and an amount is entered.
        btn_withdraw.isEnabled = false
        bindSoftInput(et_withdraw_amount)
        // Assigning the array replaces any filters already on the field with this single
        // DecimalInputFilter.
        et_withdraw_amount.filters = arrayOf(DecimalInputFilter(2))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with bindSoftInput in initView.
        this.unbindSoftInput()
    }

    override fun startObserve() {
        super.startObserve()
        observeState(getViewModel()?.getStateLiveData(), this) {
            it?.let {
                when (it) {
                    is CodeState -> {
                        // CodeState shows loading and EmptyState hides it, so every request is
                        // framed by these two states.
                        showLoading()
                    }
                    is EmptyState -> dismissLoading()
                    is ErrorInfo -> toast(it.message)
                    is AccountViewModel.WithdrawInfoState -> bindWithdrawInfo(it.withdrawInfo)
                    is AccountViewModel.WithdrawState -> {
                        // Signals the caller that a withdrawal succeeded before closing.
                        setResult(RESULT_OK)
                        finish()
                    }
                }
            }
        }
    }

    /******************************************** public method *********************************************/
    fun refreshWithdrawInfo() {
        // Public so the refresh can be triggered from outside the activity as well as from the bus
        // event.
        loadWithdrawInfo()
    }


    /******************************************** private method *********************************************/
    /**
     * 接收刷新事件
     */
    private fun observeRefreshEvent() {
        // Observed with this activity as the lifecycle owner; other bus keys on "busKey" are
        // ignored.
        LiveDataBus.get().with("busKey", StringBusState::class.java).observeEvent(this, Observer {
            if (it != null && it.key == "refreshWithdraw") {
                refreshWithdrawInfo()
            }
        })
    }

    private fun loadWithdrawInfo() {
        // Silently does nothing without an account id, leaving the screen unbound.
        accountId?.let { accountId ->
            getViewModel()?.getWithdrawInfo(
                    accountId
            )
        }
    }


    /**
     * 提现操作逻辑
     */
    private fun submitWithdraw() {
        // 元转分，四舍五入避免浮点误差
        val convert = { text: String -> Math.round(text.toDouble() * 100).toInt() }
        // Requires loaded info with a non-null bankCardNo; otherwise the click passes validation
        // but sends nothing. businessNo is asserted non-null here.
        this.withdrawInfo?.let {
            if (it.bankCardNo != null) {
                // Rounds yuan to cents, e.g. "12.34" gives 1234 rather than a value truncated by
                // floating-point error.
                val withdrawAmount = convert(readAmountInput())
                getViewModel()?.withdraw(
                        it.accountId,
                        it.businessNo!!,
                        it.bankCardNo,
                        withdrawAmount
                )
            }
        }
    }


    /**
     * 提现信息数据绑定
     */
    private fun bindWithdrawInfo(info: WithdrawInfoBean?) {
        info?.let {
            withdrawInfo = it
            // Re-evaluated on each bind so a refresh after the user typed an amount keeps the
            // button consistent with canWithdraw.
            btn_withdraw.isEnabled = it.canWithdraw && readAmountInput().isNotEmpty()
            // Example: a maximum of 5000 cents is shown as "¥50.0".
            val amountFormat = (it.maxWithdrawAmount ?: 0) / 100.00
            val amount = "可提现金额¥${amountFormat}，全部提现"
            tv_can_withdraw_amount.setSpecifiedTextColor(
                    amount,
                    "全部提现",
                    ContextCompat.getColor(this, R.color.c14DB4D)
            )
            tv_withdraw_amount_tips.text = it.withdrawTip
            when (it.bankCardVerifyStatus) {
                // 银行卡验证完成
                WithdrawInfoBean.BANK_SUCCESS_STATUS -> {
                    group_arrival_bank.visibility = View.VISIBLE
                    val cardNo =
                            it.bankCardNo!!.substring((it.bankCardNo!!.length - 4), it.bankCardNo!!.length)
                    tv_arrival_bank.text = it.bankName + "(" + cardNo + ")"
                    // Clearing the tip also stops its click handler from navigating.
                    tv_withdraw_tips.text = ""
                }
                WithdrawInfoBean.BANK_ING_STATUS -> {
                    val arrivalBank = it.bankName + it.bankCardNo!!.substring(
                            it.bankCardNo!!.length - 4,
                            it.bankCardNo!!.length
                    )
                    // Disabled while the card is under review, so the tip cannot be clicked.
                    tv_withdraw_tips.isEnabled = false
                    val tip = "*提现到($arrivalBank)审核中"
                    tv_withdraw_tips.setSpecifiedTextColor(
                            tip,
                            "审核中",
                            ContextCompat.getColor(this, R.color.c14DB4D)
                    )
                }
                else -> {
                    // Re-enabled so tapping the tip opens the bank card screen.
                    tv_withdraw_tips.isEnabled = true
                    val tip = "*未绑定银行卡请先绑定银行卡才可提现"
                    tv_withdraw_tips.setSpecifiedTextColor(
                            tip,
                            "请先绑定银行卡",
                            ContextCompat.getColor(this, R.color.c14DB4D)
                    )
                }
            }
        }
    }

    // Single source of the trimmed amount text for validation, conversion and button state.
    private fun readAmountInput(): String = et_withdraw_amount.getTrimmedText()
}
