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
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.DisinfectionPhotoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.viewmodel.CarMapViewModel

/**
 * Both requests post to the inherited _taskInfoState, so observers tell results apart only by the
 * state's type.
 */
class TakingCarViewModel : CarMapViewModel() {

    /**
     * 取消抢单状态
     */
    data class CancelGrabState(val carId: String) : ViewState()

    /**
     * 车充电开关状态
     */
    data class ChargingSwitchStatusState(val carChargingSwitchStatusBean: CarChargingSwitchStatusBean?) : ViewState()

    /**
     * bonus倒计时状态
     */
    data class BonusCountdownState(val time: Int?) : ViewState()

    /**
     * 车险状态检查结果
     */
    data class CheckInsuranceStatusState(val result: Boolean?) : ViewState()

    /**
     * 消毒照片信息状态
     */
    data class DisinfectionPhotoInfoState(val disinfectionPhotoBean: DisinfectionPhotoBean?) : ViewState()

    /**
     * 获取消毒照片信息
     *
     * @param taskNo 任务编号
     */
    fun getDisinfectionPhotoInfo(taskNo: String) {
        launchOnUITryCatch({
            // Loading is posted inside the request block, immediately before the call is made.
            _taskInfoState.value = LoadingState(R.string.dialog_loading)
            getCarMapApiService().getDisinfectionPhotoInfo(taskNo)
        }, { bean ->
            if (bean.code == ApiErrorCode.successCode) {
                val result = bean.result
                _taskInfoState.value = DisinfectionPhotoInfoState(result)
            } else {
                _taskInfoState.value = ErrorState(bean.message, bean.code)
            }
        }, { e -> _taskInfoState.value = ErrorState(ExceptionHandler.errorMessage(e)) }, {
            // NoError is written to the shared state so it does not keep holding this request's
            // loading, result or error value.
            _taskInfoState.value = NoError.instance
        }, true)
    }

    /**
     * 获取库存信息
     */
    fun getInventoryInfo(taskNo: String) {
        launchOnUITryCatch({
            _taskInfoState.value = LoadingState(R.string.dialog_loading)
            getCarMapApiService().getInventoryInfo(taskNo)
        }, { bean ->
            if (bean.code == ApiErrorCode.successCode) {
                val result = bean.result
                // Inventory info reuses BaseCarCheckInfoState, so observers handle it in that
                // state's branch.
                _taskInfoState.value = BaseCarCheckInfoState(result)
            } else {
                _taskInfoState.value = ErrorState(bean.message, bean.code)
            }
        }, { e -> _taskInfoState.value = ErrorState(ExceptionHandler.errorMessage(e)) }, {
            _taskInfoState.value = NoError.instance
        }, true)
    }

}
