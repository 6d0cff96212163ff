/*
 * Loads car-detail data from remote services and exposes each outcome through a single LiveData of
 * ViewState values. Each public method hands launchOnUITryCatch a request block, a handler for the
 * response, a handler whose argument goes to ExceptionHandler, a fourth block and the flag true.
 * Responses count as successful only when their code equals ApiErrorCode.successCode; those
 * results are wrapped in a method-specific ViewState subclass. The detail, limit-rule and grab
 * calls also emit LoadingState, ErrorState and NoError, while the pop-work and more-info calls
 * emit only their result.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.detail.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.dalvivo.network.error.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.common.extra.printLog
import com.fenviren.dj.dalvivo_check_control.common.viewmodel.CommonViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarMapApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.detail.model.CarLimitRuleBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model.CarMoreInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model.PopWorkBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.TakingCarBean
import com.fenviren.dj.dalvivo_check_control.ui.main.map.api.mMapAPiService
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.GrabCarBean

class CarDetailViewModel : CommonViewModel() {

    /**
     * Shared by every request, so a later assignment replaces an earlier one, and an observer that
     * is inactive at the time may only receive the latest value.
     */
    private val state = MutableLiveData<ViewState>()

    /**
     * Read-only view of state, so observers cannot post values themselves.
     */
    val viewState: LiveData<ViewState> get() {
        return state
    }

    data class PopWorkListState(val popWorkList: List<PopWorkBean>) : ViewState()
    fun getPopWorkData() {
        launchOnUITryCatch(
            { getCarMapApiService().getWorkCountdown() },
            {
                // A non-success code is only logged and no state is posted, so the view is not
                // told of the failure.
                if (it.code == ApiErrorCode.successCode) {
                    state.value = PopWorkListState(it.result)
                } else {
                    printLog("地图popwork获取失败==" + it.message)
                }
            },
            {
                ExceptionHandler.handleException(it)
            },
            { },
            true
        )
    }

    data class CarMoreInfoState(val carMoreInfoBean: CarMoreInfoBean?) : ViewState()

    /**
     * Publishes nothing on a failed code and ignores thrown errors, so observers get a
     * CarMoreInfoState only on success; its bean may be null.
     */
    fun getCarMoreInfo(carId: String) {
        launchOnUITryCatch(
            { getCarMapApiService().getCarMoreInfo(carId) },
            {
                if (it.code == ApiErrorCode.successCode) {
                    state.value = CarMoreInfoState(it.result)
                }
            },
            { },
            { },
            true
        )
    }

    data class CarInfoState(val takingCarBean: TakingCarBean) : ViewState()

    fun getCarInfo(carId: String?) {
        launchOnUITryCatch(
            {
                // Set inside the request block just before the call, so observers see the loading
                // text before any result or error state.
                state.value = LoadingState(R.string.dialog_loading_card_detail)
                getCarMapApiService().getTakingCarInfo(carId, false)
            },
            {
                if (it.code == ApiErrorCode.successCode) {
                    state.value = CarInfoState(it.result)
                } else {
                    // Carries the server message and code so the view can react to specific error
                    // codes.
                    state.value = ErrorState(it.message, it.code)
                }
            },
            {
                state.value = ErrorState(ExceptionHandler.handleException(it))
            },
            {
                // Posted by the fourth block to move observers out of the loading state.
                state.value = NoError
            },
            true
        )
    }

    data class CarLimitRuleState(val carLimitRuleBean: CarLimitRuleBean?) : ViewState()

    fun getCarLimitRule(carId: String) {
        launchOnUITryCatch(
            {
                state.value = LoadingState(R.string.dialog_loading)
                getCarMapApiService().getCarLimitRule(carId)
            },
            {
                if (it.code == ApiErrorCode.successCode) {
                    state.value = CarLimitRuleState(it.result)
                } else {
                    state.value = ErrorState(it.message, it.code)
                }
            },
            {
                state.value = ErrorState(ExceptionHandler.handleException(it))
            },
            {
                state.value = NoError
            },
            true
        )
    }


    /**
     * Carries carId alongside the result so the observer knows which car the grab applied to.
     */
    data class GrabCarState(val carId: String, val grabCarBean: GrabCarBean?) : ViewState()

    fun grabCar(carId: String, tipToFreeCar: Boolean, tipToComposeTask: Boolean, parkingId: String?) {
        launchOnUITryCatch(
            {
                state.value = LoadingState(R.string.dialog_loading_grab)
                // Sent through the map service rather than the car-map service used by the other
                // methods.
                mMapAPiService.grabCar(carId, tipToFreeCar, tipToComposeTask, parkingId)
            },
            {
                if (it.code == ApiErrorCode.successCode) {
                    state.value = GrabCarState(carId, it.result)
                } else {
                    state.value = ErrorState(it.message, it.code)
                }
            },
            {
                state.value = ErrorState(ExceptionHandler.handleException(it))
            },
            {
                state.value = NoError
            },
            true
        )
    }
}
