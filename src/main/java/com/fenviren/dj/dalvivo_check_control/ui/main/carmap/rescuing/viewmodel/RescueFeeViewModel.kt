/*
 * Drives the rescue fee screen. Each public method starts a network call through
 * launchOnUITryCatch and pushes every outcome into one LiveData of ViewState that the screen
 * observes. Each call posts a loading state, then checks the response code against
 * ApiErrorCode.successCode to choose a result state or an error state. Thrown exceptions are
 * mapped through ExceptionHandler, and the fourth block posts NoError. Because all requests share
 * the single state holder, a later emission replaces an earlier one, and the nested classes are
 * the result types the observer tells apart.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.viewmodel

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.dalvivo.network.error.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.common.extra.addFilePart
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState as RequestErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarMapApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.model.FeeItem
import okhttp3.MultipartBody

class RescueFeeViewModel : BaseViewModel() {

    /**
     * The one state holder shared by all four requests; outside code reads it only through
     * observeState, so only this class can emit.
     */
    private val state = MutableLiveData<ViewState>()

    fun observeState(): LiveData<ViewState> = state

    // 按任务号查询费用记录
    fun queryFeeRecord(taskNo: String) {
        launchOnUITryCatch(
            {
                state.value = LoadingState(R.string.dialog_loading)
                getCarMapApiService().getRescueFeeRecord(taskNo)
            },
            {
                if (it.code == ApiErrorCode.successCode) {
                    // When the response has no result, the observer still gets a FeeRecordState,
                    // but its list is null.
                    state.value = FeeRecordState(it.result?.feeItemList)
                } else {
                    state.value = RequestErrorState(it.message, it.code)
                }
            },
            {
                state.value = RequestErrorState(ExceptionHandler.handleException(it))
            },
            {
                state.value = NoError
            },
            true
        )
    }

    /**
     * 获取费用项参数
     */
    fun fetchFeeItems(taskNo: String, cityCode: String?, isShowPopWindow: Boolean = false) {
        // cityCode may be null and is still stored under its key as a null value rather than left
        // out.
        val params = ArrayMap<String, Any?>().apply {
            put("taskNo", taskNo)
            put("cityCode", cityCode)
        }
        launchOnUITryCatch(
            {
                state.value = LoadingState(R.string.dialog_loading)
                getCarMapApiService().getRescueFeeItems(params)
            },
            {
                if (it.code == ApiErrorCode.successCode) {
                    // isShowPopWindow comes unchanged from the caller and defaults to false, so
                    // the observer can decide whether to open the popup for this particular load.
                    state.value = FeeItemOptionState(it.result, isShowPopWindow)
                } else {
                    state.value = RequestErrorState(it.message, it.code)
                }
            },
            {
                state.value = RequestErrorState(ExceptionHandler.handleException(it))
            },
            {
                state.value = NoError
            },
            true
        )
    }

    /**
     * 提交费用记录
     */
    fun submitFeeRecord(map: ArrayMap<String, Any?>) {
        launchOnUITryCatch(
            {
                state.value = LoadingState(R.string.dialog_loading)
                getCarMapApiService().submitRescueFeeRecord(map)
            },
            {
                if (it.code == ApiErrorCode.successCode) {
                    it.result
                    state.value = SubmitSuccessState()
                } else {
                    // Submit failures use the nested ErrorState instead of the base
                    // RequestErrorState used by the other methods, so an observer must check both
                    // types to catch every error.
                    state.value = ErrorState(it.message, it.code)
                }
            },
            {
                state.value = ErrorState(ExceptionHandler.handleException(it))
            },
            {
                state.value = NoError
            },
            true
        )
    }

    /**
     * 文件上传
     */
    fun uploadPhoto(photoPath: String) {
        // The multipart parts are built on the calling thread before the request is launched.
        val params = buildPhotoParts(photoPath)
        launchOnUITryCatch({
            state.value = LoadingState(R.string.dialog_loading_upload)
            getCarMapApiService().uploadOptionPhotos(params)

        }, {
            if (it.code == ApiErrorCode.successCode) {
                // Only the first returned URL is used and paired with the local path, so the
                // observer can match it to the photo; a null result gives a null url.
                val photoUriPath = it.result?.get(0)
                state.value = UploadPhotoState(photoPath, photoUriPath)

            } else {
                state.value = RequestErrorState(it.message, it.code)
            }

        }, {
            state.value = RequestErrorState(ExceptionHandler.handleException(it))

        }, {
            state.value = NoError
        }, true)

    }

    private fun buildPhotoParts(filePath: String): MutableList<MultipartBody.Part> {

        val builder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
        builder.addFilePart("photos", filePath)

        // Only the form's parts are returned, and the built body is dropped.
        return builder.build().parts as MutableList<MultipartBody.Part>
    }

    // 费用项数据
    data class FeeItemOptionState(val feeItemList: List<FeeItem>?, val isShowPopWindow: Boolean) : ViewState()

    data class FeeRecordState(val feeItemList: List<FeeItem>?) : ViewState()

    // 上传图片的本地路径与网络url
    data class UploadPhotoState(val localPath: String, val urlPath: String?) : ViewState()

    // 表单提交成功
    class SubmitSuccessState : ViewState()

    /**
     * code is a plain constructor parameter, not a property, so it is not kept; message is the
     * only value observers can read.
     */
    class ErrorState(
        val message: String,
        code: Int = 17
    ) : ViewState()
}
