/*
 * Uploads captured car photos as multipart form parts and reports progress through state.
 * uploadPhotos builds the parts from file paths, sets a loading state, calls the car map API, then
 * sets UploadPhotosState, ErrorState or NoError. cancelJobs exposes the same LiveData read-only.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.carphoto

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.dalvivo.network.error.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.common.extra.initFileBody
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarMapApiService
import com.fenviren.dj.dalvivo_check_control.R
import okhttp3.MultipartBody

class CarPhotoViewModel : BaseViewModel() {
    val state = MutableLiveData<ViewState>()

    val cancelJobs: LiveData<ViewState>
        get() = state

    // Builds one "photos" form part for every non-null path
    private fun createPhotoParts(files: List<String?>): List<MultipartBody.Part> {
        // With every path null nothing is added, and OkHttp's build throws for a multipart body
        // with no parts, so callers need at least one non-null path.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        files.forEach {
            if (it != null) {
                builder.initFileBody("photos", it)
            }
        }
        return builder.build().parts as MutableList<MultipartBody.Part>
    }

    fun uploadPhotos(files: List<String?>) {
        // Parts are built before the launch, so a failure here is thrown to the caller and does
        // not reach the error lambda.
        val fileList = createPhotoParts(files)
        launchOnUITryCatch({
            state.value = LoadingState(R.string.dialog_loading_upload)
            getCarMapApiService().uploadOptionPhotos(fileList)
        }, {
            // Only ApiErrorCode.successCode yields UploadPhotosState with the returned list. Any
            // other code becomes an ErrorState carrying the server message and code.
            when (it.code) {
                ApiErrorCode.successCode -> {
                    state.value = UploadPhotosState(it.result)
                }
                else -> state.value = ErrorState(it.message, it.code)
            }
        }, {
            // A thrown exception is turned into an error state through ExceptionHandler.
            state.value = ErrorState(ExceptionHandler.handleException(it))
        }, {
            state.value = NoError
        }, true)
    }

    data class UploadPhotosState(val photoList: List<String>?) : ViewState()
}
