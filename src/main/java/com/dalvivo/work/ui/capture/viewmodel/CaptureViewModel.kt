/*
 * Uploads video files and photo files and reports every step of an upload through one LiveData
 * that the screen observes. uploadVideos turns file paths into multipart parts and posts a loading
 * state, then a success, error or empty state as each callback runs. uploadPhotos hands the same
 * LiveData to the shared uploadFiles helper, so both uploads write to the same stream.
 */
package com.dalvivo.work.ui.capture.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dalvivo.base.ext.addFilePart
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.base.viewmodel.ViewModelBase
import com.dalvivo.common.common.viewmodel.CommonViewModel
import com.dalvivo.work.api.getWorkCarApiService
import com.dalvivo.work.ui.capture.model.UploadVideoBean
import okhttp3.MultipartBody

class CaptureViewModel : CommonViewModel() {

    /**
     * Shared by both upload methods, so an observer cannot tell a video result from a photo result
     * by the stream alone.
     */
    private val uploadState = MutableLiveData<ViewModelBase>()

    val uploadStateData: LiveData<ViewModelBase>
        get() = uploadState

    class UploadSuccess(val videoBean: UploadVideoBean?) : ViewModelBase()

    /**
     * Each path becomes a form part named "video", in list order. With an empty list, OkHttp's
     * build() throws, because a multipart body needs at least one part.
     */
    private fun buildVideoParts(filePaths: List<String>): List<MultipartBody.Part> =
        MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            filePaths.forEach { addFilePart("video", it) }
        }.build().parts.toMutableList()


    /**
     * 上传视频文件
     */
    fun uploadVideos(filePaths: List<String>) {
        // Parts are built inside the launched block, so a build failure is passed to the error
        // callback.
        launchOnUITryCatch(
            {
                // The loading state is posted before the request starts, so the screen can react
                // before the network call returns.
                uploadState.value = CodeState()
                getWorkCarApiService().uploadFilesByType(
                    "cds",
                    buildVideoParts(filePaths)
                )
            },
            {
                // A null result still arrives as UploadSuccess, with a null videoBean.
                uploadState.value = UploadSuccess(it.result)
            },
            { message, code ->
                uploadState.value = ErrorInfo(message, code)
            },
            {
                uploadState.value = EmptyState
            },
            true
        )
    }


    /**
     * 上传文件
     */
    fun uploadPhotos(filePaths: List<String>) {
        // An empty list returns without posting any state.
        if (filePaths.isEmpty()) {
            return
        }
        uploadFiles(uploadState, filePaths, "")
    }
}
