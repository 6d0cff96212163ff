/*
 * Wraps the app's shared network calls (file upload, SMS code, face-recognition token and result,
 * version check) and reports each call's progress and outcome into a MutableLiveData of
 * ViewModelBase supplied by the caller. Each public method passes four lambdas to
 * launchOnUITryCatch. The first posts a CodeState loading marker and runs the request. The second
 * maps the response's result to one of the nested state classes. The third receives an error
 * message and code. The fourth usually posts EmptyState. Observers branch on the concrete
 * ViewModelBase subclass they receive.
 */
package com.dalvivo.common.common.viewmodel

import androidx.collection.ArrayMap
import androidx.lifecycle.MutableLiveData
import com.dalvivo.base.R
import com.dalvivo.base.ext.addFilePart
import com.dalvivo.base.ext.getStringRes
import com.dalvivo.common.base.viewmodel.BaseViewModel
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.base.viewmodel.ViewModelBase
import com.dalvivo.common.common.api.mCommonAPiService
import com.dalvivo.common.common.model.AppVersionInfoBean
import com.dalvivo.common.common.model.FaceBean
import com.dalvivo.common.common.model.FaceResultBean
import okhttp3.MultipartBody

open class CommonViewModel : BaseViewModel() {

    /**
     * 文件上传
     */
    fun uploadFiles(state: MutableLiveData<ViewModelBase>, files: List<String>, photoSource: String? = null) {
            // photoSource is not sent to the server; it is only carried into FilesUploaded so the
            // observer can match the returned URLs to its own tag.
            launchOnUITryCatch(
                    {
                        state.value = CodeState()
                        mCommonAPiService.uploadFiles(buildPhotoParts(files))
                    },
                    {
                        state.value = FilesUploaded(it.result, photoSource)
                    },
                    { errorMsg, code ->
                        state.value = ErrorInfo(errorMsg, code)
                    },
                    {
                        state.value = EmptyState
                    },
                    true
            )
    }

    /**
     * Every path becomes a file part under the same "photos" form field, in list order; an empty
     * list yields an empty part list.
     */
    private fun buildPhotoParts(files: List<String>) = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
        files.forEach { file ->
            if (file != null) {
                addFilePart("photos", file)
            }
        }
    }.build().parts.toMutableList()

    /**
     * 发送验证码
     */
    fun sendSmsCode(commonState: MutableLiveData<ViewModelBase>, phoneNum: String) {
        launchOnUITryCatch(
                {
                    commonState.value = CodeState(R.string.dialog_sending)
                    mCommonAPiService.sendSmsCode(phoneNum)
                },
                {
                    // A result of false or null both count as failure and surface the localized
                    // send_sms_code_failed text.
                    if (it.result == true) {
                        commonState.value = SmsCodeSent(it.result)
                    } else {
                        commonState.value = ErrorInfo(getStringRes(R.string.send_sms_code_failed))
                    }
                },
                { errorMsg, code ->
                    commonState.value = ErrorInfo(errorMsg, code)
                },
                {
                    commonState.value = EmptyState
                },
                true
        )
    }

    /**
     * 人脸识别获取token
     */
    fun getFaceToken(commonState: MutableLiveData<ViewModelBase>, passive: Boolean? = null) {
        // Failures here post RequestFailed rather than ErrorInfo, and the fourth lambda is empty,
        // so this call never posts EmptyState.
        launchOnUITryCatch(
                {
                    commonState.value = CodeState()
                    // Only an explicit false calls getFaceToken; the default null and true both
                    // call getPassiveFaceToken.
                    if (passive == false) mCommonAPiService.getFaceToken() else mCommonAPiService.getPassiveFaceToken()
                },
                {
                    commonState.value = FaceTokenReceived(it.result)
                },
                { errorMsg, code ->
                    commonState.value = RequestFailed(errorMsg, code)
                },
                { },
                true
        )
    }

    /**
     * 上传人脸识别结果
     */
    fun uploadFaceInfo(commonState: MutableLiveData<ViewModelBase>, faceToken: String, faceData: String, workStatus: Int?) {
        // The parameter map is built once, before launching, rather than inside the request
        // lambda.
        val map = buildFaceParams(faceToken, faceData, workStatus)
        launchOnUITryCatch(
                {
                    commonState.value = CodeState()
                    mCommonAPiService.authFaceRecognition(map)
                },
                {
                    val result = it.result
                    // Only a resultCode equal to FaceResultBean.SUCCESS counts as success;
                    // otherwise RequestFailed carries resultDesc or a fixed fallback message, with
                    // code 0 when the result itself is null.
                    if (result?.resultCode == FaceResultBean.SUCCESS) {
                        commonState.value = FaceInfoUploaded(result)
                    } else {
                        commonState.value = RequestFailed(result?.resultDesc ?: "人脸识别失败", result?.resultCode
                                ?: 0)
                    }
                },
                { errorMsg, code ->
                    commonState.value = RequestFailed(errorMsg, code)
                },
                {
                    commonState.value = EmptyState
                },
                true
        )
    }

    /**
     * 获取app版本信息
     */
    fun getAppVersionInfo(commonState: MutableLiveData<ViewModelBase>, appStoreChanel: String, loading: Boolean?) {
        launchOnUITryCatch(
                {
                    // When loading is not true, no dialog, error or EmptyState is posted, so the
                    // check runs silently and only a qualifying version reaches the observer.
                    if (loading == true) {
                        commonState.value = CodeState(R.string.dialog_checking)
                    }
                    mCommonAPiService.getAppVersion(appStoreChanel)
                },
                {
                    val versionCode = it.result?.versionCode
                    // For example, versionCode 180 posts AppVersionLoaded whatever loading is; 179
                    // or a missing code posts the latest_app message only when loading is true,
                    // and nothing otherwise.
                    if (versionCode != null && versionCode > 179) {
                        commonState.value = AppVersionLoaded(it.result)
                    } else if (loading == true) {
                        commonState.value = ErrorInfo(getStringRes(R.string.latest_app))
                    }
                },
                { errorMsg, code ->
                    if (loading == true) {
                        commonState.value = ErrorInfo(errorMsg, code)
                    }
                },
                {
                    if (loading == true) {
                        commonState.value = EmptyState
                    }
                },
                true
        )
    }

    /**
     * noSource is always true, and a null workStatus is sent as an empty string, so the map's
     * values mix Int, String and Boolean.
     */
    private fun buildFaceParams(faceToken: String, faceData: String, workStatus: Int?): ArrayMap<String, Any> {
        return ArrayMap<String, Any>().apply {
            put("bizToken", faceToken)
            put("megliveData", faceData)
            put("noSource", true)
            put("workStatus", workStatus ?: "")
        }
    }

    /**
     * Each nested class is a result state posted into the caller's LiveData, and observers tell
     * the outcomes apart by type.
     */
    class FilesUploaded(val fileUrlList: List<String>, val photoSource: String?) : ViewModelBase()
    class SmsCodeSent(val sent: Boolean?) : ViewModelBase()
    class FaceTokenReceived(val face: FaceBean?) : ViewModelBase()
    class FaceInfoUploaded(val faceResult: FaceResultBean?) : ViewModelBase()
    class RequestFailed(val errorMsg: String, val code: Int) : ViewModelBase()
    class AppVersionLoaded(val versionInfo: AppVersionInfoBean?) : ViewModelBase()
}
