/*
 * Fetches task-type counts for the month or the day from mMainAPiService and publishes the outcome
 * as a ViewState through LiveData. Both loaders take the same path: set a LoadingState, call the
 * service, then map the response or exception to a new state. A success code yields a
 * FinishDetailState, any other code yields an ErrorState, and a thrown exception yields an
 * ErrorState whose message is looked up in ExceptionHandler.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.finishdetail.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.api.exception.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.api.mMainAPiService
import com.fenviren.dj.dalvivo_check_control.ui.main.finishdetail.model.FinishDetailBean

class FinishDetailViewModel : BaseViewModel() {

    /**
     * Only this view model writes the state; observers see it through the read-only liveState.
     */
    private val state = MutableLiveData<ViewState>()

    val liveState: LiveData<ViewState>
        get() = state


    fun getMonthFinishDetail() {
        launchOnUITryCatch({
            state.value = LoadingState(R.string.dialog_loading)
            mMainAPiService.getMonthTaskTypeCount()
        }, { bean ->
            if (bean.code == ApiErrorCode.successCode) {
                state.value = FinishDetailState(bean.result!!)
            } else {
                // A non-success response carries both the server's message and its code into the
                // ErrorState.
                state.value = ErrorState(bean.message, bean.code)
            }
        }, { ex ->
            state.value = ErrorState(ExceptionHandler.errorMessages.getMessage(ex))
        }, { state.value = NoError.instance }, true)
    }

    /**
     * This follows the same flow as getMonthFinishDetail; the only difference is that it calls
     * getDayTaskTypeCount.
     */
    fun getTodayFinishDetail() {
        launchOnUITryCatch({
            state.value = LoadingState(R.string.dialog_loading)
            mMainAPiService.getDayTaskTypeCount()
        }, { bean ->
            if (bean.code == ApiErrorCode.successCode) {
                state.value = FinishDetailState(bean.result!!)
            } else {
                state.value = ErrorState(bean.message, bean.code)
            }
        }, { ex ->
            state.value = ErrorState(ExceptionHandler.errorMessages.getMessage(ex))
        }, { state.value = NoError.instance}, true)
    }



    /**
     * This is the success state, holding the result list from the response.
     */
    data class FinishDetailState(val list: List<FinishDetailBean>) : ViewState()
}
