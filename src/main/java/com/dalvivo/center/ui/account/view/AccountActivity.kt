/*
 * Shows the user's account screen: the balance, the deposit status and links to the withdraw,
 * deposit, income and expenditure, and bank card pages. Data flows one way: reloadData asks
 * AccountViewModel for account info, and the observer set up in startObserve receives the
 * resulting state objects. It also drives the loading indicator and error toasts. bindAccountInfo
 * then fills the views and keeps accountId for later navigation. Reloads are triggered on init, on
 * every resume, and after the withdraw page returns RESULT_OK.
 */
package com.dalvivo.center.ui.account.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.bean.DepositStatusEnum
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.center.R
import com.dalvivo.center.ui.account.model.AccountInfoBean
import com.dalvivo.center.ui.account.viewmodel.AccountViewModel
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import kotlinx.android.synthetic.main.activity_account.*

@Route(path = "/center/AccountActivity")
class AccountActivity : BaseMVVMActivity<AccountViewModel>() {
    // Set only by bindAccountInfo, so it stays null until the first account info arrives; tapping
    // withdraw or income before that passes a null "accountId" extra.
    private var accountId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_account
    }

    override fun initData() {
        super.initData()
        reloadData()
    }

    override fun initListener() {
        super.initListener()
        btn_withdraw.setOnClickWithTrigger {
            val bundle = Bundle()
            bundle.putString("accountId", accountId)
            // Request code 101 is the value onActivityResult checks, so changing it here means
            // changing it there too.
            RouterHelper.navigateForResult("/center/WithdrawActivity", bundle, this@AccountActivity, 101)
        }
        cl_deposit.setOnClickWithTrigger {
            RouterHelper.navigate("/center/DepositActivity")
        }
        tv_income_expenditure.setOnClickWithTrigger {
            val bundle = Bundle()
            bundle.putString("accountId", accountId)
            RouterHelper.navigateWithContext("/center/IncomeExpendActivity", bundle)
        }
        tv_bank_card.setOnClickWithTrigger {
            RouterHelper.navigate("/center/BankCardActivity")
        }
    }

    override fun initView() {
        super.initView()
        initStatusBar(android.R.color.white)
        setTitleText(getString(R.string.center_my_account))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so only a successful withdraw forces the reload
        // below.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode==101){
            reloadData()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the balance and deposit status after returning from
        // the deposit or bank card pages, which are opened without a result callback.
        reloadData()
    }

    override fun getViewModelClass(): Class<AccountViewModel> {
        return AccountViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()
        // CodeState shows the loader, EmptyState hides it, ErrorInfo shows a toast, and
        // AccountInfoState binds the data; any other state is ignored.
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
                    this@AccountActivity.toast(it.message)
                }
                is AccountViewModel.AccountInfoState -> {
                    this@AccountActivity.bindAccountInfo(it.accountInfo)
                }
                else -> {

                }
            }
        }
    }

    fun reloadData() {
        mViewModel?.getAccountInfo()
    }

    private fun bindAccountInfo(bean: AccountInfoBean?) {
        bean ?: return
        accountId = bean.accountId
        // amount is in cents
        tv_money.text = ((bean.amount ?: 0) / 100.0).toString()
        tv_deposit_status.text = bean.depositStatusDesc
        // Only the UNPAID status gets the highlight colour; every other status, including null,
        // gets the grey one.
        if (bean.depositStatus == DepositStatusEnum.UNPAID.status) {
            tv_deposit_status.setTextColor(ContextCompat.getColor(this, R.color.cA1216C))
        } else {
            tv_deposit_status.setTextColor(ContextCompat.getColor(this, R.color.cAFB7BD))
        }
    }

    companion object
}
