/*
 * Drives the handover-car screen. Each public call starts a request through launchOnUITryCatch,
 * which sets a loading state first and then publishes the outcome on the single state LiveData. A
 * response with the success code becomes its own ViewState subclass carrying the result. A failing
 * code or a thrown exception becomes ErrorState, and the fourth lambda sets NoError. Because every
 * outcome shares one LiveData, observers tell requests apart only by the state's type.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.handovercar

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.dalvivo.network.error.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.common.extra.addFormPart
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarMapApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.handovercar.model.CarConditionBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.handovercar.model.CarDamageBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.handovercar.model.HandoverCarBean
import okhttp3.MultipartBody

class HandoverCarViewModel : BaseViewModel() {

    /*region live data*/
    private val mutableState = MutableLiveData<ViewState>()

    /**
     * Read-only view of mutableState: only this class writes states, and screens can only observe
     * them.
     */
    val state: LiveData<ViewState> = mutableState
    /*endregion*/


    /**
     * 上传照片信息
     *
     * @param files 照片信息
     */
    fun uploadPhotos(files: List<String>, isCarConditionImages: Boolean) {
        // An empty file list makes buildPhotoParts return null, so nothing is launched and no
        // loading or error state is emitted; the caller gets no feedback in that case.
        val photoParts = buildPhotoParts(files)
        if (photoParts != null) {
            launchOnUITryCatch({
                mutableState.value = LoadingState(R.string.dialog_loading_upload)
                getCarMapApiService().uploadOptionPhotos(photoParts)
            }, {
                // Only a response with the success code yields a result state; any other code is
                // turned into ErrorState with the server's message and code.
                if (it.code == ApiErrorCode.successCode) {
                    // The local paths and the isCarConditionImages flag are echoed back with the
                    // uploaded result, so the observer can pair the returned URLs with the local
                    // files and the image group they came from. The flag is never sent to the
                    // server.
                    mutableState.value = UploadPhotosState(
                        photoList = it.result,
                        localPhotoList = files,
                        isCarConditionImages = isCarConditionImages
                    )
                } else {
                    mutableState.value = ErrorState(it.message, it.code)
                }
            }, {
                // Exceptions are mapped to a message by ExceptionHandler, so this ErrorState
                // carries no server code, unlike the one built from a failed response.
                mutableState.value = ErrorState(ExceptionHandler.handleException(it))
            }, {
                mutableState.value = NoError
            }, true)
        }
    }

    /**
     * 加载查车信息
     */
    fun loadCheckCarData(workNo: String) {
        launchOnUITryCatch({
            mutableState.value = LoadingState(R.string.dialog_loading)
            getCarMapApiService().getHandoverCarCheck(workNo)
        }, {
            if (it.code == ApiErrorCode.successCode) {
                mutableState.value = CheckCarDataState(it.result)
            } else {
                mutableState.value = ErrorState(it.message, it.code)
            }
        }, {
            mutableState.value = ErrorState(ExceptionHandler.handleException(it))
        }, {
            mutableState.value = NoError
        }, true)
    }


    /**
     * 加载车况信息
     */
    fun getCarConditions() {
        launchOnUITryCatch({
            mutableState.value = LoadingState(R.string.dialog_loading)
            getCarMapApiService().getCarImageOptions()
        }, {
            if (it.code == ApiErrorCode.successCode) {
                mutableState.value = CarConditionsState(it.result)
            } else {
                mutableState.value = ErrorState(it.message, it.code)
            }
        }, {
            mutableState.value = ErrorState(ExceptionHandler.handleException(it))
        }, {
            mutableState.value = NoError
        }, true)
    }

    /**
     * 上传查车信息
     *
     * @param carDamageList      车损照片
     * @param carConditionList 车况照片
     */
    fun uploadCheckCarData(workNo: String, carDamageList: List<CarDamageBean>, carConditionList: List<CarConditionBean>) {
        // Map keys become the request's field names. The damage and condition lists are placed in
        // the map as lists, and how they are serialized is left to the API service.
        val request = ArrayMap<String, Any>().apply {
            put("workNo", workNo)
            put("carDamageImageList", carDamageList)
            put("carImageList", carConditionList)
        }
        launchOnUITryCatch({
            mutableState.value = LoadingState(R.string.dialog_loading_uploading)
            getCarMapApiService().submitHandoverCarCheck(request)
        }, {
            if (it.code == ApiErrorCode.successCode) {
                mutableState.value = UploadCheckCarDataState(it.result)
            } else {
                mutableState.value = ErrorState(it.message, it.code)
            }
        }, {
            mutableState.value = ErrorState(ExceptionHandler.handleException(it))
        }, {
            mutableState.value = NoError
        }, true)
    }


    /**
     * 完成提车
     *
     * @param workNo 任务编号
     */
    fun completeHandover(workNo: String) {
        // Completing the handover sends only the task number; no photo or check data goes with it.
        val request = ArrayMap<String, Any>().apply {
            put("workNo", workNo)
        }
        launchOnUITryCatch({
            mutableState.value = LoadingState(R.string.dialog_loading)
            getCarMapApiService().completeDelivery(request)
        }, {
            if (it.code == ApiErrorCode.successCode) {
                mutableState.value = CompleteHandoverCarState(it.result)
            } else {
                mutableState.value = ErrorState(it.message, it.code)
            }
        }, {
            mutableState.value = ErrorState(ExceptionHandler.handleException(it))
        }, {
            mutableState.value = NoError
        }, true)
    }

    /*region private funs*/
    private fun buildPhotoParts(list: List<String>): List<MultipartBody.Part>? {
        // Returning null instead of an empty list lets uploadPhotos skip the request entirely.
        if (list.isEmpty()) return null
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // Each path is added under the same field name photos, so one file gives one part and
        // several files give repeated parts in list order.
        list.forEach {
            if (it != null) builder.addFormPart("photos", it)
        }
        // Only the parts of the built body are returned, because the upload call takes them as a
        // list rather than a whole multipart body.
        return builder.build().parts as MutableList<MultipartBody.Part>
    }
    /*endregion*/

    data class CarConditionsState(val conditions: List<CarConditionBean>?) : ViewState()

    /**
     * photoList is the server's result for the upload, while localPhotoList holds the paths that
     * were sent.
     */
    data class UploadPhotosState(val photoList: List<String>?, val localPhotoList: List<String>, val isCarConditionImages: Boolean) : ViewState()

    data class CheckCarDataState(val handoverCarBean: HandoverCarBean?) : ViewState()

    /**
     * The submit result is left untyped, so observers must cast it themselves if they need it.
     */
    data class UploadCheckCarDataState(val result: Any?) : ViewState()

    data class CompleteHandoverCarState(val result: Any?) : ViewState()

}
