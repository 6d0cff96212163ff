package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.viewmodel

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
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CleanAbnormalReportBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.viewmodel.CarMapViewModel

class TakingCarViewModel : CarMapViewModel() {

    /**
     * Every state for this screen, including loading, results and errors, goes through this one
     * LiveData, so observers must tell the states apart by type.
     */
    val takingStateLiveData = MutableLiveData<ViewState>()

    /**
     * 取车,上传车辆照片
     * @param carId 车辆Id
     * @param workNo 工单号
     * @param images 要上传的照片视频内容
     */
    fun uploadCarPhoto(
        carId: String,
        workNo: String,
        images: List<String>
    ) {
        // The params are built before the launch, outside the blocks given to launchOnUITryCatch,
        // so its error block does not see failures from building them.
        val params = buildPhotoParams(carId, workNo, images)

        launchOnUITryCatch(
            {
                // The loading state is posted before the request starts, so the view shows it for
                // the whole upload.
                takingStateLiveData.value = LoadingState(R.string.dialog_loading)
                getCarMapApiService().uploadCarWorkPhotos(params)
            },
            { result ->
                if (result?.code == ApiErrorCode.successCode) {
                    // The result is forwarded only when the code equals successCode, and it may
                    // still be null.
                    takingStateLiveData.value = UploadCarPhotoState(result?.result)
                } else {
                    takingStateLiveData.value = ErrorState(result.message, result.code)
                }
            },
            { error ->
                takingStateLiveData.value = ErrorState(ExceptionHandler.ErrorMessages.toMessage(error))
            },
            { takingStateLiveData.value = NoError },
            true
        )
    }

    data class CancelGrabState(val carId: String) : ViewState()

    data class ChargingSwitchStatusState(val carChargingSwitchStatusBean: CarChargingSwitchStatusBean?) : ViewState()

    data class BonusCountdownState(val time: Int?) : ViewState()

    /** 上传车辆取车照片成功 */
    data class UploadCarPhotoState(val result: Boolean?) : ViewState()

    data class CleanAbnormalReportReasonsState(val cleanAbnormalReasonList: List<CleanAbnormalReportBean>?) : ViewState()

    /** 获取车辆信息 */
    override fun getCarInfo(carId: String?) {
        launchOnUITryCatch(
            {
                takingStateLiveData.value = LoadingState(R.string.dialog_loading_card_detail)
                getCarMapApiService().getCarInfo(carId)
            },
            { result ->
                if (result?.code == ApiErrorCode.successCode) {
                    takingStateLiveData.value = CarInfoState(result?.result)
                } else {
                    takingStateLiveData.value = ErrorState(result.message, result.code)
                }
            },
            { error ->
                takingStateLiveData.value = ErrorState(ExceptionHandler.ErrorMessages.toMessage(error))
            },
            { takingStateLiveData.value = NoError },
            true
        )
    }
}
