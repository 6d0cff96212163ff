/*
 * Drives a deposit screen: each of the four request methods runs one repository call through
 * launchOnUITryCatch and reports through a single shared LiveData. Every request first posts
 * CodeState, then a result-specific ViewModelBase subclass on success, an ErrorInfo carrying
 * message and code on failure, and EmptyState from the fourth callback. All requests write the
 * same state, so observers see only the latest value and overlapping requests can replace each
 * other's results.
 */
package com.dalvivo.center.ui.account.deposit.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dalvivo.center.api.CenterApiRepository
import com.dalvivo.center.ui.account.model.DepositInfoBean
import com.dalvivo.common.base.viewmodel.BaseViewModel
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.base.viewmodel.ViewModelBase

class DepositViewModel : BaseViewModel() {

    /**
     * Built lazily, so the repository is created on the first request.
     */
    private val mApiRepository by lazy {
        CenterApiRepository()
    }

    private val state = MutableLiveData<ViewModelBase>()

    /**
     * Exposed as read-only LiveData so that only this class can post states.
     */
    fun getState(): LiveData<ViewModelBase> {
        return state
    }

    /**
     * 获取押金说明
     */
    fun getDepositRule() {
        launchOnUITryCatch(
            {
                // Set before the repository call, so observers receive it ahead of any result or
                // error.
                state.value = CodeState()
                mApiRepository.getDepositRule()
            },
            {
                // The response's result is passed through unchanged and may be null, since rule is
                // nullable.
                state.value = DepositRuleSuccess(it.result)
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
     * 申请返还押金
     */
    fun returnDeposit() {
        launchOnUITryCatch(
            {
                state.value = CodeState()
                mApiRepository.returnDeposit()
            },
            {
                state.value = ReturnDepositSuccess(it.result)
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
     * 取消申请返还押金
     */
    fun cancelReturnDeposit() {
        launchOnUITryCatch(
            {
                state.value = CodeState()
                // Cancelling a return request goes through requestDepositWithdrawReturn.
                mApiRepository.requestDepositWithdrawReturn()
            },
            {
                state.value = CancelReturnDepositSuccess(it.result)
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

    fun getDepositInfo() {
        launchOnUITryCatch(
            {
                state.value = CodeState()
                mApiRepository.getDepositInfo()
            },
            {
                state.value = DepositInfoSuccess(it.result)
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

    class DepositRuleSuccess(
        val rule: String?
    ) : ViewModelBase()

    /**
     * The result field is private, so observers can tell this success only by its type.
     */
    class ReturnDepositSuccess(
        private val result: Any?
    ) : ViewModelBase()

    class CancelReturnDepositSuccess(
        private val result: Any?
    ) : ViewModelBase()

    /**
     * The info field is nullable, so observers must handle a success that carries no data.
     */
    class DepositInfoSuccess(
        val info: DepositInfoBean?
    ) : ViewModelBase()
}
