/*
 * Connects the income screen's view delegate to its view model. Requests travel from the
 * delegate's load callback through this activity to the view model. Results come back as view
 * state through handleState and go to the delegate's showIncome. Loading starts once initData
 * hands the delegate its callback.
 */
package com.dalvivo.center.ui.account.companyincome.view

import com.dalvivo.center.databinding.ActivityCompanyIncomeBinding
import com.dalvivo.center.ui.account.companyincome.model.CompanyIncomeModel
import com.dalvivo.center.ui.account.companyincome.viewmodel.CompanyIncomeViewModel
import com.dalvivo.newbase.activity.BaseMVVMPActivity
import com.dalvivo.newbase.viewmodel.ViewState

/**
 * 公司营收详情
 */
class CompanyIncomeActivity :
    BaseMVVMPActivity<ActivityCompanyIncomeBinding, CompanyIncomeViewDelegate, CompanyIncomeModel, CompanyIncomeViewModel>() {

    fun isStatusBarEnabled(): Boolean {
        return false
    }

    override fun getDelegateClass() = CompanyIncomeViewDelegate::class.java

    override fun getViewModelClass() = CompanyIncomeViewModel::class.java

    override fun inflateBinding(): ActivityCompanyIncomeBinding {
        return ActivityCompanyIncomeBinding.inflate(layoutInflater)
    }

    override fun initView() {
    }

    override fun initData() {
        // setLoadCallback stores the callback and then calls startRefresh, so this line also
        // starts the first load.
        getViewDelegate()?.setLoadCallback { isRefresh, fiscalMonth, firstBind ->
            loadIncomeList(isRefresh, fiscalMonth, firstBind)
        }
    }

    override fun handleState(viewState: ViewState) {
        // Only IncomeState is handled here. Other states are not passed to the delegate by this
        // override.
        if (viewState is CompanyIncomeModel.IncomeState) {
            getViewDelegate()?.showIncome(viewState.refresh, viewState.bean)
        }
    }

    override fun initListener() {
    }

    /**
     * 获取营收明细列表
     */
    private fun loadIncomeList(
        isRefresh: Boolean,
        fiscalMonth: String,
        firstBind: Boolean
    ) {
        getViewModel()?.loadIncome(isRefresh, fiscalMonth, firstBind)
    }

}
