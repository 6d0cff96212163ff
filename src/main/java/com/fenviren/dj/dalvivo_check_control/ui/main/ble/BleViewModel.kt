/*
 * Fetches a car's Bluetooth MAC info and BLE encryption data from the car command API and
 * publishes each outcome into one ViewState LiveData. Each request posts a success state holding
 * the response's result only when the code equals ApiErrorCode.successCode. Any other code, or the
 * error path, becomes an ErrorState instead. Observers must therefore switch on the state type.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.ble

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.api.exception.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarCommandApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model.DevBleEncryptBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model.DevBleInfoBean

class BleViewModel : BaseViewModel() {
    /**
     * Both requests share this LiveData, so the latest response of either kind overwrites the
     * previous value.
     */
    private val state = MutableLiveData<ViewState>()

    data class DevBleInfoState(val devBleInfoBean: DevBleInfoBean) : ViewState() {
        // Logs under the name DevBleState rather than the class name.
        override fun toString() = "DevBleState(devBleInfoBean=$devBleInfoBean)"
    }

    data class DevBleEncryptState(val devBleEncryptBean: DevBleEncryptBean) : ViewState()

    /** 获取状态 */
    fun cancelJobs(): LiveData<ViewState> {
        /**
         * Returns the state LiveData only; nothing is cancelled here.
         */
        return state
    }

    /** 查询BLE信息 */
    fun getBleMac(carId: String?) {
        launchOnUITryCatch(
            {
                getCarCommandApiService().getBluetoothMac(carId)
            },
            { result ->

                when (result.code) {
                    ApiErrorCode.successCode -> {
                        state.value = DevBleInfoState(result.result)
                    }
                    else -> {
                        // Non-success codes keep the server's message and code.
                        state.value = ErrorState(result.message, result.code)
                    }
                }
            },
            {
                // This path builds its message through ExceptionHandler and sets no code.
                state.value = ErrorState(ExceptionHandler.ErrorMessages.messageOf(it))
            },
            {
            },
            handleCancellationExceptionManually = true
        )
    }

    /**
     * 蓝牙加密
     * @param bleLoc [String]
     * @param bleLen [Int]
     */
    fun getBleStrEncryption(bleLoc: String?, bleLen: Int?) {
        // bleLoc and bleLen are passed through unchecked, nulls included.
        launchOnUITryCatch(
            {
                getCarCommandApiService().getBluetoothEncryption(bleLoc, bleLen)
            },
            { result ->
                when (result.code) {
                    ApiErrorCode.successCode -> {
                        state.value = DevBleEncryptState(result.result)
                    }
                    else -> {
                        state.value = ErrorState(result.message, result.code)
                    }
                }
            },
            {
                state.value = ErrorState(ExceptionHandler.ErrorMessages.messageOf(it))
            },
            {
            },
            handleCancellationExceptionManually = true
        )

    }

}
