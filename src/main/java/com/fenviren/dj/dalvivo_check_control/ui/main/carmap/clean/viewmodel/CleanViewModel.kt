/*
 * Drives the car-cleaning step of a task: it reads the task's cleaning status, uploads
 * before-cleaning and after-cleaning photos as multipart form parts, and submits the before and
 * after photo sets as key-value maps. Each request method first builds its request body, then
 * passes four lambdas to launchOnUITryCatch. The first calls the service, the second turns a
 * response into a result or an ErrorState by its code, the third maps a failure to an ErrorState,
 * and the fourth sets NoError. Every outcome, including the two plain relays, is written to the
 * single state LiveData, so observers tell the outcomes apart by ViewState subtype.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.clean.viewmodel

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.dalvivo.network.error.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.common.extra.addFilePart
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarMapApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.clean.model.CleanAfterPhotoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.clean.model.CleanBeforePhotoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.clean.model.CleanStatusBean

import okhttp3.MultipartBody

/**
 * 清洗模块
 */
class CleanViewModel : BaseViewModel() {
    /**
     * Single backing store for every state this view model emits; being private, only this class
     * writes it.
     */
    private val stateLiveData = MutableLiveData<ViewState>()

    /**
     * Read-only view of stateLiveData; LiveData keeps only its latest value, so an observer that
     * subscribes late sees just the last state set, which is NoError once a request's fourth
     * lambda has run.
     */
    val state: LiveData<ViewState>
        get() = stateLiveData

    /**
     * Expects at least seven values: params[0] is the task number and params[1] to params[6] are
     * the six after-cleaning photo paths in a fixed order; fewer values throw an index error, and
     * extra values are ignored.
     */
    private fun buildAfterCleanParts(vararg params: String): MutableList<MultipartBody.Part>{
        // The task number is always added as a plain form field, so the built list always holds at
        // least that one part, first in order.
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("taskNo",params[0])
        // A photo is attached only when it is neither the literal text "null" nor starts with
        // "http", so photos already held as remote addresses are not sent again. Example:
        // params[1] a local path, params[2] starting with "http" and params[3] "null" yield the
        // taskNo part plus one afterCleanLeftfront file part for those three.
        if (params[1] != "null" && !params[1].startsWith("http")) body.addFilePart("afterCleanLeftfront", params[1])
        if (params[2] != "null" && !params[2].startsWith("http")) body.addFilePart("afterCleanRightBehind", params[2])
        if (params[3] != "null" && !params[3].startsWith("http")) body.addFilePart("afterCleanDriverSeat", params[3])
        if (params[4] != "null" && !params[4].startsWith("http")) body.addFilePart("afterCleanFrontSeat", params[4])
        if (params[5] != "null" && !params[5].startsWith("http")) body.addFilePart("afterCleanCarRearSeat", params[5])
        if (params[6] != "null" && !params[6].startsWith("http")) body.addFilePart("afterCarSticker", params[6])
        return body.build().parts as MutableList<MultipartBody.Part>
    }

    /**
     * Same layout and skip rules as buildAfterCleanParts, but the file parts use before-cleaning
     * field names; uploadCleanBeforePhoto uses it.
     */
    private fun buildBeforeCleanParts(vararg params: String): MutableList<MultipartBody.Part> {
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("taskNo", params[0])
        if (params[1] != "null" && !params[1].startsWith("http")) body.addFilePart("beforeCleanLeftfront", params[1])
        if (params[2] != "null" && !params[2].startsWith("http")) body.addFilePart("beforeCleanRightBehind", params[2])
        if (params[3] != "null" && !params[3].startsWith("http")) body.addFilePart("beforeCleanDriverSeat", params[3])
        if (params[4] != "null" && !params[4].startsWith("http")) body.addFilePart("beforeCleanFrontSeat", params[4])
        if (params[5] != "null" && !params[5].startsWith("http")) body.addFilePart("beforeCleanCarRearSeat", params[5])
        if (params[6] != "null" && !params[6].startsWith("http")) body.addFilePart("beforeCarSticker", params[6])
        return body.build().parts as MutableList<MultipartBody.Part>
    }

    /**
     * 清洗完成请求的参数
     */
    private fun buildAfterCleanParams(vararg params: String): ArrayMap<String, Any> {
        // Expects at least eight values; unlike the parts builders, params[1] is the car id, so
        // the photo values sit one index later, at params[2] to params[7].
        val paramsMap = ArrayMap<String, Any>()
        paramsMap["taskNo"] = params[0]
        paramsMap["carId"] = params[1]
        // These four photo entries are added even when their value is the text "null"; only the
        // last two are optional.
        paramsMap["afterCleanLeftfront"] = params[2]
        paramsMap["afterCleanRightBehind"] = params[3]
        paramsMap["afterCleanDriverSeat"] = params[4]
        paramsMap["afterCleanFrontSeat"] = params[5]
        // For these two photos, leaving the key out of the map, rather than sending "null", marks
        // the photo as absent.
        if (params[6] != "null") paramsMap["afterCleanCarRearSeat"] = params[6]
        if (params[7] != "null") paramsMap["afterCarSticker"] = params[7]
        return paramsMap
    }

    /**
     * 清洗完成前置图请求的参数
     */
    private fun buildBeforeCleanParams(vararg params: String): ArrayMap<String, Any> {
        // Mirror of buildAfterCleanParams with before-cleaning keys, used by
        // finishCleanBeforePhoto; same eight-value order and same two optional trailing entries.
        val paramsMap = ArrayMap<String, Any>()
        paramsMap["taskNo"] = params[0]
        paramsMap["carId"] = params[1]
        paramsMap["beforeCleanLeftfront"] = params[2]
        paramsMap["beforeCleanRightBehind"] = params[3]
        paramsMap["beforeCleanDriverSeat"] = params[4]
        paramsMap["beforeCleanFrontSeat"] = params[5]
        if (params[6] != "null") paramsMap["beforeCleanCarRearSeat"] = params[6]
        if (params[7] != "null") paramsMap["beforeCarSticker"] = params[7]
        return paramsMap
    }

    /**
     * 清洗状态 -- 获取当前任务清洗状态
     */
    fun getCleanStatus(taskNo: String) {
        // A loading state is set before the status request, and on success only the task status
        // string is published.
        launchOnUITryCatch(
            {
                stateLiveData.value = LoadingState(R.string.dialog_loading)
                getCarMapApiService().getCleanState(taskNo)
            },
            {
                // Only a code equal to ApiErrorCode.successCode counts as success; any other code
                // becomes an ErrorState carrying the response's message and code.
                if (it.code == ApiErrorCode.successCode) {
                    val response = it.result as CleanStatusBean
                    stateLiveData.value = CleanStatusState(response.taskStatus)
                } else {
                    stateLiveData.value = ErrorState(it.message, it.code)
                }
            },
            {
                // The third lambda's argument goes through ExceptionHandler.handleException, so
                // failures end in the same ErrorState type as server error codes.
                stateLiveData.value = ErrorState(ExceptionHandler.handleException(it))
            },
            {
                // The fourth lambda writes the same LiveData, so NoError replaces whatever result
                // or error was set last.
                stateLiveData.value = NoError
            },
            true
        )
    }

    /**
     * 上传清洗后照片
     */
    fun uploadCleanAfterPhoto(vararg params: String) {
        // The parts are built outside the lambdas, so an index error from too few params is thrown
        // at the call site and not handed to the error lambda.
        val fileList = buildAfterCleanParts(*params)
        launchOnUITryCatch(
            {
                // Uses the upload-specific loading message rather than the generic one used by the
                // status and finish calls.
                stateLiveData.value = LoadingState(R.string.dialog_loading_upload)
                getCarMapApiService().uploadCleanFinishPhoto(fileList)
            },
            {
                if (it.code == ApiErrorCode.successCode) {
                    val response = it.result as CleanAfterPhotoBean
                    // The whole bean is passed on, so the observer gets every field the server
                    // returned for the uploaded photos.
                    stateLiveData.value = UploadCleanAfterPhotoState(response)
                } else {
                    stateLiveData.value = ErrorState(it.message, it.code)
                }
            },
            {
                stateLiveData.value = ErrorState(ExceptionHandler.handleException(it))
            },
            {
                stateLiveData.value = NoError
            },
            true
        )
    }

    /**
     * 清洗前置图上传
     */
    fun uploadCleanBeforePhoto(vararg params: String) {
        // As in uploadCleanAfterPhoto, the parts are built before the launch, outside the error
        // handling.
        val partsList = buildBeforeCleanParts(*params)
        launchOnUITryCatch(
            {
                stateLiveData.value = LoadingState(R.string.dialog_loading_upload)
                getCarMapApiService().uploadCleanBeforePhoto(partsList)
            },
            {
                if (it.code == ApiErrorCode.successCode) {
                    val response = it.result as CleanBeforePhotoBean
                    stateLiveData.value = UploadCleanBeforePhotoState(response)
                } else {
                    stateLiveData.value = ErrorState(it.message, it.code)
                }
            },
            {
                stateLiveData.value = ErrorState(ExceptionHandler.handleException(it))
            },
            {
                stateLiveData.value = NoError
            },
            true
        )
    }

    /**
     * 保存图片信息集合
     */
    fun postPhotoInfo(hashMap: HashMap<Int, Any?>, photoSource: String?) {
        // No network call: the photo map and its source are relayed through state, so observers
        // get them in the same stream as request results. The same map instance is stored, so
        // later changes by the caller show through.
        stateLiveData.value = PhotoInfoMapState(hashMap, photoSource)
    }

    /**
     * 保存清洗的通用信息
     */
    fun postCleanParams(
        pairCommon: Pair<String, String>,
        pairCleanInfo: Pair<String, String>,
    ) {
        // Likewise relays the two pairs unchanged, as a CleanCommonParamsState.
        stateLiveData.value = CleanCommonParamsState(pairCommon, pairCleanInfo)
    }

    /**
     * 清洗之前获取图片详情（历史）
     */
    fun getCleanBeforePhoto(taskNo: String) {
        // Unlike the other requests, this one sets no LoadingState and its fourth lambda is empty.
        // CleanBeforePhotoState or the ErrorState therefore stays the latest value of state.
        launchOnUITryCatch(
            {
                // The task number goes to getFinishTaskPage, and a successful result is read as a
                // CleanBeforePhotoBean.
                getCarMapApiService().getFinishTaskPage(taskNo)
            },
            {
                if (it.code == ApiErrorCode.successCode) {
                    val response = it.result as CleanBeforePhotoBean
                    stateLiveData.value = CleanBeforePhotoState(response)
                } else {
                    stateLiveData.value = ErrorState(it.message, it.code)
                }
            },
            {
                stateLiveData.value = ErrorState(ExceptionHandler.handleException(it))
            },
            {
            },
            true
        )
    }


    /**
     * 完成清洗后的逻辑
     */
    fun finishCleanPhoto(vararg params: String) {
        // The map is built first from eight values: taskNo, carId and the six after-cleaning
        // photos.
        val map = buildAfterCleanParams(*params)
        launchOnUITryCatch(
            {
                stateLiveData.value = LoadingState(R.string.dialog_loading)
                getCarMapApiService().finishTaskPhoto(map)
            },
            {
                if (it.code == ApiErrorCode.successCode) {
                    // The result is forwarded without a cast, so FinishCleanAfterPhotoState may
                    // hold any type, or null.
                    val response = it.result
                    stateLiveData.value = FinishCleanAfterPhotoState(response)
                } else {
                    stateLiveData.value = ErrorState(it.message, it.code)
                }
            },
            {
                stateLiveData.value = ErrorState(ExceptionHandler.handleException(it))
            },
            {
                stateLiveData.value = NoError
            },
            true

        )
    }

    /**
     * 完成清洗之前的逻辑
     */
    fun finishCleanBeforePhoto(vararg params: String) {
        // Same flow as finishCleanPhoto, but with the before-cleaning map and the beforeFinishTask
        // call.
        val map = buildBeforeCleanParams(*params)
        launchOnUITryCatch(
            {
                stateLiveData.value = LoadingState(R.string.dialog_loading)
                getCarMapApiService().beforeFinishTask(map)
            },
            {
                if (it.code == ApiErrorCode.successCode) {
                    val response = it.result
                    // As with the after-cleaning finish, the raw result is wrapped as Any?, with
                    // no typed bean.
                    stateLiveData.value = FinishCleanBeforePhotoState(response)
                } else {
                    stateLiveData.value = ErrorState(it.message, it.code)
                }
            },
            {
                stateLiveData.value = ErrorState(ExceptionHandler.handleException(it))
            },
            {
                // As in every request except getCleanBeforePhoto, NoError is the last state
                // written.
                stateLiveData.value = NoError
            },
            true
        )
    }

    /**
     * 清洗的通用参数
     */
    data class CleanCommonParamsState(val commonParams: Pair<String, String>, val cleanInfo: Pair<String, String>) : ViewState()

    /**
     * 图片信息集合及来源
     */
    data class PhotoInfoMapState(val hashMap: HashMap<Int, Any?>, val photoSource: String?) : ViewState()

    /**
     * 清洗状态
     */
    data class CleanStatusState(val status: String) : ViewState()

    /**
     * 清洗前置图历史数据
     */
    data class CleanBeforePhotoState(val cleanBeforePhotoBean: CleanBeforePhotoBean) : ViewState()

    /**
     * 上传清洗前置图
     */
    data class UploadCleanBeforePhotoState(val cleanBeforePhotoBean: CleanBeforePhotoBean) : ViewState()

    /**
     * 完成清洗前置图
     */
    data class FinishCleanBeforePhotoState(val result: Any?) : ViewState()

    /**
     * 完成清洗之后图上传成功
     */
    data class UploadCleanAfterPhotoState(val cleanAfterPhotoBean: CleanAfterPhotoBean) : ViewState()

    /**
     * 完成清洗之后的图
     */
    data class FinishCleanAfterPhotoState(val result: Any?) : ViewState()

}
