package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.viewmodel

import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.api.exception.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.common.extra.addFilePart
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.apiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CarChargingSwitchStatusBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CarCheckBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CarPhotoConfigBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.viewmodel.CarMapViewModel
import okhttp3.MultipartBody

class TakingCarViewModel : CarMapViewModel() {
    //取消抢车或被抢车返回
    data class CancelGrabState(private val carId: String) : ViewState()

    data class ChargingSwitchStatusState(val carChargingSwitchStatusBean: CarChargingSwitchStatusBean?) : ViewState()

    data class BonusCountdownState(val time: Int?) : ViewState()

    data class CarPhotoConfigState(val carPhotoConfigBean: CarPhotoConfigBean?) : ViewState()

    data class BaseCarCheckInfoState(val result: CarCheckBean?) : ViewState()

    //清洗车取消抢车
    fun cancelGrab(carId: String?,reason:String?) {
        launchOnUITryCatch({
            // Loading is shown before the request is sent, and the fourth handler later replaces
            // it with NoError.
            viewStateLiveData.value = LoadingState(R.string.dialog_loading_grab)
            apiService.cancelGrab(carId,reason)
        }, {
            if (it.code == ApiErrorCode.successCode) {
                val result = it.result
                // carId must be non-null here, or a successful reply throws.
                viewStateLiveData.value =
                    CancelGrabState(carId!!)
            } else {
                viewStateLiveData.value =
                    ErrorState(it.message, it.code)
            }
        }, {
            viewStateLiveData.value =
                ErrorState(ExceptionHandler.ErrorMessages.getErrorMessage(it))
        }, { viewStateLiveData.value = NoError.instance }, true)
    }

    // 加载清洗取消原因
    fun getCleanCancelReasons() {

        launchOnUITryCatch({
            viewStateLiveData.value = LoadingState(R.string.dialog_loading)
            apiService.getCleanCancelReasons()
        }, {
            if (it.code == ApiErrorCode.successCode) {
                val result = it.result
                viewStateLiveData.value =
                    CleanCancelReserveState(
                        result
                    )
            } else {
                viewStateLiveData.value =
                    ErrorState(it.message, it.code)
            }
        }, {
            viewStateLiveData.value =
                ErrorState(ExceptionHandler.ErrorMessages.getErrorMessage(it))
        }, { viewStateLiveData.value = NoError.instance }, true)

    }

    private fun buildPhotoParts(hashMap: HashMap<Int, Any?>): List<MultipartBody.Part>? {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        var index = 0
        // Null values are skipped and every other value must be a String, or the cast throws. Part
        // order follows the map's iteration order: {1:"a", 2:null, 3:"b"} gives two "photos"
        // parts.
        hashMap.entries.forEach {
            if (it.value != null) {
                index++
                builder.addFilePart("photos", it.value as String)
            }
        }
        // OkHttp's MultipartBody.Builder.build() throws when no part was added, so an all-null map
        // returns null instead of an empty list.
        if (index == 0) {
            return null
        }
        return builder.build().parts() as MutableList<MultipartBody.Part>
    }

}
