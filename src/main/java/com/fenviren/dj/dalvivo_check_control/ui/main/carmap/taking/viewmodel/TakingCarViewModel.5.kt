package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.viewmodel

import androidx.collection.ArrayMap
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.api.exception.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarMapApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CarChargingSwitchStatusBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CleanCancelReserveBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.SendCarArrivedBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.viewmodel.CarMapViewModel

/**
 * Every result goes out through the shared stateLiveData from CarMapViewModel, so the view tells
 * outcomes apart by which ViewState subclass it receives.
 */
class TakingCarViewModel : CarMapViewModel() {

    /**
     * 取消抢单状态
     */
    data class CancelGrabState(val carId: String) : ViewState()

    /**
     * 车辆充电开关状态
     */
    data class ChargingSwitchStatusState(val carChargingSwitchStatusBean: CarChargingSwitchStatusBean?) : ViewState()

    /**
     * 奖励倒计时状态
     */
    data class BonusCountdownState(val time: Int?) : ViewState()

    /**
     * 送车到达状态
     */
    data class SendCarArrivedState(val result: SendCarArrivedBean?) : ViewState()

    /**
     * 取消预约
     */
    data class CleanCancelReserveState(val cleanCancelReserveList: MutableList<CleanCancelReserveBean>?) : ViewState()

    fun sendCarArrived(workNo: String) {
        /**
         * This request sends workNo as a key-value body under "workNo", while startOffToClean
         * passes workNo as a plain argument.
         */
        val map = ArrayMap<String, Any>()
        map["workNo"] = workNo
        launchOnUITryCatch(
                {
                    // Posted before the request starts so the loading dialog is visible while it
                    // runs.
                    stateLiveData().value = LoadingState(R.string.dialog_loading)
                    getCarMapApiService().sendCarArrived(map)
                },
                {
                    if (it.code == ApiErrorCode.successCode) {
                        stateLiveData().value = SendCarArrivedState(it.result)
                    } else {
                        // A non-success response keeps both the server message and its code,
                        // whereas a thrown exception below yields only a message.
                        stateLiveData().value = ErrorState(it.message, it.code)
                    }
                },
                {
                    val error = ExceptionHandler.errorMessages.getErrorMessage(it)
                    stateLiveData().value = ErrorState(error)
                },
                {
                    // The last handler sets the shared state back to NoError.
                    stateLiveData().value = NoError.instance
                },
                true
        )
    }

    /**
     * 开始前往洗车
     */
    fun startOffToClean(workNo: String) {
        launchOnUITryCatch(
                {
                    stateLiveData().value = LoadingState(R.string.dialog_loading)
                    getCarMapApiService().startOffToClean(workNo)
                },
                {
                    if (it.code == ApiErrorCode.successCode) {
                        stateLiveData().value = StartOffToCleanState(it.result)
                    } else {
                        stateLiveData().value = ErrorState(it.message, it.code)
                    }
                },
                {
                    val error = ExceptionHandler.errorMessages.getErrorMessage(it)
                    stateLiveData().value = ErrorState(error)
                },
                {
                    stateLiveData().value = NoError.instance
                },
                true
        )
    }

    /**
     * 获取奖励倒计时
     */
    fun getBonusCountdown(workNo: String?) {
        // This posts no loading state and has empty error handlers, so a failed or thrown
        // countdown fetch leaves the view unchanged. workNo may be null and is passed on as is.
        launchOnUITryCatch(
                {
                    getCarMapApiService().getBonusCountdown(workNo)
                },
                {
                    // Failed responses are ignored; no error state is posted
                    if (it.code == ApiErrorCode.successCode) {
                        // The result is nullable, so the view receives a BonusCountdownState even
                        // when the countdown is missing.
                        stateLiveData().value = BonusCountdownState(it.result)
                    }
                },
                {
                },
                {
                },
                true
        )
    }
}
