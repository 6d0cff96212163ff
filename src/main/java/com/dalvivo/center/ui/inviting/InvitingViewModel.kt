/*
 * Loads invitation data for the sharing screens (user info, rules, details and paged records)
 * through CenterApiRepository and publishes every outcome to one shared LiveData. Each load runs
 * inside launchOnUITryCatch, and its error block posts ErrorInfo. Because all results share
 * stateLiveData, observers must branch on the posted ViewModelBase subtype. The page counter lives
 * in the view model, so refresh and load-more calls change it in sequence.
 */
package com.dalvivo.center.ui.inviting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.dalvivo.center.api.CenterApiRepository
import com.dalvivo.center.ui.inviting.model.InvitingInfoBean
import com.dalvivo.center.ui.inviting.model.InvitingRecordsBean
import com.dalvivo.center.ui.inviting.model.InvitingRulesBean
import com.dalvivo.center.ui.main.viewmodel.CenterMainViewModel
import com.dalvivo.common.base.viewmodel.BaseViewModel
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.base.viewmodel.ViewModelBase

class InvitingViewModel: BaseViewModel() {

    private val apiRepository: CenterApiRepository by lazy { CenterApiRepository() }
    private val stateLiveData = MutableLiveData<ViewModelBase>()
    /**
     * Current records page: it starts at 1, a "refresh" resets it to 1, and any other method value
     * advances it.
     */
    private var page = 1

    fun getStateLiveData(): LiveData<ViewModelBase> {
        return stateLiveData
    }

    fun buildInvitingUrl(inviterUserId: String, cityCode: String): String {
        // The timestamp makes the query string different on every call, even for the same user and
        // city.
        val dynamicParamString = "activityCity=$cityCode&inviterUserId=${inviterUserId}&r=${System.currentTimeMillis()}"
        return "https://crowdsource.example/dist/#/recommendation?$dynamicParamString"
    }

    fun loadUserInfo() {
        // Unlike the other loads, this method posts no CodeState first, and its fourth block is
        // empty, so it posts only UserInfoState or ErrorInfo itself.
        launchOnUITryCatch({
            // 获取用户信息
            apiRepository.getUserInfo()
        }, { response ->
            stateLiveData.value = CenterMainViewModel.UserInfoState(response.result)
        }, { errorMsg, errorCode ->
            stateLiveData.value = ErrorInfo(errorMsg, errorCode)
        }, {

        }, true)
    }

    /**
     * 获取分享-邀请规则
     */
    fun loadInvitingRules(activityId: String) {
        launchOnUITryCatch({
            stateLiveData.value = CodeState()
            apiRepository.getInvitationRules(activityId)
        }, {
            val result = it.result
            stateLiveData.value = InvitingRulesState(result)
        }, { errorMsg, errorCode ->
            stateLiveData.value = ErrorInfo(errorMsg, errorCode)
        }, {
            stateLiveData.value = EmptyState
        }, true)
    }

    /**
     * 分享-邀请详情
     */
    fun loadInvitingInfo() {
        launchOnUITryCatch({
            stateLiveData.value = CodeState()
            apiRepository.getInvitingInfo()
        }, {
            stateLiveData.value = InvitingInfoState(it.result)
        }, { errorMsg, errorCode ->
            stateLiveData.value = ErrorInfo(errorMsg, errorCode)
        }, {
            stateLiveData.value = EmptyState
        }, true)
    }

    /**
     * 分享-邀请记录
     */
    fun loadInvitingRecords(method: String) {
        if (method == "refresh") {
            page = 1
        } else {
            // Example: at page 2, a load-more requests page 3; if that fails, the error block
            // steps back to 2, so the next load-more asks for page 3 again.
            ++page
        }
        launchOnUITryCatch({
            stateLiveData.value = CodeState()
            // Requests 20 records per page.
            apiRepository.getInvitationRecords(page, 20)
        }, {
            val result = it.result
            // The method is passed along so the observer can tell a refreshed first page from an
            // appended one.
            stateLiveData.value = InvitingRecordsState(method, result)
        }, { errorMsg, errorCode ->
            if (method != "refresh") page--
            stateLiveData.value = ErrorInfo(errorMsg, errorCode)
        }, {
            stateLiveData.value = EmptyState
        }, true)
    }

    /**
     * 分享-邀请详情
     */
    class InvitingInfoState(val info: InvitingInfoBean?) : ViewModelBase()

    /**
     * 分享-邀请-规则
     */
    class InvitingRulesState(val rules: InvitingRulesBean?) : ViewModelBase()

    /**
     *分享-邀请-记录
     */
    class InvitingRecordsState(val method: String, val records: InvitingRecordsBean) : ViewModelBase()

}
