/*
 * Builds a paged income query and posts the outcome as view state. Each call moves the shared page
 * counter and sends page, a page size of 20, the month and the first-bind flag to queryFreeMode.
 * Success posts IncomeState and failure posts ErrorInfo.
 */
package com.dalvivo.center.ui.account.companyincome.model

import androidx.collection.ArrayMap
import com.dalvivo.center.api.UserServiceHolder
import com.dalvivo.center.ui.account.companyincome.bean.CompanyIncomeBean
import com.dalvivo.newbase.model.BasePageModel
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ViewState

/**
 * 公司营收详情
 */
class CompanyIncomeModel : BasePageModel() {
    fun getIncomeList(
        isRefresh: Boolean,
        fiscalMonth: String,
        firstBind: Boolean
    ) {
        val map = ArrayMap<String, Any>()
        // A refresh resets to page 1. A load-more advances the page, so page 3 becomes 4.
        if (isRefresh) {
            page = 1
        } else {
            page++
        }
        map["page"] = page
        map["pageSize"] = 20
        map["time"] = fiscalMonth
        map["currentFiscalMonth"] = firstBind
        requestData<CompanyIncomeBean>().apply {
            setOnFail { code, message ->
                if (!isRefresh) {
                    // Rolls back the advance so the next load-more asks for the same page again. A
                    // failed refresh leaves page at 1.
                    page--
                }
                mBaseLiveData.value = ErrorInfo(message ?: "", -17)
            }
            setOnSuccess { data: CompanyIncomeBean?, _: String? ->
                mBaseLiveData.value = IncomeState(isRefresh, data)
            }
        }.request {
            UserServiceHolder.createUserService().queryFreeMode(map)
        }
    }

    class IncomeState(
        val refresh: Boolean,
        val bean: CompanyIncomeBean?
    ) : ViewState()
}
