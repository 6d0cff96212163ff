/*
 * Loads one parking lot's basic info or its order list through mMainAPiService and publishes each
 * step as a ViewState on a single LiveData. Each public method hands launchOnUITryCatch four
 * blocks: one sets LoadingState and makes the request, one maps the response's code to a data or
 * error state, one turns a thrown error into ErrorState, and one sets NoError. Both methods write
 * the same stream, so a view sees whichever state was set last.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.near.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.api.exception.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.api.mMainAPiService
import com.fenviren.dj.dalvivo_check_control.ui.main.near.model.NearOrderBean
import com.fenviren.dj.dalvivo_check_control.ui.main.near.model.NearParkingBasicInfo

/**
 * 附近停车场数据viewmodel
 */
class NearViewNewModel : BaseViewModel() {
    data class ParkDataState(val parkingOrderList: List<NearOrderBean>?) : ViewState()
    data class ParkBasicInfoDataState(val nearParkingBasicInfo: NearParkingBasicInfo?) : ViewState()

    /**
     * Shared by both loaders; LiveData keeps only the latest value, and assigning value must
     * happen on the main thread.
     */
    private val mutableState = MutableLiveData<ViewState>()

    /**
     * 停车任务列表视图
     */
    fun getState(): LiveData<ViewState> = mutableState


    fun getParkingBasicData(parkingId: String) {
        launchOnUITryCatch(
            {
                // Loading is published before the request so the observer can show the
                // dialog_loading text while waiting.
                mutableState.value = LoadingState(R.string.dialog_loading)
                //获取停车场基本信息
                mMainAPiService.getParkingBasicInfo(parkingId)
            },
            {
                // Only a code equal to successCode counts as success; any other code becomes
                // ErrorState carrying the server's message and code.
                if (it.code == ApiErrorCode.successCode) {//如果请求成功
                    // A null result is passed through unchanged, so observers must handle a null
                    // nearParkingBasicInfo.
                    mutableState.value = ParkBasicInfoDataState(it.result)
                } else {//如果请求失败
                    mutableState.value = ErrorState(it.message, it.code)
                }
            },
            {
                // Thrown errors get a message from ExceptionHandler but no code, unlike the
                // server-reported failure above.
                mutableState.value = ErrorState(ExceptionHandler.ErrorMessages.getErrorMessage(it))
            },
            {
                // NoError is written last in this call, replacing the data or error state above.
                mutableState.value = NoError
            }, true
        )
    }


    /**
     * Same flow as getParkingBasicData, but publishes ParkDataState with the order list, which may
     * be null.
     */
    fun getParkData(parkingId: String) {
        launchOnUITryCatch(
            {
                mutableState.value = LoadingState(R.string.dialog_loading)
                //获取停车场订单列表
                mMainAPiService.getParkingOrders(parkingId)
            },
            {
                if (it.code == ApiErrorCode.successCode) {//如果请求成功
                    mutableState.value = ParkDataState(it.result)
                } else {//如果请求失败
                    mutableState.value = ErrorState(it.message, it.code)
                }
            },
            {
                mutableState.value = ErrorState(ExceptionHandler.ErrorMessages.getErrorMessage(it))
            },
            {
                mutableState.value = NoError
            }, true
        )
    }

}
