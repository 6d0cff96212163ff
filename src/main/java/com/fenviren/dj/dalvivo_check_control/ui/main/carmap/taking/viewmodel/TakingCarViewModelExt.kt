/*
 * Adds two extension functions that let TakingCarViewModel call the car-map API and report each
 * outcome through stateLiveData. Each posts a loading state, sends the request inside
 * launchOnUITryCatch, then turns the response into a typed result state or an ErrorState.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.viewmodel

import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.dalvivo.network.error.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarMapApiService

fun TakingCarViewModel.checkInsuranceStatus(workNo: String) {

    launchOnUITryCatch({
        stateLiveData.value = LoadingState(R.string.dialog_loading)
        getCarMapApiService().checkInsuranceOrderRepeat(workNo)
    }, {
        // Only the success code gives CheckInsuranceStatusState, with the result for workNo; any
        // other code keeps the server's message and code.
        if (it.code == ApiErrorCode.successCode) {
            stateLiveData.value = TakingCarViewModel.CheckInsuranceStatusState(it.result)
        } else {
            stateLiveData.value = ErrorState(it.message, it.code)
        }
    }, {
        // A thrown exception has no response code, so ExceptionHandler supplies the error text
        // instead.
        stateLiveData.value = ErrorState(ExceptionHandler.handleException(it))
    }, {
        stateLiveData.value = NoError
    },true)

}

fun TakingCarViewModel.reportInsurance(carId: String) {
    launchOnUITryCatch({
        stateLiveData.value = LoadingState(R.string.dialog_loading)
        getCarMapApiService().reportInsurance(carId)
    }, {
        // ReportInsuranceState carries the result for carId only when the code matches success.
        if (it.code == ApiErrorCode.successCode) {
            stateLiveData.value = TakingCarViewModel.ReportInsuranceState(it.result)
        } else {
            stateLiveData.value = ErrorState(it.message, it.code)
        }
    }, {
        stateLiveData.value = ErrorState(ExceptionHandler.handleException(it))
    }, {
        // Written in the fourth block, so NoError replaces the earlier state.
        stateLiveData.value = NoError
    },true)
}
