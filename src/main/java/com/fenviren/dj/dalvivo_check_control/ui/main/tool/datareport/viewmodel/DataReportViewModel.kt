/*
 * Drives the data report screen. Two loaders fetch task types and a task finish-rate report
 * through mMainAPiService, and each publishes its outcome as a ViewState on one LiveData. Each
 * call sets LoadingState first. If the response code equals ApiErrorCode.successCode it sets a
 * typed result state, otherwise an ErrorState with the server's message and code. A thrown failure
 * becomes an ErrorState, and a final callback sets NoError.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.tool.datareport.viewmodel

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
import com.fenviren.dj.dalvivo_check_control.ui.main.tool.datareport.model.DataReportDataBean
import com.fenviren.dj.dalvivo_check_control.ui.main.tool.datareport.model.DataReportWorkTypeBean

class DataReportViewModel : BaseViewModel() {

    /**
     * Both loaders write this one holder, so observers see only the most recent state set by
     * either; the value setter must run on the main thread.
     */
    private val liveState: MutableLiveData<ViewState> = MutableLiveData()

    /**
     * Exposed read-only so views can observe but not set states.
     */
    val state: LiveData<ViewState>
        get() = liveState

    /**
     * 加载工单类型
     */
    fun getWorkTypeList() {
        launchOnUITryCatch(
            { liveState.value = LoadingState(R.string.dialog_loading)
                mMainAPiService.getTaskTypes() },
            {
                // A reply with a non-success code is reported with the server's own message and
                // code rather than treated as an exception.
                if (it.code == ApiErrorCode.successCode) {
                    liveState.value = WorkTypeListState(it.result)
                } else {
                    liveState.value = ErrorState(it.message,it.code)
                }
            },
            {
                // Thrown failures carry only a mapped message, with no code, unlike the
                // server-error branch.
                liveState.value = ErrorState(ExceptionHandler.ErrorMessages.getErrorMessage(it))
            },
            {
                liveState.value = NoError.instance
            },
            true)
    }

    /**
     * 加载数据报表
     */

    fun getDataReportData(taskType: String, startTime: String, endTime: String) {
        // Task type and time strings are passed through unchanged, with no format check here.
        launchOnUITryCatch(
            { liveState.value = LoadingState(R.string.dialog_loading)
                mMainAPiService.countTaskFinishRate(taskType, startTime, endTime) },
            {
                if (it.code == ApiErrorCode.successCode) {
                    liveState.value = DataReportDataState(it.result)
                } else {
                    liveState.value = ErrorState(it.message,it.code)
                }
            },
            {
                liveState.value = ErrorState(ExceptionHandler.ErrorMessages.getErrorMessage(it))
            },
            {
                liveState.value = NoError.instance
            },
            true)
    }

    /**
     * The list is nullable because it.result is passed on without a null check.
     */
    data class WorkTypeListState(
        val workTypeList: List<DataReportWorkTypeBean>?
    ) : ViewState()

    data class DataReportDataState(
        val dataReportBean: DataReportDataBean?
    ) : ViewState()

}
