package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.viewmodel

import androidx.collection.ArrayMap
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.api.exception.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.common.extra.addPhotoPart
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarMapApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CarChargingSwitchStatusBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CarCheckBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.viewmodel.CarMapViewModel
import okhttp3.MultipartBody

class TakingCarViewModel : CarMapViewModel() {

    /**
     * 获取车状态成功
     */
    data class CarStatusState(val result: Int) : ViewState()

    data class CancelGrabState(val carId: String) : ViewState()

    /**
     * 获取充电开关状态
     */
    data class ChargingSwitchStatusState(val carChargingSwitchStatusBean: CarChargingSwitchStatusBean?) : ViewState()

    data class BonusCountdownState(val time: Int?) : ViewState()

    /**
     * 获取车辆检查信息结果
     */
    data class BaseCarCheckInfoState(val result: CarCheckBean?) : ViewState()

    /**
     * 查询充电开关状态
     */
    fun getChargingSwitchStatus(carId: String?) {
        /**
         * The loading state is posted before the request, and NoError is posted in the final block
         * after either outcome.
         */
        launchOnUITryCatch({
            stateLiveData.value = LoadingState(R.string.dialog_loading)
            getCarMapApiService().getCarChargingSwitchStatus(carId)
        }, {
            // A non-success code carries the server's message and code into ErrorState, while
            // thrown exceptions below give only a message.
            if (it.code == ApiErrorCode.successCode) {
                val carChargingSwitchStatusBean = it.result
                stateLiveData.value = ChargingSwitchStatusState(carChargingSwitchStatusBean)
            } else {
                stateLiveData.value = ErrorState(it.message, it.code)
            }
        }, {
            val errorMessage = ExceptionHandler.errorMessageOf(it)
            stateLiveData.value = ErrorState(errorMessage)
        }, {
            stateLiveData.value = NoError.instance
        }
            , true
        )
    }

    /**
     * Null ids are kept as map entries rather than dropped.
     */
    private fun buildOperatorCarParams(operatorId: String?, carId: String?): ArrayMap<String, Any?> {
        return ArrayMap<String, Any?>().also {
            it["operatorId"] = operatorId
            it["carId"] = carId
        }
    }

    override fun refreshCarInfo(carId: String?, parkingId: String?) {
        launchOnUITryCatch({
            stateLiveData.value = LoadingState(R.string.dialog_loading_card_detail)
            getCarMapApiService().getTakingCarInfo(carId, parkingId)
        }, {
            if (it.code == ApiErrorCode.successCode) {
                val refreshCarInfoState = RefreshCarInfoState(it.result)
                stateLiveData.value = refreshCarInfoState
            } else {
                stateLiveData.value = ErrorState(it.message, it.code)
            }
        }, {
            val errorMessage = ExceptionHandler.errorMessageOf(it)
            stateLiveData.value = ErrorState(errorMessage)
        }, {
            stateLiveData.value = NoError.instance
        }
            , true
        )
    }

    /**
     * images must hold at least five entries, in this fixed order: left front, right behind,
     * driver seat, rear seat, dashboard. An entry equal to the literal string "null" marks a slot
     * with no photo, and that slot is left out of the form. With fewer than five entries the
     * indexing throws, and a null list sends taskNo alone.
     */
    private fun buildCarPhotoParts(taskNo: String, images: List<String>?): List<MultipartBody.Part> {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        builder.addFormDataPart("taskNo", taskNo)
        images?.let { imgs ->
            if (imgs[0] != "null") {
                builder.addPhotoPart("leftfront", imgs[0])
            }
            if (imgs[1] != "null") {
                builder.addPhotoPart("rightBehind", imgs[1])
            }
            if (imgs[2] != "null") {
                builder.addPhotoPart("driverSeat", imgs[2])
            }
            if (imgs[3] != "null") {
                builder.addPhotoPart("rearSeat", imgs[3])
            }
            if (imgs[4] != "null") {
                builder.addPhotoPart("dashBoard", imgs[4])
            }
        }
        // taskNo is always added above, so the builder never has zero parts and build() does not
        // throw for an empty form.
        return builder.build().parts as MutableList<MultipartBody.Part>
    }
}
