/*
 * Drives a car check screen: it loads the check task for a car, sends a check message and uploads
 * check photos. All three network calls go through launchOnUITryCatch with the same four blocks.
 * The first posts a LoadingState and then issues the request. The second maps the success code to
 * a call-specific state and any other code to an ErrorState carrying the server message and code.
 * The third converts a thrown exception to an ErrorState, and the fourth posts NoError. Every
 * result is published on the single stateLiveData, so observers see the states of overlapping
 * calls interleaved in one stream.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.check.viewmodel

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.dalvivo.network.error.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.common.extra.addImagePart
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarMapApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.check.model.AbnormalCheckCarBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.check.model.CheckCarBean
import okhttp3.MultipartBody

class CheckCarViewModel : BaseViewModel() {

    /**
     * Only this class writes states; observers get the read-only view below.
     */
    private val stateLiveData = MutableLiveData<ViewState>()
    val viewStateLiveData: LiveData<ViewState>
        get() = stateLiveData

    /**
     * None of the methods here read this value; send and upload take their task number as an
     * argument.
     */
    var currentTaskNo: String = ""
        private set

    /** 设置当前任务号，为空时置为空字符串 */
    fun updateCurrentTaskNo(taskNo: String?) {
        // A null task number becomes an empty string, so readers never see null.
        currentTaskNo = taskNo ?: ""
    }

    /** 构建图片分部请求体 */
    private fun buildPhotoParts(
        taskNo: String,
        photoList: List<String>?
    ): List<MultipartBody.Part> {
        // The FORM type produces multipart/form-data, and taskNo is always the first text part.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        builder.addFormDataPart("taskNo", taskNo)
        photoList?.let { photos ->
            // 0：左侧，1：前面，2：右侧，3：dms
            if (photos[0] != "null") addImagePart(builder, "left", photos[0])
            if (photos[1] != "null") addImagePart(builder, "front", photos[1])
            if (photos[2] != "null") addImagePart(builder, "right", photos[2])
            // The dms photo is optional, so its slot is read only when a fourth entry exists.
            if (photos.size > 3 && photos[3] != "null") addImagePart(builder, "dms", photos[3])
        }

        // Only the parts are returned, so the request can be sent as a list of parts rather than
        // as a whole body.
        return builder.build().parts as MutableList<MultipartBody.Part>

    }

    /** 获取检查车辆信息 */
    fun getCheckCarInfoList(carId: String?) {

        launchOnUITryCatch(
            {
                // The loading state is posted before the request starts, so the screen can show
                // its dialog while waiting.
                stateLiveData.value = LoadingState(R.string.dialog_loading_work_detail)
                getCarMapApiService().getCheckTask(carId)

            },
            { baseBean ->
                if (baseBean.code == ApiErrorCode.successCode) {
                    // A success response passes its result straight into CheckCarInfoState, whose
                    // field is a non-null CheckCarBean.
                    stateLiveData.value = CheckCarInfoState(baseBean.result)

                } else {
                    stateLiveData.value = ErrorState(baseBean.message, baseBean.code)
                }
            },
            {
                // Network and parsing failures surface as an ErrorState built by ExceptionHandler,
                // not as a crash.
                stateLiveData.value = ErrorState(ExceptionHandler.handleException(it))
            },
            { stateLiveData.value = NoError },
            true
        )
    }

    /** 获取异常类型数据 */
    fun getAbnormalItems(): MutableList<AbnormalCheckCarBean> {
        // Each call returns a new list of nine entries, each starting with 0, so a caller can
        // change entries without affecting later calls.
        val list = mutableListOf<AbnormalCheckCarBean>()
        list.add(AbnormalCheckCarBean(0, R.drawable.ic_abnormal_car_damage, R.string.abnormal_car_damage))
        list.add(AbnormalCheckCarBean(0, R.drawable.ic_abnormal_car_fault, R.string.abnormal_car_fault))
        list.add(AbnormalCheckCarBean(0, R.drawable.ic_abnormal_car_clean, R.string.abnormal_car_clean))
        list.add(AbnormalCheckCarBean(0, R.drawable.ic_abnormal_car_plate, R.string.abnormal_miss_license_plate))
        list.add(AbnormalCheckCarBean(0, R.drawable.ic_abnormal_car_key, R.string.abnormal_miss_key))
        list.add(AbnormalCheckCarBean(0, R.drawable.ic_abnormal_car_tire, R.string.abnormal_tire_problem))
        list.add(AbnormalCheckCarBean(0, R.drawable.ic_abnormal_car_energy, R.string.abnormal_energy_problem))
        list.add(AbnormalCheckCarBean(0, R.drawable.ic_abnormal_car_parking_fee, R.string.abnormal_parking_fee_problem))
        list.add(AbnormalCheckCarBean(0, R.drawable.ic_abnormal_car_other, R.string.abnormal_others_problem))
        return list
    }

    /** 发送检查信息 */
    fun sendCheckMsg(
        taskNo: String,
        msgContent: String,
        type: Boolean,
        networkSuccess: Boolean?,
        ledOk: Boolean?
    ) {
        // The request map is built before launching, so the request block only sends it.
        val map = buildMsgParams(taskNo, msgContent, type, networkSuccess, ledOk)
        launchOnUITryCatch(
            {
                stateLiveData.value = LoadingState(R.string.dialog_loading_send)
                getCarMapApiService().sendCheckTaskMsg(map)

            },
            { baseBean ->
                if (baseBean.code == ApiErrorCode.successCode) {
                    stateLiveData.value = SendCheckMsgState(baseBean.result)

                } else {
                    stateLiveData.value = ErrorState(baseBean.message, baseBean.code)
                }
            },
            {
                stateLiveData.value = ErrorState(ExceptionHandler.handleException(it))
            },
            { stateLiveData.value = NoError },
            true
        )
    }


    /** 构建发送检查信息的参数 */
    private fun buildMsgParams(
        taskNo: String,
        msgContent: String,
        type: Boolean,
        networkSuccess: Boolean?,
        ledOk: Boolean?
    ): ArrayMap<String, Any?> {
        val params = ArrayMap<String, Any?>()
        params["taskNo"] = taskNo
        params["msgContent"] = msgContent
        // The DMS flags are sent only when type is true; otherwise networkSuccess and ledOk are
        // ignored. For example, true, true and null give {taskNo, msgContent, dmsCheckData:
        // {networkSuc: true, ledOk: null}}, with the null kept as a value.
        if (type) {
            val dms = ArrayMap<String, Any?>()
            dms["networkSuc"] = networkSuccess
            dms["ledOk"] = ledOk
            params["dmsCheckData"] = dms
        }
        return params
    }

    /** 上传检查照片 */
    fun uploadCheckPhoto(taskNo: String, photoList: List<String>?) {
        // The parts are built on the calling thread before the coroutine starts.
        val partsList = buildPhotoParts(taskNo, photoList)
        launchOnUITryCatch(
            {
                stateLiveData.value = LoadingState(R.string.dialog_loading_upload)
                getCarMapApiService().uploadCheckTaskPhoto(partsList)

            },
            { baseBean ->
                if (baseBean.code == ApiErrorCode.successCode) {
                    stateLiveData.value = UploadCheckPhotoState(baseBean.result)

                } else {
                    stateLiveData.value = ErrorState(baseBean.message, baseBean.code)
                }
            },
            {
                stateLiveData.value = ErrorState(ExceptionHandler.handleException(it))
            },
            { stateLiveData.value = NoError },
            true
        )
    }


    /**
     * CheckCarInfoState carries the loaded task, while the other two states carry the server
     * result as is.
     */
    data class CheckCarInfoState(val checkCarBean: CheckCarBean) : ViewState()
    data class SendCheckMsgState(val result: Any?) : ViewState()
    data class UploadCheckPhotoState(val result: Any?) : ViewState()


}
