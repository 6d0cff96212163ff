/*
 * Loads one free-car work record by its work number and reports each stage to the view as a
 * ViewState. A single LiveData carries a loading state, then either the detail or an error built
 * from the response code or from a thrown exception, and NoError from the last handler.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.workcompleted

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.dalvivo.network.error.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarMapApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.model.CarDetailBean

/**
 * 空闲工单记录详情ViewModel
 */
class WorkCompletedViewModel: BaseViewModel() {
    /**
     * Only this class writes the state; observers see it through the read-only stateLiveData.
     */
    private val mutableStateLiveData  = MutableLiveData<ViewState>()
    val stateLiveData: LiveData<ViewState>
        get() = mutableStateLiveData

    fun getFreeWorkRecordDetail(workNo:String) {
        launchOnUITryCatch({
            // Loading is posted before the request so the view can show the dialog while it runs.
            mutableStateLiveData.value = LoadingState(R.string.dialog_loading)
            getCarMapApiService().getFreeCarWorkRecordDetail(workNo)
        }, {
            // A response that carries any code other than the success code is shown as an error
            // with its own message and code.
            if (it.code == ApiErrorCode.successCode) {
                mutableStateLiveData.value = FreeWorkRecordDetailState(it.result)
            } else {
                mutableStateLiveData.value = ErrorState(it.message, it.code)
            }
        },{
            // A thrown failure has no response code, so ErrorState gets only what ExceptionHandler
            // makes of the exception.
            mutableStateLiveData.value = ErrorState(ExceptionHandler.handleException(it))
        }, {
            // This fourth handler replaces whatever state was last posted with NoError.
            mutableStateLiveData.value = NoError
        },true)
    }

    /**
     * The detail may be null, so observers must handle a missing record.
     */
    data class FreeWorkRecordDetailState(val carDetailBean: CarDetailBean?) : ViewState()
}
