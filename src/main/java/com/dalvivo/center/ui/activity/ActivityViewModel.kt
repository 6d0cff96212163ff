/*
 * Loads a refreshed token or the user's info through launchOnUITryCatch and publishes each step to
 * one LiveData as a ViewModelBase subtype. Both calls write the same state, so an observer tells
 * results apart by type: CodeState when a request starts, MessageState or
 * CenterMainViewModel.UserInfoState on success, ErrorInfo with message and code on failure, and
 * EmptyState from the fourth callback.
 */
package com.dalvivo.center.ui.activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dalvivo.center.api.CenterApiRepository
import com.dalvivo.center.api.mCenterApiService
import com.dalvivo.center.ui.main.viewmodel.CenterMainViewModel
import com.dalvivo.common.base.viewmodel.BaseViewModel
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.base.viewmodel.ViewModelBase

class ActivityViewModel : BaseViewModel() {
    /**
     * Built on first use; only getUserInfo reads it, while the token refresh calls
     * mCenterApiService directly.
     */
    private val mApiRepository: CenterApiRepository by lazy {
        CenterApiRepository()
    }

    private val state = MutableLiveData<ViewModelBase>()

    fun refreshDalviVoToken() {
        launchOnUITryCatch(
            {
                // Set inside the request lambda before the call, so observers see CodeState ahead
                // of any result.
                state.value = CodeState()
                mCenterApiService.getNewDalvivoToken()
            },
            { data ->
                state.value = MessageState(data.result)
            },
            { msg, code ->
                state.value = ErrorInfo(msg, code)
            },
            {
                state.value = EmptyState
            },
            true
        )
    }

    /**
     * Returned as read-only LiveData so only this class posts states.
     */
    fun getState(): LiveData<ViewModelBase> = state

    fun getUserInfo() {
        launchOnUITryCatch(
            {
                state.value = CodeState()
                mApiRepository.getUserInfo()
            },
            { data ->
                state.value = CenterMainViewModel.UserInfoState(data.result)
            },
            { msg, code ->
                state.value = ErrorInfo(msg, code)
            },
            {
                state.value = EmptyState
            },
            true
        )
    }

    /**
     * Carries data.result from refreshDalviVoToken, which may be null.
     */
    class MessageState(val message: String?) : ViewModelBase()
}
