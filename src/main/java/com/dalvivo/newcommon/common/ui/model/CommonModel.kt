/*
 * Sends an SMS code, uploads photos and queries the user's work mode, and reports each call's
 * progress through the shared mBaseLiveData. Each request method gets a response from requestData
 * and registers loading, loaded, fail and success callbacks before it starts the call with
 * request. Loading posts ValueState, loaded posts EmptyViewState and failure posts ErrorInfo with
 * the message and code. Success posts one of the ViewState subclasses declared here, so observers
 * can tell the results apart by type.
 */
package com.dalvivo.newcommon.common.ui.model

import com.dalvivo.base.ext.addFilePart
import com.dalvivo.newbase.model.BaseModel
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.newcommon.api.ApiFactory
import com.dalvivo.newcommon.common.ui.bean.UserWorkModeBean
import okhttp3.MultipartBody

class CommonModel : BaseModel() {

    class PhoneCodeSent : ViewState()
    /**
     * Carries the local paths that were sent together with the server's returned paths, which may
     * be null.
     */
    class UploadFilesSuccess(val localPathList: List<String>, val uploadedPaths: List<String>?) :
        ViewState()

    class UserWorkModeLoaded(val bean: UserWorkModeBean?) : ViewState()

    /**
     * Adds each path as a file part under the field name "photos" to a form-type multipart body,
     * then returns only the body's parts as a mutable list.
     */
    private fun buildPhotoParts(list: List<String>): MutableList<MultipartBody.Part> {
        val filesBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        list.forEach { path ->
            path?.let { filesBuilder.addFilePart("photos", it) }
        }
        return filesBuilder.build().parts.toMutableList()
    }

    fun sendPhoneCode(phoneNum: String) {
        val response = requestData<Any>()
        response.setOnLoading { mBaseLiveData.value = ValueState() }
        response.setOnLoaded { mBaseLiveData.value = EmptyViewState() }
        response.setOnFail { code, errorMsg -> mBaseLiveData.value = ErrorInfo(errorMsg, code) }
        response.setOnSuccess { _, _ ->
            mBaseLiveData.value = PhoneCodeSent()
        }
        response.request { ApiFactory.createApi().sendSmsCode(phoneNum) }
    }

    fun uploadFiles(files: List<String>) {
        val response = requestData<List<String>?>()
        response.setOnLoading { mBaseLiveData.value = ValueState() }
        response.setOnLoaded { mBaseLiveData.value = EmptyViewState() }
        response.setOnFail { code, errorMsg -> mBaseLiveData.value = ErrorInfo(errorMsg, code) }
        response.setOnSuccess { urls, _ ->
            mBaseLiveData.value = UploadFilesSuccess(files, urls)
        }
        response.request {
            // The parts are built inside the request block, so the files are read only when
            // request runs that block.
            val photoParts = buildPhotoParts(files)
            ApiFactory.createApi().uploadFiles(photoParts)
        }
    }

    /**
     * 查询用户工作模式
     */
    fun getUserWorkMode() {
        val response = requestData<UserWorkModeBean>()
        response.setOnLoading { mBaseLiveData.value = ValueState() }
        response.setOnLoaded { mBaseLiveData.value = EmptyViewState() }
        response.setOnFail { code, errorMsg -> mBaseLiveData.value = ErrorInfo(errorMsg, code) }
        response.setOnSuccess { data, _ ->
            mBaseLiveData.value = UserWorkModeLoaded(data)
        }
        response.request({ ApiFactory.createApi().queryUserWorkModel() })
    }
}
