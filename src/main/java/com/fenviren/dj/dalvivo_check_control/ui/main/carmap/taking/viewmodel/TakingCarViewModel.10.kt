package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.viewmodel

import androidx.collection.ArrayMap

import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.api.exception.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import com.fenviren.dj.dalvivo_check_control.common.extra.addFileFormDataPart
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarMapApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CarChargingSwitchStatusBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CarCheckBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.StartWorkBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.viewmodel.CarMapViewModel

import okhttp3.MultipartBody

class TakingCarViewModel : CarMapViewModel() {
    /**
     * 取消抢单
     */
    data class CancelGrabState(val carId: String) : ViewState()
    /**
     * 获取充电开关状态
     */
    data class ChargingSwitchStatusState(val carChargingSwitchStatusBean: CarChargingSwitchStatusBean?) : ViewState()
    /**
     * 奖励倒计时
     */
    data class BonusCountdownState(val time: Int?) : ViewState()
    /**
     * 车辆（取车）准备阶段 车辆详情
     */
    data class BaseCarCheckInfoState(
        val result: CarCheckBean?
    ) : ViewState()

    /**
     * 保存车辆盘点信息
     */
    data class saveInventoryInfoState(
        val result: Any?
    ) : ViewState()

    /**
     * 保存车辆盘点信息
     */
    fun saveInventoryInfo(taskNo: String,map: ArrayMap<String, Any>){
        launchOnUITryCatch(
            {
                // Loading is posted before the request starts, so the dialog covers the whole
                // call.
                stateLiveData.value = LoadingState(R.string.dialog_loading_grab)
                // The service takes the map first and taskNo second, the reverse of this method's
                // parameters.
                getCarMapApiService().saveInventoryInfo(map,taskNo)
            },
            { result ->
                if (result.code == ApiErrorCode.successCode) {
                    stateLiveData.value = saveInventoryInfoState(result.result)
                } else {
                    // For any non-success code, the server message and code are passed on
                    // unchanged.
                    stateLiveData.value = ErrorState(result.message, result.code)
                }
            },
            {
                stateLiveData.value = ErrorState(ExceptionHandler.ErrorMessages.getErrorMessage(it))
            },
            {
                stateLiveData.value = NoError
            },
            true
        )
    }




    /**
     * 创建图片集合
     */
    private fun buildPhotoParts(taskNo: String,images: List<String>?): List<MultipartBody.Part> {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("taskNo", taskNo)
        images?.let {
            // Indexes 0, 1 and 2 are read directly, so a non-null list needs at least three items.
            // An entry equal to the text "null" marks a missing photo, and that part is left out.
            if(images[0] != "null")
                builder.addFileFormDataPart( "leftFrontPhoto", images[0])
            if(images[1] != "null")
                builder.addFileFormDataPart("rightBehindPhoto", images[1])
            if(images[2] != "null")
                builder.addFileFormDataPart("inCarPhoto", images[2])
        }
        return builder.build().parts as MutableList<MultipartBody.Part>
    }

    /**
     * 开始工单
     */
    fun startWork(carId: String?, connectBle: Boolean) {
        launchOnUITryCatch(
            {
                stateLiveData.value = LoadingState(R.string.dialog_loading_grab)
                getCarMapApiService().startWork(carId, connectBle)
            },
            { result ->
                if (result.code == ApiErrorCode.successCode) {
                    val bean = result.result
                    // carId must be non-null once the request succeeds, or this throws.
                    stateLiveData.value = StartWorkState(carId!!, bean)
                } else {
                    stateLiveData.value = ErrorState(result.message, result.code)
                }
            },
            {
                // A thrown exception becomes a message only, with no server code.
                stateLiveData.value = ErrorState(ExceptionHandler.ErrorMessages.getErrorMessage(it))
            },
            {
                stateLiveData.value = NoError
            },
            true
        )
    }
}
