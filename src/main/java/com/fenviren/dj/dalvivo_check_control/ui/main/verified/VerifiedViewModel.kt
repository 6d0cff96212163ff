/*
 * Fetches, saves and uploads a user's identity data, reporting each step through one LiveData of
 * ViewState. Each public method passes launchOnUITryCatch four blocks: one posts a LoadingState
 * and calls the service, one turns the response into a typed state or an ErrorState, one maps a
 * thrown exception to an ErrorState, and the last posts NoError. All three methods share
 * stateLiveData, so an observer tells results apart only by the state's class.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.verified

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.api.exception.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.common.extra.addFilePart
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.api.mMainAPiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarMapApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.verified.model.UserIdentityInfoBean
import okhttp3.MultipartBody

class VerifiedViewModel : BaseViewModel() {

    /**
     * Posted when fetching succeeds; the bean is whatever the server returned and may be null.
     */
    data class GetUserIdentityInfoState(val userIdentityInfoBean: UserIdentityInfoBean?) : ViewState()
    data class UploadUserIdentityInfoState(val result: Any?) : ViewState()
    /**
     * Holds the server's result for a photo upload, which may be null.
     */
    data class UploadPhotosState(val photoList: List<String>?) : ViewState()

    /**
     * Kept private so only this view model posts states; observers read it through state.
     */
    private val stateLiveData = MutableLiveData<ViewState>()
    val state: LiveData<ViewState>
        get() = stateLiveData

    //获取验证信息
    fun getUserIdentityInfo() {
        launchOnUITryCatch(
            {
                stateLiveData.setValue(LoadingState(R.string.dialog_loading))
                mMainAPiService.getUserIdentityInfo()
            },
            {
                // A response with any code other than successCode becomes an ErrorState carrying
                // the server's own message and code.
                if (it.code == ApiErrorCode.successCode) {
                    stateLiveData.setValue(GetUserIdentityInfoState(it.result))
                } else {
                    stateLiveData.setValue(ErrorState(it.message, it.code))
                }
            },
            {
                // Failures that never produced a response, such as thrown exceptions, carry only a
                // mapped message and no code.
                stateLiveData.setValue(ErrorState(ExceptionHandler.errorMessages.toMessage(it)))
            }, {
                // NoError is posted in the final block, after the result or error state.
                stateLiveData.setValue(NoError.instance)
            }, true

        )
    }


    //上传图片
    fun uploadPhotos(files: List<String>) {
        launchOnUITryCatch(
            {
                stateLiveData.setValue(LoadingState(R.string.dialog_loading_upload))
                // Parts are built inside the try, so an empty list, which makes OkHttp's build()
                // throw, posts an ErrorState.
                getCarMapApiService().uploadOptionPhotos(buildPhotoParts(files))
            },
            {
                if (it.code == ApiErrorCode.successCode) {
                    stateLiveData.setValue(UploadPhotosState(it.result))
                } else {
                    stateLiveData.setValue(ErrorState(it.message, it.code))
                }
            },
            {
                stateLiveData.setValue(ErrorState(ExceptionHandler.errorMessages.toMessage(it)))
            }, {
                stateLiveData.setValue(NoError.instance)
            }, true

        )
    }

    /**
     * Copies six bean fields under fixed form keys; a null field stays in the map as a null value
     * rather than being dropped.
     */
    private fun buildIdentityFields(bean: UserIdentityInfoBean): ArrayMap<String, String?> {
        val map = ArrayMap<String, String?>()
        map["driverLicenseBack"] = bean.driverLicenseBack
        map["driverLicenseIndex"] = bean.driverLicenseIndex
        map["idCardPositive"] = bean.idCardPositive
        map["idCardBack"] = bean.idCardBack
        map["idCardName"] = bean.idCardName
        map["idCardNumber"] = bean.idCardNumber
        return map
    }

    //上传用户信息
    fun uploadUserIdentityInfo(userIdentityInfoBean: UserIdentityInfoBean) {
        // The map is filled before launching, so it holds the field values the bean had at the
        // time of this call.
        val map = buildIdentityFields(userIdentityInfoBean)
        launchOnUITryCatch(
            {
                stateLiveData.setValue(LoadingState(R.string.dialog_loading))
                mMainAPiService.saveUserIdentityInfo(map)
            },
            {
                if (it.code == ApiErrorCode.successCode) {
                    stateLiveData.setValue(UploadUserIdentityInfoState(it.result))
                } else {
                    stateLiveData.setValue(ErrorState(it.message, it.code))
                }
            },
            {
                stateLiveData.setValue(ErrorState(ExceptionHandler.errorMessages.toMessage(it)))
            }, {
                stateLiveData.setValue(NoError.instance)
            }, true

        )
    }

    /**
     * Turns file paths into multipart parts, in list order; for example, two paths give two parts,
     * both under the same field name.
     */
    private fun buildPhotoParts(list: List<String>): List<MultipartBody.Part> {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        for (uri in list) {
            uri?.let {
                builder.addFilePart("photos", it)
            }
        }
        // Only the parts are returned, not the built body, so the service can take them as a list.
        return builder.build().parts as MutableList<MultipartBody.Part>
    }
}
