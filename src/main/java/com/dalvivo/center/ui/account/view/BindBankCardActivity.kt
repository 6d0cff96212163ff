/*
 * Screen that collects bank card details (holder, card number, bank name, city) and sends them
 * through AccountViewModel. A plain launch does a normal bind; when the intent flag
 * "depositBankCard" is set it submits the card for the deposit flow instead. initData reads the
 * mode and any BankCardBean passed in and prefills fields from it, and every text change re-runs
 * updateSubmitButton. The click handler validates the fields and calls doSubmit, and a BindState
 * result closes the related earlier screens and finishes this one.
 */
package com.dalvivo.center.ui.account.view

import android.text.Editable
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.bindSoftInput
import com.dalvivo.base.ext.getTrimmedText
import com.dalvivo.base.ext.isValidName
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.base.ext.unbindSoftInput
import com.dalvivo.base.text.DefaultTextWatcher
import com.dalvivo.base.util.ActivityStack
import com.dalvivo.center.R
import com.dalvivo.center.ui.account.deposit.view.DepositStatusActivity
import com.dalvivo.center.ui.account.model.BankCardBean
import com.dalvivo.center.ui.account.viewmodel.AccountViewModel
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import kotlinx.android.synthetic.main.activity_bind_bank_card.*

@Route(path = "/center/BindBankCardActivity")
class BindBankCardActivity : BaseMVVMActivity<AccountViewModel>(),
    DefaultTextWatcher {
    override fun getLayoutId() = R.layout.activity_bind_bank_card

    /**是否是押金的银行卡认证*/
    private var depositMode = false

    /**
     * 是重新提交银行卡信息
     */
    private var bankCard: BankCardBean? = null

    private fun getCityInput(): String = et_bank_card_city.getTrimmedText()

    private fun getBankNameInput(): String = et_bank_card_name.getTrimmedText()

    // The card number comes from the field's mBankCardText property rather than its trimmed text,
    // and both submit paths send this value.
    private fun getCardInput(): String = et_bank_card_no.mBankCardText

    override fun initData() {
        super.initData()
        bindSoftInput(et_bank_card_no)
        // Missing extras or a missing key both fall back to false, so a plain launch uses the bind
        // path.
        depositMode = intent?.extras?.getBoolean("depositBankCard") ?: false
        if (depositMode) {
            setTitleText(getString(R.string.center_submit_bank_card))
            btn_bind_bank_card.text = getString(R.string.center_confirm_submit)
            tv_deposit_bank_card_tips.visibility = View.VISIBLE
        }
        loadBankCardFromIntent()
    }

    private fun loadBankCardFromIntent() {
        // With no "bankCard" extra, bankCard stays null and every field starts empty.
        bankCard = intent.extras?.getSerializable("bankCard") as BankCardBean?
        bankCard?.let {
            // 持有人无需编辑
            et_card_holder.setText(it.userName)
            // For a card whose verification failed, only the holder name is kept, and the card
            // number, bank and city must be entered again.
            if (it.verifyStatus != BankCardBean.BANK_FAILED_STATUS) {
                // 银行卡信息
                et_bank_card_no.setText(it.cardNo)
                et_bank_card_name.setText(it.bankName)
                et_bank_card_city.setText(it.bankCardCityName)
            }
        }
        // With no holder loaded it is typed in, or the button could never be enabled.
        et_card_holder.isFocusableInTouchMode = et_card_holder.getTrimmedText().isEmpty()
        // Recomputes the button from the loaded values, so a complete prefill starts with the
        // button enabled.
        updateSubmitButton()
    }

    private fun doSubmit() {
        // A normal bind sends three values, while the deposit path also sends the holder name.
        if (!depositMode) {
            // 绑定银行卡
            viewModel?.bindBankCard(getCardInput(), getBankNameInput(), getCityInput())
        } else {
            // 提交押金流程的银行卡
            viewModel?.depositBankCard(
                et_card_holder.getTrimmedText(),
                getCardInput(),
                getBankNameInput(),
                getCityInput()
            )
        }
    }

    override fun initListener() {
        super.initListener()
        et_card_holder.addTextChangedListener(this)
        et_bank_card_no.addTextChangedListener(this)
        et_bank_card_city.addTextChangedListener(this)
        et_bank_card_name.addTextChangedListener(this)
        btn_bind_bank_card.setOnClickWithTrigger {
            // Checks run in this order and only the first failure is shown. The holder is not
            // checked here: it is the loaded name, or typed in when none was loaded.
            if (et_bank_card_no.isValid().not()) {
                toast("请正确输入银行卡号")
            } else if (getCityInput().isValidName().not()) {
                toast("请正确输入开户城市")
            } else if (getBankNameInput().isValidName().not()) {
                toast("请正确输入开户银行")
            } else {
                doSubmit()
            }
        }
    }

    override fun initView() {
        super.initView()
        initStatusBar(android.R.color.white)
        setTitleText(getString(R.string.center_bind_bank_card))
        // 持有人无需编辑; loadBankCardFromIntent lets it be typed in when none is loaded
        et_card_holder.isFocusable = false
        // Starts disabled; only updateSubmitButton turns it on.
        btn_bind_bank_card.isEnabled = false
    }

    override fun onDestroy() {
        super.onDestroy()
        unbindSoftInput()
        // Sent on every destroy, whether or not a submit succeeded.
        BusState.StringBusState("refreshWithdraw").sendBusMsg()
    }

    private fun updateSubmitButton() {
        // Only emptiness is checked here, and format checks wait for the click. For example, a
        // holder of "  " trims to empty and keeps the button disabled.
        btn_bind_bank_card.isEnabled =
            et_card_holder.getTrimmedText().isNotEmpty() && getCardInput().isNotEmpty()
                    && getCityInput().isNotEmpty() && getBankNameInput().isNotEmpty()
    }

    // This one watcher is attached to all four fields, so an edit to any of them re-evaluates the
    // whole form.
    override fun afterTextChanged(s: Editable?) {
        super.afterTextChanged(s)
        updateSubmitButton()
    }

    override fun getViewModelClass(): Class<AccountViewModel> = AccountViewModel::class.java

    override fun startObserve() {
        super.startObserve()
        // CodeState shows loading with its value, EmptyState hides it, and ErrorInfo only shows
        // its message, leaving the screen open for another try.
        observe(viewModel?.getStateLiveData(), this@BindBankCardActivity) { data ->
            when (data) {
                is CodeState -> showLoading(data.value)
                is EmptyState -> dismissLoading()
                is ErrorInfo -> toast(data.message)

                is AccountViewModel.BindState -> {
                    // In deposit mode the DepositStatusActivity is closed as well. In both modes
                    // the BankCardActivity found on the stack and this screen are closed.
                    if (depositMode) {
                        ActivityStack.inStance.finishFirstOfClass(DepositStatusActivity::class.java)
                    }
                    ActivityStack.inStance.finishFirstOfClass(BankCardActivity::class.java)
                    finish()
                }
            }
        }
    }

}
