/*
 * Sends a car-dispatch cancellation to the car-map API and reports its progress as ViewState
 * through state. Both methods build an ArrayMap body and pass four lambdas to launchOnUITryCatch.
 * The first posts LoadingState and makes the call. The second turns a BaseBean into
 * CancelSendCarState when its code equals ApiErrorCode.successCode, otherwise into ErrorState with
 * the server's message and code. The third wraps a thrown error through ExceptionHandler, and the
 * fourth posts NoError.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.cancelsendcar

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.dalvivo.network.error.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarMapApiService

class CancelSendCarViewModel : BaseViewModel() {

    private val mutableState = MutableLiveData<ViewState>()
    val state: LiveData<ViewState>
        get() {
            return mutableState
        }

    /**
     * Success state; it carries the response's result as is, typed Any? because both endpoints
     * return BaseBean<Any>.
     */
    data class CancelSendCarState(val result: Any?) : ViewState()

    /**
     * cancelFree picks the endpoint: true calls cancelSendFree and false calls cancelSend, with
     * the same cancelReason and workNo body.
     */
    fun cancelSendCar(cancelFree: Boolean, cancelReasonKey: String, workNo: String){
        val map = ArrayMap<String, Any>()
        map["cancelReason"] = cancelReasonKey
        map["workNo"] = workNo
        launchOnUITryCatch(
            {
                // Assigning value instead of calling postValue is allowed only on the main thread
                // under LiveData's rules.
                mutableState.value = LoadingState(R.string.dialog_loading)
                if (cancelFree) getCarMapApiService().cancelSendFree(map) else getCarMapApiService().cancelSend(map)
            },
            { it: BaseBean<Any> ->
                if (it.code == ApiErrorCode.successCode) {
                    mutableState.value = CancelSendCarState(it.result)
                } else {
                    mutableState.value = ErrorState(it.message, it.code)
                }
            },
            {
                // Unlike the server-error branch, this ErrorState carries no code, only what
                // ExceptionHandler derives from the exception.
                mutableState.value = ErrorState(ExceptionHandler.handleException(it))
            },
            {
                // LiveData keeps only its latest value, so an observer that attaches after this
                // sees NoError rather than the result or error.
                mutableState.value = NoError
            },
            true
        )
    }


    /**
     * Cancels by delivery id through changeDelivery. scheduling becomes forceCancel as 1 or 0, so
     * scheduling = true sends forceCancel = 1.
     */
    fun cancelSendCarBefore(scheduling: Boolean, cancelReasonKey: String, deliveryNo: String){
        val map = ArrayMap<String, Any>()
        map["cancelReason"] = cancelReasonKey
        map["deliveryId"] = deliveryNo
        map["forceCancel"] = (if (scheduling) 1 else 0)
        launchOnUITryCatch(
            {
                mutableState.value = LoadingState(R.string.dialog_loading)
                getCarMapApiService().changeDelivery(map)
            },
            { it: BaseBean<Any> ->
                if (it.code == ApiErrorCode.successCode) {
                    mutableState.value = CancelSendCarState(it.result)
                } else {
                    mutableState.value = ErrorState(it.message, it.code)
                }
            },
            {
                mutableState.value = ErrorState(ExceptionHandler.handleException(it))
            },
            {
                mutableState.value = NoError
            },
            true
        )
    }

}
