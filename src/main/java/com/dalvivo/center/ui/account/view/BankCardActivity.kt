/*
 * Shows the user's own bank card read-only, or forwards to the binding screen instead. initData
 * reads the depositBankCard extra, registers the activity in ActivityStack and asks
 * AccountViewModel for the card. The observer passes each BankCardState to bindBankCard. That
 * method stores the card, then either fills the non-editable fields or opens the binding page and
 * finishes. The right "edit" button forwards to the same binding page, but only once a card has
 * been loaded.
 */
package com.dalvivo.center.ui.account.view

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.maskAllButLastFour
import com.dalvivo.base.ext.toast
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.base.util.ActivityStack
import com.dalvivo.center.R
import com.dalvivo.center.ui.account.model.BankCardBean
import com.dalvivo.center.ui.account.viewmodel.AccountViewModel
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import kotlinx.android.synthetic.main.activity_bind_bank_card.*

/**
 * 我的银行卡
 */
@Route(path = "/center/BankCardActivity")
class BankCardActivity : BaseMVVMActivity<AccountViewModel>() {
    // Null until a BankCardState arrives; it is sent as the "bankCard" extra, so BankCardBean must
    // stay Serializable.
    private var bankCard: BankCardBean? = null
    // When true, this screen never displays the card and immediately forwards to binding after the
    // first load.
    private var depositBankCard: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_bank_card
    }

    override fun initData() {
        super.initData()
        // Paired with removeActivity in onDestroy; both must stay so the stack does not keep a
        // finished activity.
        ActivityStack.inStance.addActivity(this)
        depositBankCard = intent?.extras?.getBoolean("depositBankCard") ?: false
        reloadData()
    }

    override fun initView() {
        super.initView()
        initStatusBar(android.R.color.white)
        setTitleText(getString(R.string.center_bind_bank_card))
        // The fields below are made non-focusable so they only display data, and editing goes
        // through the right button instead.
        btn_bind_bank_card.visibility = View.GONE
        updateRightBtnVisibility(true)
        updateRightBtnText(R.string.center_edit)
        et_card_holder.isFocusable = false
        et_bank_card_no.isFocusable = false
        et_bank_card_name.isFocusable = false
        et_bank_card_city.isFocusable = false
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.inStance.removeActivity(this)
    }

    override fun getViewModelClass(): Class<AccountViewModel> {
        return AccountViewModel::class.java
    }


    override fun startObserve() {
        super.startObserve()
        mViewModel?.getStateLiveData()?.observe(
            this
        ) {
            if (it == null) {
                return@observe
            }
            when (it) {
                is CodeState -> {
                    showLoading(it.value)
                }
                is EmptyState -> {
                    dismissLoading()
                }
                is ErrorInfo -> {
                    this@BankCardActivity.toast(it.message)
                }
                is AccountViewModel.BankCardState -> {
                    this@BankCardActivity.bindBankCard(it.bankCard)
                }
                else -> {

                }
            }
        }
    }

    fun reloadData() {
        mViewModel?.loadOwnBankCard()
    }

    override fun onRightBtnClick() {
        super.onRightBtnClick()
        // Edit taps before the card has loaded are ignored.
        bankCard ?: return
        openBindBankCard()
    }


    private fun openBindBankCard() {
        val args = Bundle()
        args.putBoolean("depositBankCard", depositBankCard)
        args.putSerializable("bankCard", bankCard)
        RouterHelper.navigateWithContext("/center/BindBankCardActivity", args)
    }

    private fun bindBankCard(bean: BankCardBean?) {
        bankCard = bean
        // Deposit mode forwards whether or not a card exists, and finish() keeps this page out of
        // the back stack.
        if (depositBankCard) {
            openBindBankCard()
            finish()
            return
        }
        // no card yet, or verify status 2: go to the binding page instead
        if (bean?.cardNo.isNullOrEmpty() || bean?.verifyStatus == BankCardBean.BANK_FAILED_STATUS) {
            openBindBankCard()
            finish()
        } else {
            // bean is non-null here because a null bean has a null cardNo and takes the branch
            // above.
            et_card_holder.setText(bean!!.userName)
            et_bank_card_no.setText(bean.cardNo?.maskAllButLastFour())
            et_bank_card_name.setText(bean.bankName)
            et_bank_card_city.setText(bean.bankCardCityName)
        }
    }

}
