package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.viewmodel

import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.api.exception.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.carMapApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CarChargingSwitchStatusBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CarCheckBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.viewmodel.CarMapViewModel

class TakingCarViewModel : CarMapViewModel() {

    /**
     * Each state wraps one request's result, and most results may be null.
     */
    data class CancelGrabState(val carId: String) : ViewState()
    data class ChargingSwitchStatusState(val carChargingSwitchStatusBean: CarChargingSwitchStatusBean?) : ViewState()
    data class BonusCountdownState(val time: Int?) : ViewState()
    data class BaseCarCheckInfoState(val result: CarCheckBean?) : ViewState()
    data class UploadPhotosState(val photoList: List<String>?) : ViewState()

    //上传图片
    fun uploadPhotos(photoPath: HashMap<Int, Any>) {
        /**
         * When buildPhotoParts returns null, nothing is requested and no state is emitted, so no
         * loading dialog appears.
         */
        val list = buildPhotoParts(photoPath) ?: return
        launchOnUITryCatch(
            {
                // Loading is emitted before the request, so the dialog shows while the upload
                // runs.
                stateLiveData.value = LoadingState(R.string.dialog_loading_upload)
                carMapApiService.uploadPhotos(list)
            },
            {
                // Only successCode yields UploadPhotosState. Any other code becomes an ErrorState
                // that carries the server message and code.
                if (it.code == ApiErrorCode.successCode) {
                    stateLiveData.value = UploadPhotosState(it.result)
                } else {
                    stateLiveData.value = ErrorState(it.message,it.code)
                }
            },
            {
                // Thrown exceptions become an ErrorState with a mapped message and no code.
                stateLiveData.value = ErrorState(ExceptionHandler.errorMessages.toMessage(it))
            },
            {
                // NoError.instance replaces whatever state the earlier blocks emitted.
                stateLiveData.value = NoError.instance
            },
            isThrowException = true
        )
    }

    //完成代办车清洁任务-上传照片
    fun finishReserveCleanPhoto(taskNo: String, list: MutableList<String>?) {
        // A null list is passed on to buildReserveCleanPhotoParts unchanged.
        val requestParams = buildReserveCleanPhotoParts(taskNo, list)
        launchOnUITryCatch(
              {
                  stateLiveData.value = LoadingState(R.string.dialog_loading_upload)
                carMapApiService.finishReserveCleanPhoto(requestParams)
              },
              {
                  if (it.code == ApiErrorCode.successCode) {
                      stateLiveData.value = FinishReserveCleanPhotoState(it.result)
                  } else {
                      stateLiveData.value = ErrorState(it.message,it.code)

                  }
              },
              {
                  stateLiveData.value = ErrorState(ExceptionHandler.errorMessages.toMessage(it))
              },
              {
                  stateLiveData.value = NoError.instance
              },
              isThrowException = true
        )
    }

}
