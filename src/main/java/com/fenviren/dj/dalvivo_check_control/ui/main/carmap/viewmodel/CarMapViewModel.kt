/*
 * Handles the car map screen's server requests: pop-work countdown data, a lock's Bluetooth MAC
 * and encryption string, terminal commands, and Bluetooth result reports. Each request goes
 * through launchOnUITryCatch with a request block, a success handler that checks bean.code against
 * ApiErrorCode.successCode, an exception handler and a fourth block. Results reach the UI in two
 * ways: ViewState values written to stateLiveData, and posted DevBleInfo or DevBleEncrypt events
 * for the Bluetooth steps. Bluetooth failures also send a false cartask_bleConnecting bus message.
 * Open empty hooks let subclasses react to task, car, session, parking and Bluetooth changes.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.viewmodel

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.dalvivo.network.error.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.bluetooth.DevBleEncrypt
import com.fenviren.dj.dalvivo_check_control.bluetooth.DevBleInfo
import com.fenviren.dj.dalvivo_check_control.common.extra.logInfo
import com.fenviren.dj.dalvivo_check_control.common.extra.postEvent
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarCommandApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarMapApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model.PopWorkBean

open class CarMapViewModel : BaseViewModel() {

    /**
     * Emitted only by getPopWorkData when the server reports success.
     */
    data class PopWorkListState(val popWorkList: List<PopWorkBean>) : ViewState()
    /**
     * Holds bean.result from a successful sendCarCommand as it was returned, so it may be null.
     */
    data class CarCommandState(val result: Any?) : ViewState()


    /**
     * One channel carries every ViewState here, so observers see only the latest one. getLiveState
     * gives a read-only view, but this property itself stays public and mutable.
     */
    val stateLiveData = MutableLiveData<ViewState>()
    fun getLiveState(): LiveData<ViewState> = stateLiveData

    /**
     * Builds the body for sendTerminalCommand. carId is stored even when null, so both keys are
     * always present.
     */
    private fun buildCommandParams(command: String, carId: String?): ArrayMap<String, Any?> {
        val params = ArrayMap<String, Any?>()
        params["command"] = command
        params["carId"] = carId

        return params
    }

    /**
     * A server failure only logs the message and emits no ViewState, so the screen keeps whatever
     * state it had before.
     */
    open fun getPopWorkData() {
        launchOnUITryCatch({ getCarMapApiService().getWorkCountdown() }, { bean ->
            if (bean.code == ApiErrorCode.successCode) {
                val popWorkList = bean.result!!
                stateLiveData.value = PopWorkListState(popWorkList)
            } else {
                val resultMsg = bean.message
                val resultCode = bean.code
                logInfo("地图popwork获取失败==" + resultMsg)
            }
        }, { exception ->
            val msg = ExceptionHandler.handleException(exception)
        }, {}, true)
    }
    /**
     * A null argument becomes false, so every call without arguments in the Bluetooth failure
     * paths sends false.
     */
    fun sendBleConnectingStatus(isShowConnecting:Boolean ?=null){
        BusState.StringBusState("cartask_bleConnecting", isShowConnecting ?: false).sendBusMsg()

    }

    /**获取车锁BLE蓝牙mac地址**/
    fun getBleMac(carId: String?) {

        // On success the MAC info is posted as an event, not as a ViewState, so it goes to
        // DevBleInfo listeners rather than to stateLiveData observers.
        launchOnUITryCatch({ getCarCommandApiService().getBluetoothMac(carId) }, { bean ->
            if (bean.code == ApiErrorCode.successCode) {//  success
                val devBleInfo = bean.result!!
                postEvent(DevBleInfo(devBleInfo))

            } else {
                val resultMsg = bean.message
                val resultCode = bean.code
                sendBleConnectingStatus()
                // Server errors keep the server's own code here. Exceptions use ErrorState's
                // one-argument form.
                stateLiveData.value = ErrorState(resultMsg, resultCode)
            }
        }, { exception ->
            sendBleConnectingStatus()
            val msg = ExceptionHandler.handleException(exception)
            stateLiveData.value = ErrorState(msg)
        }, {}, true)
    }

    fun sendCarCommand(command: String, carId: String?) {
        val params = buildCommandParams(command, carId)
        launchOnUITryCatch({
            // The loading state is set inside the request block, right before the network call.
            stateLiveData.value = LoadingState(R.string.dialog_loading_command)
            getCarCommandApiService().sendTerminalCommand(params)
        }, { bean ->
            if (bean.code == ApiErrorCode.successCode) {
                val resultMsg = bean.result
                stateLiveData.value = CarCommandState(result = resultMsg)
            } else {
                val resultMsg = bean.message
                val resultCode = bean.code
                // Unlike the Bluetooth requests, a server error here replaces the server's code
                // with -1, the same value used for exceptions.
                stateLiveData.value = ErrorState(resultMsg, -1)
            }
        }, { exception ->
            val msg = ExceptionHandler.handleException(exception)
            stateLiveData.value = ErrorState(msg, -1)
        }, {
            // Only this request passes a non-empty fourth block. It writes NoError, while the
            // other requests pass an empty block.
            stateLiveData.value = NoError
        }, true)
    }

    /**获取蓝牙加密串**/
    fun getBleStrEncryption(bleLoc: String?, bleLen: Int?) {
        // Follows the same pattern as getBleMac. Success posts DevBleEncrypt. Failure sends the
        // false connecting flag and emits ErrorState.
        launchOnUITryCatch({ getCarCommandApiService().getBluetoothEncryption(bleLoc, bleLen) }, { bean ->
            if (bean.code == ApiErrorCode.successCode) {// 获取密码  success
                val devBleEncrypt = bean.result!!
                postEvent(DevBleEncrypt(devBleEncrypt))

            } else {
                val resultMsg = bean.message
                val resultCode = bean.code
                sendBleConnectingStatus()
                stateLiveData.value = ErrorState(resultMsg, resultCode)
            }
        }, { exception ->
            sendBleConnectingStatus()
            val msg = ExceptionHandler.handleException(exception)
            stateLiveData.value = ErrorState(msg)
        }, {}, true)
    }
    open fun onBleStateChanged(bleState: String?){}

    /**
     * All six keys are always present. startTime may be null, but endTime is a non-null Long.
     */
    private fun buildBleReportParams(command: Int, status: Int, code: Int, carId: String?, startTime: Long?, endTime: Long): ArrayMap<String, Any?> {
        val params = ArrayMap<String, Any?>()
        params["status"] = status
        params["code"] = code
        params["command"] = command
        params["carId"] = carId
        params["startTime"] = startTime
        params["endTime"] = endTime

        return params
    }

    /**上报蓝牙结果**/
    fun reportBleResult(command: Int, status: Int, code: Int, carId: String?, startTime: Long?, endTime: Long) {
        // Neither outcome changes stateLiveData or posts an event, so the caller gets no feedback
        // from this report.
        val params = buildBleReportParams(command, status, code, carId, startTime, endTime)
        launchOnUITryCatch({
            getCarCommandApiService().reportBluetoothData(params)
        }, { bean ->
            if (bean.code == ApiErrorCode.successCode) {
                val msg = bean.result
            } else {
                val resultMsg = bean.message
                val resultCode = bean.code
            }
        }, { exception ->
            val msg = ExceptionHandler.handleException(exception)
        }, {}, true)
    }



    /**
     * Like onBleStateChanged, these are empty hooks for subclasses. This class never calls them
     * itself.
     */
    open fun onTaskNoChanged(taskNo: String) {}

    open fun onCarChanged(carId: String?, carStatus: String? = null) {}

    open fun onCarStatusChanged(carStatus: String?) {}

    open fun onSessionChanged(session: String?) {}

    open fun selectParking(carId: String?, parkingId: String) {}
}
