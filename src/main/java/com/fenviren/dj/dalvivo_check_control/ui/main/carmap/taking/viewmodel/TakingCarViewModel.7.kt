package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.viewmodel

import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.api.exception.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarMapApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CarChargingSwitchStatusBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CarCheckBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.viewmodel.CarMapViewModel

class TakingCarViewModel : CarMapViewModel() {


    /**
     * 获取车身类型
     */
    fun getCarBodyTypes() {
        launchOnUITryCatch(
            {
                // The loading state is set inside the request block, right before the call, so the
                // dialog shows only once the request runs.
                viewState.value = LoadingState(R.string.dialog_loading_card_detail)
                getCarMapApiService().getCarBodyTypes()
            }, {
                // Success is judged by the response's own code, not by the call returning; any
                // other code passes the server's message and code to ErrorState.
                if (it.code == ApiErrorCode.successCode)
                    viewState.value = PhotoMapState(it.result)
                else
                    viewState.value = ErrorState(it.message, it.code)
            }, {
                // A thrown exception has no server code, so only the mapped message is passed on.
                val errorMessage = ExceptionHandler.ErrorMessages.getErrorMessage(it)
                viewState.value = ErrorState(errorMessage)
            }, {
                viewState.value = NoError
            }, true
        )
    }


    /**
     * 检查是否显示空闲车位地图
     */
    fun checkShowIdleParkingMap(carId: String?, workNo: String?) {
        launchOnUITryCatch(
            {
                getCarMapApiService().checkShowIdleParkingMap(carId, workNo)
            }, {
                // A non-success code sets no view state here, so observers keep the previous
                // state.
                if (it.code == ApiErrorCode.successCode)
                    viewState.value = ShowIdleParkingMapState(it.result)
                else {
                    it.message
                    it.code
                }
            }, {
            }, {
            }, true
        )
    }

    /**
     * 获取附近车位信息
     */
    fun getNearParkingInfo(carId: String?, parkingId: String) {
        launchOnUITryCatch(
            {
                viewState.value = LoadingState(R.string.dialog_loading)
                getCarMapApiService().getNearParkingInfo(carId, parkingId)
            }, {
                if (it.code == ApiErrorCode.successCode)
                    viewState.value = NearParkingInfoState(it.result)
                else
                    viewState.value = ErrorState(it.message, it.code)
            }, {
                val errorMessage = ExceptionHandler.ErrorMessages.getErrorMessage(it)
                viewState.value = ErrorState(errorMessage)
            }, {
                viewState.value = NoError
            }, true
        )
    }

    data class ChargingSwitchStatusState(val carChargingSwitchStatusBean: CarChargingSwitchStatusBean?) :
        ViewState()

    data class BonusCountdownState(val time: Int?) : ViewState()

    data class BaseCarCheckInfoState(val result: CarCheckBean?) : ViewState()

    data class PhotoMapState(val map: Map<String, String>?) : ViewState()

    /**
     * carId is private, so observers cannot read it, though it still takes part in equals and
     * toString.
     */
    data class CancelGrabState(private val carId: String) : ViewState()


}
