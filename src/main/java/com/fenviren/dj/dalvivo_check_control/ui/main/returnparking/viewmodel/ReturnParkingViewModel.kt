/*
 * Loads the detail of one return parking spot through mReturnParkingApiService and publishes each
 * stage as a ViewState on a single private MutableLiveData, which observers read through
 * cancelJobs. A fetch first posts a loading state, then either a ReturnParkingDetailState or an
 * ErrorState. The last block passed to launchOnUITryCatch posts NoError.instance.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.returnparking.viewmodel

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
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.MapParkingBean
import com.fenviren.dj.dalvivo_check_control.ui.main.returnparking.api.mReturnParkingApiService

class ReturnParkingViewModel : BaseViewModel() {

    private val uiState = MutableLiveData<ViewState>()

    val cancelJobs: LiveData<ViewState>
        get() = uiState

    fun fetchReturnParkingDetail(
        parkingId: String,
        deliveryOrderNo: String
    ) {
        launchOnUITryCatch({
            // The loading state is posted before the request starts, so observers see it before
            // any result or error.
            uiState.value = LoadingState(R.string.dialog_loading)
            mReturnParkingApiService.getParkingDetail(parkingId, deliveryOrderNo)
        }, { result ->
            if (result.code == ApiErrorCode.successCode) {
                uiState.value = ReturnParkingDetailState(
                    result.result
                )
            } else {
                uiState.value = ErrorState(result.message, result.code)
            }
        }, {
            // Thrown errors become a message through ExceptionHandler.ErrorMessages.parse, and no
            // error code is passed here.
            uiState.value = ErrorState(ExceptionHandler.ErrorMessages.parse(it))
        }, {
            uiState.value = NoError.instance
        }, true)

    }

    // Return parking detail loaded successfully
    class ReturnParkingDetailState(val mapParkingBean: MapParkingBean?) :
        ViewState() {
        /**
         * Equality depends only on mapParkingBean, so two states carrying equal beans compare
         * equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ReturnParkingDetailState) return false

            if (mapParkingBean != other.mapParkingBean) return false

            return true
        }

        override fun hashCode(): Int {
            // A null bean hashes to 0, because Kotlin's hashCode on a nullable value returns 0 for
            // null.
            return mapParkingBean.hashCode()
        }

        override fun toString(): String {
            return "ReturnParkingDetailState(mapParkingBean=$mapParkingBean)"
        }
    }
}
