/*
 * Sends vehicle commands and Bluetooth-related requests to mCommandApiService. Each public method
 * first builds a parameter map with a private helper, then runs the request through
 * launchOnUITryCatch. Results reach the UI in two ways. sendCarCommand publishes its progress
 * through stateLiveData, which is read via cancelJobs. The Bluetooth methods post event objects
 * with sendBusMsg, and on failure they wrap null instead.
 */
package com.dalvivo.common.bluetooth.viewmodel

import androidx.collection.ArrayMap
import androidx.collection.arrayMapOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dalvivo.base.StringTracker
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.common.R
import com.dalvivo.common.base.viewmodel.BaseViewModel
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.base.viewmodel.ViewModelBase
import com.dalvivo.common.bluetooth.BleCommandEnum
import com.dalvivo.common.bluetooth.BleReturnCarInfo
import com.dalvivo.common.bluetooth.DevBleEncrypt
import com.dalvivo.common.bluetooth.DevBleInfo
import com.dalvivo.common.bluetooth.api.mCommandApiService
import com.dalvivo.common.bluetooth.control.sendBusMsg
import com.dalvivo.common.bluetooth.model.CarCommandBean

class BleHolderViewModel : BaseViewModel() {

    /**
     * This is the only state stream, and only sendCarCommand writes to it: first a sending state,
     * then a result, an error, and finally EmptyState.
     */
    private val stateLiveData = MutableLiveData<ViewModelBase>()

    /**
     * The demandId argument is stored under the "carId" key. The phone number is read from
     * AppPreferences on every call, so a changed stored phone applies to the next command.
     */
    private fun buildCommandParams(demandId: String, command: String): ArrayMap<String, String> {
        val params = arrayMapOf<String, String>()
        params["carId"] = demandId
        params["command"] = command
        params["userName"] = ""
        params["userPhone"] = AppPreferences.userPhone
        return params
    }


    /**
     * Gives observers a read-only LiveData view of stateLiveData.
     */
    fun cancelJobs(): LiveData<ViewModelBase> = stateLiveData

    fun sendCarCommand(carId: String, command: String) {
        val params = buildCommandParams(carId, command)
        StringTracker.track("车机命令==${params}")
        launchOnUITryCatch({
            // For example, a RETURN_CAR command skips the sending message, while PICK_CAR and all
            // other commands post CodeState(car_command_sending) before the request.
            if (command != BleCommandEnum.RETURN_CAR.command) {
                stateLiveData.value = CodeState(R.string.car_command_sending)
            }
            mCommandApiService.sendCarCommand(params)
        }, {
            // Only PICK_CAR and RETURN_CAR forward the server result. Every other command yields
            // CarCommandState(null), so observers learn that the command succeeded but get no
            // data.
            if (command == BleCommandEnum.PICK_CAR.command || command == BleCommandEnum.RETURN_CAR.command) {
                stateLiveData.value = CarCommandState(it.result)
            } else {
                stateLiveData.value = CarCommandState(null)
            }

        }, { msg, _ ->
            stateLiveData.value = ErrorInfo(msg)
        }, {
            // The fourth block overwrites whatever state came before it with EmptyState.
            stateLiveData.value = EmptyState
        }, true)


    }

    private fun buildReturnCarParams(bleData: String, carId: String?, code: String, keys: String): ArrayMap<String, String> {
        val params = arrayMapOf<String, String>()
        params["code"] = code
        params["bluetoothData"] = bleData
        // A null carId still produces a carId key instead of leaving the key out.
        params["carId"] = carId ?: ""
        params["token"] = keys
        return params
    }

    //获取车辆的ble Mac地址
    fun getBleMac(carId: String?) {
        launchOnUITryCatch({
            mCommandApiService.getBluetoothMac(carId)
        }, {
            // A failed request also posts DevBleInfo, wrapping null, so bus listeners must treat
            // null as the failure signal.
            sendBusMsg(DevBleInfo(it.result))
        }, { _, _ ->
            sendBusMsg(DevBleInfo(null))
        }, {}, true)
    }

    private fun buildBleReportParams(
        command: Int,
        status: Int,
        code: Int,
        carId: String?,
        startTime: Long?,
        endTime: Long,
        keys: String
    ): ArrayMap<String, Any?> {
        // The map uses Any? values so that numeric fields and the nullable carId and startTime go
        // in unconverted.
        val params = arrayMapOf<String, Any?>()
        params["status"] = status
        params["code"] = code
        params["command"] = command
        params["carId"] = carId
        params["startTime"] = startTime
        params["endTime"] = endTime
        params["token"] = keys
        return params
    }

    //获取蓝牙cmd密文
    fun getBleStrEncryption(bleLoc: String?, bleLen: Int?) {
        launchOnUITryCatch({
            mCommandApiService.getBluetoothStrEncryption(bleLoc, bleLen)
        }, {
            // As with getBleMac, a failure posts DevBleEncrypt(null) instead of posting nothing.
            sendBusMsg(DevBleEncrypt(it.result))
        }, { _, _ ->
            sendBusMsg(DevBleEncrypt(null))
        }, {}, true)
    }

    //上传蓝牙操作结果
    fun reportBleResult(command: Int, status: Int, code: Int, carId: String?, startTime: Long?, endTime: Long, keys: String) {
        val params = buildBleReportParams(command, status, code, carId, startTime, endTime, keys)
        // Every outcome block is empty, so the report's result and any error are dropped and
        // nothing is posted.
        launchOnUITryCatch({
            mCommandApiService.reportBluetoothData(params)
        }, {}, { _, _ ->
        }, {}, true)
    }

    //获取还车命令
    fun reportReturnCarBleResult(bleData: String, carId: String?, code: String, keys: String) {
        val params = buildReturnCarParams(bleData, carId, code, keys)
        launchOnUITryCatch({
            mCommandApiService.reportReturnCarBluetoothData(params)
        }, {
            // A failed request posts BleReturnCarInfo(null), so listeners receive exactly one
            // event either way.
            sendBusMsg(BleReturnCarInfo(it.result))
        }, { _, _ ->
            sendBusMsg(BleReturnCarInfo(null))
        }, {}, true)
    }

    /**
     * Holds the command result. It is non-null only for pick-car and return-car commands.
     */
    class CarCommandState(val carCommand: CarCommandBean?) : ViewModelBase()

}
