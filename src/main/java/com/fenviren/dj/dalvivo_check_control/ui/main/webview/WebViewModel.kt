/*
 * Runs the server calls behind a web-view screen and reports every outcome on one LiveData of
 * ViewState. Each request method goes through launchOnUITryCatch with a call block that first
 * posts a loading state, a result block that maps the success code to a screen-specific state and
 * any other code to ErrorState, an error block for exceptions, and a final block. Photo and
 * repair-video uploads are sent as multipart parts built with OkHttp's builder. Video files go to
 * object storage through OSSWrapper's client, and the result is posted from the SDK callback.
 * getOSSAuth emits the OSSBean type that uploadVideo takes as input.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.webview

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest
import com.alibaba.sdk.android.oss.model.ResumableUploadResult
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.api.exception.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import com.fenviren.dj.dalvivo_check_control.common.extra.addFilePart
import com.fenviren.dj.dalvivo_check_control.common.extra.appContext
import com.fenviren.dj.dalvivo_check_control.common.extra.logI
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.api.mMainAPiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarMapApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.uploadvideo.bean.OSSBean
import com.fenviren.dj.dalvivo_check_control.ui.main.uploadvideo.oss.OSSWrapper
import com.fenviren.dj.dalvivo_check_control.ui.main.webview.model.RepairVideoInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.webview.model.RepairVideoParamsBean
import okhttp3.MultipartBody

class WebViewModel : BaseViewModel() {

    /**
     * The single state stream for every method here, so each new value replaces the previous one
     * and observers see which request produced it only by its ViewState subtype.
     */
    private val mutableUiState: MutableLiveData<ViewState> by lazy { MutableLiveData<ViewState>() }
    val uiState: LiveData<ViewState> get() = mutableUiState

    data class OSSAuthState(val ossBean: OSSBean?) : ViewState()
    /**
     * A non-success result is reported with codeNeg102 instead of the server's own code, and the
     * empty final block means no NoError follows, unlike the other request methods.
     */
    fun getOSSAuth() {
        launchOnUITryCatch({
            mutableUiState.value = LoadingState(R.string.dialog_loading)
            mMainAPiService.getMaintainStsAuth()
        }, {
            if (it.code == ApiErrorCode.successCode) {
                mutableUiState.value = OSSAuthState(it.result)
            } else {
                mutableUiState.value = ErrorState(it.message, ApiErrorCode.codeNeg102)
            }
        }, {
            mutableUiState.value = ErrorState(ExceptionHandler.errorMessages(it), ApiErrorCode.codeNeg102)
        }, { }, true)
    }

    data class UploadPhotosState(val photoList: List<String>?) : ViewState()
    /**
     * Null entries in files are dropped while the parts are built; the server's list of photo
     * strings comes back in UploadPhotosState.
     */
    fun uploadPhotos(files: List<String?>) {
        launchOnUITryCatch({
            mutableUiState.value = LoadingState(R.string.dialog_loading_uploading)
            // Parts are built inside the try, so file errors are handled by the error block.
            getCarMapApiService().uploadOptionPhotos(buildPhotoParts(files))
        }, {
            if (it.code == ApiErrorCode.successCode) {
                mutableUiState.value = UploadPhotosState(it.result)
            } else {
                mutableUiState.value = ErrorState(it.message, it.code)
            }

        }, {
            mutableUiState.value = ErrorState(ExceptionHandler.errorMessages(it))
        }, {
            // The final block clears the state with NoError.
            mutableUiState.value = NoError
        }, true)
    }

    data class CheckUserIdentityState(val uploaded: Boolean?) : ViewState()
    fun checkUserIdentity() {
        launchOnUITryCatch({
            mutableUiState.value = LoadingState(R.string.dialog_loading)
            mMainAPiService.checkUserHasUploadIdentity()
        }, {
            if (it.code == ApiErrorCode.successCode) {
                mutableUiState.value = CheckUserIdentityState(it.result)
            } else {
                mutableUiState.value = ErrorState(it.message, it.code)
            }
        }, {
            mutableUiState.value = ErrorState(ExceptionHandler.errorMessages(it))
        }, {
            mutableUiState.value = NoError
        }, true)
    }

    data class CheckRepairVideoParamsState(var repairVideoParamsBean: RepairVideoParamsBean? = null) : ViewState()

    data class UploadRepairVideoState(val repairVideoInfoBean: RepairVideoInfoBean?) : ViewState()
    fun uploadRepairVideo(map: ArrayMap<String, String>) {
        /**
         * Unlike uploadPhotos, the parts are built before launchOnUITryCatch, so an exception
         * while reading the map or file reaches this method's caller rather than the error block.
         */
        val photos = buildRepairVideoParts(map)
        launchOnUITryCatch({
            mutableUiState.value = LoadingState(R.string.dialog_loading)
            mMainAPiService.uploadFile(photos)
        }, {
            if (it.code == ApiErrorCode.successCode) {
                mutableUiState.value = UploadRepairVideoState(it.result)
            } else {
                mutableUiState.value = ErrorState(it.message, it.code)
            }
        }, {
            mutableUiState.value = ErrorState(ExceptionHandler.errorMessages(it))
        }, {
            mutableUiState.value = NoError
        }, true)
    }

    /**
     * Turns one chunk of a video upload into form parts: fileType and sourceFrom are fixed, and
     * the rest come from the map keys shown. A missing key gives null, and Kotlin's toString on
     * null sends the text "null" as that field's value. The file itself is attached from filePath.
     */
    private fun buildRepairVideoParts(params: ArrayMap<String, String>): MutableList<MultipartBody.Part> {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        builder
            .addFormDataPart("fileType", "video")
            .addFormDataPart("sourceFrom", "wx")
            .addFormDataPart("orderId", params["orderId"].toString())
            .addFormDataPart("name", params["fileName"].toString())
            .addFormDataPart("md5", params["fileMD5"].toString())
            .addFormDataPart("fileId", params["fileId"].toString())
            .addFormDataPart("size", params["fileSize"].toString())
            .addFormDataPart("total", params["total"].toString())
            .addFormDataPart("index", params["index"].toString())
            .addFormDataPart("partMd5", params["partMD5"].toString())
            .addFilePart("file", params["filePath"].toString())
        return builder.build().parts as MutableList<MultipartBody.Part>
    }

    private fun buildPhotoParts(list: List<String?>): MutableList<MultipartBody.Part> {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // Null paths are skipped; if none remain, OkHttp refuses to build a multipart body with no
        // parts, and uploadPhotos's error block gets that exception.
        list.forEach {
            if (it != null) {
                builder.addFilePart("photos", it)
            }
        }
        return builder.build().parts as MutableList<MultipartBody.Part>
    }


    data class UploadVideoFileState(val videoFileName: String?, val videoUrl: String?) : ViewState()
    fun uploadVideo(ossBean: OSSBean, videoFilePath: String) {
        //上传到oss
        val dir = if (ossBean.dir.isNullOrEmpty()) "" else "${ossBean.dir}/"
        /**
         * The object key is the optional directory, the current millisecond time, and the file's
         * base name. For example, a dir of "video", a time of 123 and the path "/a/b.mp4" give
         * "video/123b.mp4". A path with no "/" gives lastIndexOf of -1, so substring(0) keeps the
         * whole path.
         */
        val fileName = "${dir}${System.currentTimeMillis()}${videoFilePath.substring(videoFilePath.lastIndexOf("/") + 1)}"
        logI("上传视频的信息=${fileName}//${OSSWrapper.getOssClient() == null}")
        /**
         * This failure is set with setValue, so uploadVideo must be called on the main thread.
         */
        if (OSSWrapper.getOssClient() == null) {
            mutableUiState.value = ErrorState("上传失败！", ApiErrorCode.codeNeg102)
            return
        }

        /**
         * The last argument is the directory where the SDK keeps its resumable-upload records,
         * here the app's private files directory.
         */
        val rq = ResumableUploadRequest(ossBean.bucketName, fileName, videoFilePath, appContext().filesDir.absolutePath)
        OSSWrapper.getOssClient()?.asyncSequenceUpload(rq, object : OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> {
            override fun onSuccess(request: ResumableUploadRequest?, result: ResumableUploadResult?) {
                logI("onSuccess==${result?.toString()}")
                // The public URL is the echo host joined with the same object key that was
                // uploaded.
                val url = ossBean.echoHost.joinUrl(fileName)
                // postValue is used because the SDK callback may run on a background thread, where
                // setValue is not allowed.
                mutableUiState.postValue(
                    UploadVideoFileState(fileName, url)
                )
            }

            override fun onFailure(request: ResumableUploadRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                logI("serviceException==${serviceException?.toString()}")
                mutableUiState.postValue(
                    ErrorState("上传失败！", ApiErrorCode.codeNeg102)
                )
            }
        })
    }

    private fun String.joinUrl(path: String): String {
        val url = if (endsWith("/")) { this + path } else { this + "/" + path }
        logI("url==$url")
        return url
    }

}
