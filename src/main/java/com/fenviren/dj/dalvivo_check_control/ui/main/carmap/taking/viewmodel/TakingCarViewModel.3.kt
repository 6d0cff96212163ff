package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.api.exception.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarMapApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CarChargingSwitchStatusBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CarPhotoConfigBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.TakingCarBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.viewmodel.CarMapViewModel

/**
 * All results of this view model go through one LiveData, so an observer tells requests apart only
 * by the ViewState subtype it receives.
 */
class TakingCarViewModel : CarMapViewModel() {

    /**
     * 对外的ViewState,声明成LiveData方便刷新
     */
    val viewState: MutableLiveData<ViewState> = MutableLiveData()
    /**
     * Read-only view of viewState for observers.
     */
    val state: LiveData<ViewState> get() = viewState

     /**
     * 取车信息
     */
    data class TakingCarInfoState(val takingCarBean: TakingCarBean) : ViewState()

    /**
     * 取消取车
     */
    data class CancelGrabState(private val carId: String) : ViewState()

    /**
     * 充电开关
     */
    data class ChargingSwitchStatusState(val carChargingSwitchStatusBean: CarChargingSwitchStatusBean?) : ViewState()

    /**
     * 加价倒计时
     */
    data class BonusCountdownState(val time: Int?) : ViewState()

    /**
     * 车辆照片配置
     */
    data class CarPhotoConfigState(val carPhotoConfigBean: CarPhotoConfigBean?) : ViewState()

    /**
     * carId is passed to the request as given, including null.
     */
    override fun getTakingCarInfo(carId: String?) {
            launchOnUITryCatch({
                //加载中...
                viewState.value = LoadingState(R.string.dialog_loading_card_detail)
                // Loading is posted before the request so the dialog shows while it runs.
                getCarMapApiService().getTakingCarInfo(carId)
            }, {
                // Any code other than successCode posts an ErrorState with the server's message
                // and code, and result is read only on success.
                if (it.code == ApiErrorCode.successCode) {
                    viewState.value = TakingCarInfoState(it.result)
                } else {
                    viewState.value = ErrorState(it.message,it.code)
                }
            }, {
                // A thrown failure has no server code, so only the message from ExceptionHandler
                // is posted.
                viewState.value = ErrorState(ExceptionHandler.ErrorMessages.toMessage(it))
            }, {
                // Posts the shared NoError.instance, replacing whatever state was last posted.
                viewState.value = NoError.instance
            }, true)
    }

    /**
     * 获取材料地图
     */
    fun loadMaterialMap() {
        // Same flow as getTakingCarInfo, with its own loading text and MaterialMapState on
        // success.
        launchOnUITryCatch({
            //加载中...
            viewState.value = LoadingState(R.string.dialog_loading_grab)
            getCarMapApiService().getMaterialMap()
        }, {
            if (it.code == ApiErrorCode.successCode) {
                viewState.value = MaterialMapState(it.result)
            } else {
                viewState.value = ErrorState(it.message, it.code)
            }
        }, {
            viewState.value = ErrorState(ExceptionHandler.ErrorMessages.toMessage(it))
        }, {
            viewState.value = NoError.instance
        }, true)
    }
}
