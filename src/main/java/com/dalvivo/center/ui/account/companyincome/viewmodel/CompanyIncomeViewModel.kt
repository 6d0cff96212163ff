/*
 * A thin view model that passes its refresh flag, time and isLast flag unchanged to
 * CompanyIncomeModel's getIncomeList whenever loadIncome is called.
 */
package com.dalvivo.center.ui.account.companyincome.viewmodel

import com.dalvivo.center.ui.account.companyincome.model.CompanyIncomeModel
import com.dalvivo.newbase.viewmodel.BaseViewModel

class CompanyIncomeViewModel : BaseViewModel<CompanyIncomeModel>() {
    override fun getBaseModelClass(): Class<CompanyIncomeModel> =
        CompanyIncomeModel::class.java

    fun loadIncome(isRefresh: Boolean, time: String, isLast: Boolean) {
        model.getIncomeList(isRefresh, time, isLast)
    }

}
