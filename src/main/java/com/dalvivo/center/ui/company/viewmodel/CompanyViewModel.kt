/*
 * Backs the company screens: it pages through a company list, requests to join a company and
 * fetches the company status, all through CenterApiRepository. Each request first publishes
 * CodeState, then passes its outcome to launchOnUITryCatch as a result state, ErrorInfo or
 * EmptyState. All three requests write to one shared LiveData, so observers tell them apart by
 * subtype. The page counter is the only state kept between calls.
 */
package com.dalvivo.center.ui.company.viewmodel

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dalvivo.base.net.ErrorCodes
import com.dalvivo.center.api.CenterApiRepository
import com.dalvivo.center.ui.company.model.CompanyBean
import com.dalvivo.center.ui.company.model.CompanyStatusBean
import com.dalvivo.common.base.viewmodel.BaseViewModel
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.base.viewmodel.ViewModelBase

class CompanyViewModel: BaseViewModel() {

    /**
     * One-based page number for the company list, shared across loadCompanyList calls.
     */
    private var page = 1
    private val mApiRepository: CenterApiRepository by lazy {
        CenterApiRepository()
    }
    /**
     * Single stream for every request, so a later request overwrites the value an earlier one
     * left.
     */
    private val state = MutableLiveData<ViewModelBase>()

    /**
     * Carries the caller's method back, so observers can tell a refresh from an appended page.
     */
    class CompanyListState(val method: String,
                           val company: CompanyBean?): ViewModelBase()

    /**
     * The result is private, so observers learn only that the join request succeeded.
     */
    class CompanyDetailState(private val result: Any?): ViewModelBase()
    class CompanyStatusState(val status: CompanyStatusBean?): ViewModelBase()

    /**
     * Reads page when called, so it must run after page is adjusted; for example, page 1 followed
     * by a non-refresh call sends page 2. Each page holds 20 rows.
     */
    private fun buildCompanyQuery(companyName: String): ArrayMap<String, Any>{
        val queryMap = ArrayMap<String, Any>()
        queryMap["companyName"] = companyName
        queryMap["page"] = page
        queryMap["raws"] = 20
        return queryMap
    }

    fun loadCompanyList(method: String, companyName: String){
        // Any method other than "refresh" advances the page, and the page is rolled back when
        // the request fails, so a retry asks for the same page.
        if ("refresh" == method){
            page = 1
        }else{
            page++
        }
        val queryMap = buildCompanyQuery(companyName)
        launchOnUITryCatch(
            {
                state.value = CodeState()
                mApiRepository.getCompanyList(queryMap)
            },
            {
                state.value = CompanyListState(method, it.result)
            },
            { msg, _ ->
                // List failures report the shared list error code instead of the server code
                if ("refresh" != method){
                    page--
                }
                state.value = ErrorInfo(msg, ErrorCodes.notSetValue)
            },
            {
                state.value = EmptyState
            },
            true
        )
    }

    /**
     * Exposed as read-only LiveData so only this class can post states.
     */
    fun getState(): LiveData<ViewModelBase>{
        return state
    }

    private fun buildCompanyIdQuery(companyId: String): ArrayMap<String, String>{
        val queryMap = ArrayMap<String, String>()
        queryMap["companyId"] = companyId
        return queryMap
    }

    fun applyCompany(companyId: String){
        val requestMap = buildCompanyIdQuery(companyId)
        launchOnUITryCatch(
            {
                state.value = CodeState()
                mApiRepository.addCompanyEmployee(requestMap)
            },
            {
                state.value = CompanyDetailState(it.result)
            },
            { it: String, errorCode: Int ->
                state.value = ErrorInfo(it, errorCode)
            },
            {
                state.value = EmptyState
            },
            true
        )
    }

    fun getCompanyStatus(){
        launchOnUITryCatch(
            {
                state.value = CodeState()
                mApiRepository.getCompanyStatus()
            },
            { state.value = CompanyStatusState(it.result) },
            { message, code -> state.value = ErrorInfo(message, code) },
            { state.value = EmptyState },
            true
        )
    }

}
