/*
 * Fetches a franchisee's details and parses a charging QR code through the car-map API, and
 * publishes each step as a ViewState on one shared LiveData. Each request runs in four blocks
 * passed to launchOnUITryCatch: the first posts a loading state and makes the call, the second
 * turns the response into a result or an error, the third turns a thrown exception into an error,
 * and the fourth posts NoError.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.capture.viewmodel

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
import com.fenviren.dj.dalvivo_check_control.ui.main.capture.model.QrCodeBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarMapApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.model.ChargingBrandBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.model.ChargingCompanyBean

class CaptureViewModel : BaseViewModel() {

    /**
     * Both requests write here, so a later request's states replace an earlier one's in the
     * observed value.
     */
    private val stateLiveData = MutableLiveData<ViewState>()
    /**
     * Read-only view of stateLiveData that callers observe.
     */
    val cancelJobs: LiveData<ViewState>
        get() = stateLiveData

    //充电下单二维码-解析二维码码内容
    data class ParseQrCodeState(val qrCodeBean: QrCodeBean?) : ViewState()

    //充电下单二维码-获取加盟商信息
    data class ChargingCompanyState(var companyBean: ChargingCompanyBean?) : ViewState()

    //充电下单二维码-获取充电品牌信息
    data class ChargingBrandState(var chargingBrandList: List<ChargingBrandBean>?) : ViewState()

    /**
     * 充电下单二维码-获取加盟商信息
     */
    fun getChargingCompany(companyCode: String) {
        launchOnUITryCatch(
            {
                // Posted before the network call so the view can show the loading dialog while it
                // waits.
                stateLiveData.value = LoadingState(R.string.dialog_loading)
                getCarMapApiService().getChargingCompany(companyCode)
            },
            {
                // Only the SUCCESS code produces a result state, and that result may still be
                // null.
                if (it.code == ApiErrorCode.SUCCESS) {
                    stateLiveData.value = ChargingCompanyState(it.result)
                } else {
                    // Passes the server's own message and code through to the view.
                    stateLiveData.value = ErrorState(it.message, it.code)
                }
            },
            {
                // Exceptions carry no server code, so only the handler's message is passed.
                stateLiveData.value =
                    ErrorState(ExceptionHandler.message(it))
            },
            {
                stateLiveData.value = NoError
            },true)
    }

    /**
     * 充电下单二维码-解析二维码码内容
     */
    fun parseQrCode(companyCode: String, qrCodeContent: String) {
        launchOnUITryCatch(
            {
                stateLiveData.value = LoadingState(R.string.dialog_loading)
                // The raw QR content is sent to the API together with the company code.
                getCarMapApiService().parseChargeQrCode(companyCode, qrCodeContent)
            },
            {
                if (it.code == ApiErrorCode.SUCCESS) {
                    stateLiveData.value = ParseQrCodeState(it.result)
                } else {
                    stateLiveData.value = ErrorState(it.message, it.code)
                }
            },
            {
                stateLiveData.value =
                    ErrorState(ExceptionHandler.message(it))
            },
            {
                // Replaces the earlier value, so observers should act on result and error states
                // as they arrive.
                stateLiveData.value = NoError
            },true
        )
    }

}
