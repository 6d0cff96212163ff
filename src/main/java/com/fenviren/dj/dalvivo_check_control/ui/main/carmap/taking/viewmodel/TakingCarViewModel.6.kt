package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.viewmodel

import androidx.collection.ArrayMap
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.api.exception.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarMapApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CarChargingSwitchStatusBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CarCheckBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CleanAbnormalReportBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.viewmodel.CarMapViewModel

/**
 * Every outcome is published through the one stateLiveData inherited from CarMapViewModel, so
 * observers tell results apart by the state's type.
 */
class TakingCarViewModel : CarMapViewModel() {

    /**
     * carId is private but still part of the data class equality, so cancel states for different
     * cars are unequal even though the id can't be read.
     */
    data class CancelGrabState(private val carId: String) : ViewState()

    data class BonusCountdownState(
            val time: Int?
    ) : ViewState()

    data class BaseCarCheckInfoState(
            val result: CarCheckBean?
    ) : ViewState()

    data class CleanAbnormalReportReasonsState(
            val cleanAbnormalReasonList: List<CleanAbnormalReportBean>?
    ) : ViewState()

    data class ChargingSwitchStatusState(
            val carChargingSwitchStatusBean: CarChargingSwitchStatusBean?
    ) : ViewState()

    /**
     * 加载清洁异常上报原因
     */
    fun loadCleanAbnormalReportReasons(workNo: String) {
        /**
         * The blocks passed are, in order: the request, handling of a returned response, handling
         * of a thrown error, and one that sets NoError.
         */
        launchOnUITryCatch(
                {
                    stateLiveData.value = LoadingState(R.string.dialog_loading)
                    getCarMapApiService().getCleanAbnormalReportReasons(workNo)
                },
                { result ->
                    if (result.code == ApiErrorCode.SUCCESS) {
                        // The list may be null and is passed on unchanged.
                        stateLiveData.value = CleanAbnormalReportReasonsState(result.result)
                    } else {
                        // A response with a non-success code keeps the server's message and code,
                        // while a thrown error gets only a generic message.
                        stateLiveData.value = ErrorState(result.message, result.code)
                    }
                },
                { error ->
                    stateLiveData.value = ErrorState(ExceptionHandler.ErrorMessages.getErrorMessage(error))
                },
                { stateLiveData.value = NoError },
                true
        )
    }

    /**
     * 停止充电
     */
    fun stopCharging(carId: String?, operatorId: String?, chargingNo: String?) {
        // The request parameters are built before the request is launched
        val map = buildChargingParams(carId, operatorId, chargingNo)
        launchOnUITryCatch(
                {
                    stateLiveData.value = LoadingState(R.string.dialog_loading_stop_charging)
                    getCarMapApiService().stopCharging(map)
                },
                { result ->
                    if (result.code == ApiErrorCode.SUCCESS) {
                        stateLiveData.value = StopChargingState(result.result)
                    } else {
                        stateLiveData.value = ErrorState(result.message, result.code)
                    }
                },
                { error ->
                    stateLiveData.value = ErrorState(ExceptionHandler.ErrorMessages.getErrorMessage(error))
                },
                { stateLiveData.value = NoError },
                true
        )
    }

}
