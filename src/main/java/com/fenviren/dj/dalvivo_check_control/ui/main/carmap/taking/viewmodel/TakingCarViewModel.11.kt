package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.viewmodel

import androidx.collection.ArrayMap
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
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.viewmodel.CarMapViewModel

// Excerpt: this file shows one section of the view model. It covers the disinfection photo upload,
// the charging status query, the helpers that build request parameters, and several view state holders.
// Members used here but declared in other sections:
//   private fun buildPhotoParts(taskNo: String, images: List<String>?): List<MultipartBody.Part>
//   private fun buildOperatorParams(operatorId: String, connectorId: String?): ArrayMap<String, Any?>
//   data class ChargingStatusState(chargingStatusBean: CarChargingStatusBean?, isShowQuerySuccess: Boolean)
class TakingCarViewModel : CarMapViewModel() {

    fun uploadDisinfectionPhoto(taskNo: String, images: List<String>?) {
        // Parts are built before launchOnUITryCatch, so anything buildPhotoParts throws is outside
        // its error handling.
        val partsList = buildPhotoParts(taskNo, images)
        launchOnUITryCatch({
            stateLiveData.value =
                LoadingState(R.string.dialog_loading_upload)
            getCarMapApiService().uploadDisinfectionPhotoAsync(partsList)
        }, {
            if (it.code == ApiErrorCode.successCode) {
                stateLiveData.value =
                    UploadDisinfectionPhotoState(result = it.result)
            } else {
                // A non-success response keeps the server's message and code; the exception branch
                // below has no code to pass.
                stateLiveData.value = ErrorState(it.message, it.code)
            }
        }, {
            stateLiveData.value =
                ErrorState(ExceptionHandler.exception2Message(it))
        }, {
            stateLiveData.value = NoError.instance
        }, isTransmit = true)
    }

    override fun getChargingStatus(operatorId: String, showLoading: Boolean, connectorId: String?) {
        val map = buildOperatorParams(operatorId, connectorId)

        launchOnUITryCatch({
            if (showLoading)
                stateLiveData.value =
                    LoadingState(R.string.dialog_loading_query_charging)
            getCarMapApiService().getChargingStatusAsync(map)
        }, {
            if (it.code == ApiErrorCode.successCode) {
                stateLiveData.value =
                    ChargingStatusState(
                        chargingStatusBean = it.result,
                        isShowQuerySuccess = showLoading
                    )
            } else {
                // Failures are still reported when showLoading is false; only the loading and
                // reset states are skipped.
                stateLiveData.value =
                    ErrorState(it.message, it.code)
            }
        }, {
            stateLiveData.value =
                ErrorState(ExceptionHandler.exception2Message(it))
        }, {
            // NoError is emitted only when a LoadingState was set above, so silent refreshes leave
            // the current state alone.
            if (showLoading) {
                stateLiveData.value = NoError.instance
            }
        }, isTransmit = true)
    }

    private fun buildPhotoParams(
        carId: String,
        taskNo: String,
        images: List<String>
    ) = ArrayMap<String, Any>().apply {
        put("carId", carId)
        put("workNo", taskNo)
        // With fewer than three images none of the side keys is added, and images beyond the third
        // are ignored.
        if (images.size >= 3) {
            // Position matters: index 0 is driverSide, 1 is viceSide, 2 is trail.
            put("driverSide", images[0])
            put("viceSide", images[1])
            put("trail", images[2])
        }
    }

    private fun buildChargingParams(
        operatorId: String,
        connectorId: String,
        carId: String
    ) = ArrayMap<String, Any>().apply {
        put("operatorId", operatorId)
        put("connectorId", connectorId)
        put("carId", carId)
    }

    data class CancelGrabState(val carId: String) : ViewState()

    data class BonusCountdownState(val time: Int?) : ViewState()
    data class ChargingSwitchStatusState(val carChargingSwitchStatusBean: CarChargingSwitchStatusBean?) :
        ViewState()

    data class CarPhotoConfigState(val carPhotoConfigBean: CarPhotoConfigBean?) : ViewState()
    data class UploadDisinfectionPhotoState(val result: Any?) :
        ViewState()
}
