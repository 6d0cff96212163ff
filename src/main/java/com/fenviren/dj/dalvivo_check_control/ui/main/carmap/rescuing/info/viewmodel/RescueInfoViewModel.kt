/*
 * Runs three rescue requests for a screen: starting a rescue for a car, loading a task's details,
 * and sending a message on a task. Each request goes through launchOnUITryCatch with four blocks.
 * The first sets a LoadingState and calls the service. The second checks the response code, and
 * the third turns a caught exception into an ErrorState. The last sets NoError. All outcomes share
 * the single state LiveData, so observers must tell the results apart by their ViewState subclass.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.info.viewmodel

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.dalvivo.network.error.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import com.fenviren.dj.dalvivo_check_control.common.viewmodel.CommonViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.map.api.mMapAPiService
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.RescueMsgInfo

class RescueInfoViewModel : CommonViewModel() {

    /**
     * Only this class writes states; observers get the read-only state view below.
     */
    private val _state: MutableLiveData<ViewState> = MutableLiveData()

    val state: LiveData<ViewState> get() = _state

    /**
     * The request body has the single key carId.
     */
    private fun buildCarParams(carId: String): ArrayMap<String, Any> {
        val map = ArrayMap<String, Any>()
        map["carId"] = carId

        return map
    }

    fun startRescue(carId: String) {
        val params = buildCarParams(carId)
        launchOnUITryCatch(
            {
                // The loading state is set before the service call, so the screen shows progress
                // while it runs.
                _state.value = LoadingState(R.string.dialog_loading_grab)

                mMapAPiService.goRescue(params)
            }, {
                // Only the success code counts as success; any other code passes the server's
                // message and code into ErrorState.
                if (it.code == ApiErrorCode.successCode) {
                    it.result
                    // The emitted carId is the caller's argument, not a value read from the
                    // response.
                    _state.value = StartRescueState(carId)
                } else {
                    _state.value = ErrorState(it.message, it.code)
                }
            }, {
                // ExceptionHandler turns the thrown exception into the error shown to the user.
                _state.value = ErrorState(ExceptionHandler.handleException(it))
            }, {
                // This replaces the previous success or error state with NoError on the same
                // LiveData.
                _state.value = NoError
            }, true
        )
    }

    // ===================== Rescue Info ====================

    fun getRescueDetail(taskNo: String) {
        launchOnUITryCatch(
            {
                _state.value = LoadingState(R.string.dialog_loading_work_detail)

                mMapAPiService.getRescueDetail(taskNo)
            }, {
                if (it.code == ApiErrorCode.successCode) {
                    // The cast assumes a successful payload is a RescueMsgInfo; any other type
                    // throws ClassCastException here.
                    val bean = it.result as RescueMsgInfo
                    _state.value = RescueInfoState(bean)
                } else {
                    _state.value = ErrorState(it.message, it.code)
                }
            }, {
                _state.value = ErrorState(ExceptionHandler.handleException(it))
            }, {
                _state.value = NoError
            }, true
        )
    }

    data class RescueInfoState(val rescueInfo: RescueMsgInfo) : ViewState()

    // ===================== Send Msg ====================

    private fun buildMsgParams(taskNo: String, msgContent: String): ArrayMap<String, Any> {
        val map = ArrayMap<String, Any>()
        map["taskNo"] = taskNo
        map["msgContent"] = msgContent

        return map
    }

    fun sendRescueMsg(taskNo: String, msgContent: String) {
        val params = buildMsgParams(taskNo, msgContent)
        launchOnUITryCatch(
            {
                _state.value = LoadingState(R.string.dialog_loading_send)

                mMapAPiService.sendRescueMsg(params)
            }, {
                if (it.code == ApiErrorCode.successCode) {
                    // The result is passed on untyped and may be null.
                    val result = it.result
                    _state.value = SendRescueMsgState(result)
                } else {
                    _state.value = ErrorState(it.message, it.code)
                }
            }, {
                _state.value = ErrorState(ExceptionHandler.handleException(it))
            }, {
                _state.value = NoError
            }, true
        )
    }

    /**
     * Carries the car id the rescue was started for, so the observer knows which car succeeded.
     */
    data class StartRescueState(val carId: String) : ViewState()
    data class SendRescueMsgState(val result: Any?) : ViewState()
}
