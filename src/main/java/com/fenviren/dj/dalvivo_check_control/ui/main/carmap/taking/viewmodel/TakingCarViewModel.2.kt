package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.viewmodel

import com.fenviren.dj.dalvivo_check_control.api.exception.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarMapApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CarChargingSwitchStatusBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.TakingCarBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.viewmodel.CarMapViewModel

// State classes for the taking-car screen, plus loading of car status and car photo configuration.
class TakingCarViewModel : CarMapViewModel() {
    data class CarStatusState(val result: Int) : ViewState()


    /**
     * 检查车辆状态
     *
     * @param carId 车辆ID
     */
    override fun onCarStatusChanged(carId: String?) {

        launchOnUITryCatch({
            // Loading state is posted before the request starts, so the dialog is visible while
            // the call runs.
            mutableViewState().value = LoadingState(com.fenviren.dj.dalvivo_check_control.R.string.dialog_loading_card_detail)
            //单个车状态接口
            getCarMapApiService().getCarStatus(carId)
        }, onSuccess = { baseBean ->
            if (baseBean.code == ApiErrorCode.successCode) {
                // The result arrives untyped, so casting to Number rather than Int accepts any
                // numeric form (2.0 becomes 2); a missing or non-numeric result fails this cast.
                val result = (baseBean.result as Number).toInt()
                mutableViewState().value = CarStatusState(result)
            } else {
                mutableViewState().value = ErrorState(baseBean.message, baseBean.code)
            }
        }, onError = { throwable ->
            mutableViewState().value = ErrorState(ExceptionHandler.ErrorMessages.fromThrowable(throwable))
        }, onComplete = {
            mutableViewState().value = NoError
        }, showLoading = true)
    }

    /**
     * 获取拍照配置项
     */
    fun getCarPhotoConfig() {

        launchOnUITryCatch({
            mutableViewState().value = LoadingState(com.fenviren.dj.dalvivo_check_control.R.string.dialog_loading_card_detail)

            getCarMapApiService().getCarPhotoConfig()
        }, onSuccess = { baseBean ->
            if (baseBean.code == ApiErrorCode.successCode) {

                val result = baseBean.result
                mutableViewState().value = CarPhotoConfigState(result)

            } else {
                // Unlike the car status call, a server rejection here reports the same empty
                // message and -2 code as a thrown error, so the server's own message is dropped.
                mutableViewState().value = ErrorState("", -2)
            }
        }, onError = {
            mutableViewState().value = ErrorState("", -2)
        }, onComplete = {
            mutableViewState().value = NoError
        }, showLoading = true)
    }

    data class TakingCarInfoState(val takingCarBean: TakingCarBean) : ViewState()

    /**
     * The car ID is private, so observers cannot read it, though it still takes part in equals.
     */
    data class CancelGrabState(private val carId: String) : ViewState()

    data class ChargingSwitchStatusState(val carChargingSwitchStatusBean: CarChargingSwitchStatusBean?) : ViewState()

    data class BonusCountdownState(val time: Int?) : ViewState()
}
