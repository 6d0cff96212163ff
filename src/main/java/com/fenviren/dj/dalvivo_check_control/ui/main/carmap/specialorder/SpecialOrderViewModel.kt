/*
 * Drives a special-task screen: each public method calls one backend endpoint and reports progress
 * and outcome on one shared ViewState LiveData. Every call hands launchOnUITryCatch the same four
 * blocks. The first shows a LoadingState and makes the request. The second maps a success code to
 * a state specific to that request, or any other code to ErrorState. The third turns a thrown
 * error into ErrorState through ExceptionHandler, and the fourth resets to NoError. Because all
 * requests share one stream, observers tell results apart by the state subclass.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.specialorder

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
import com.fenviren.dj.dalvivo_check_control.ui.main.api.mMainAPiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarMapApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.specialorder.model.SpecialOrderBean
import com.fenviren.dj.dalvivo_check_control.ui.main.search.model.CarAndParkingBean
import okhttp3.MultipartBody

class SpecialOrderViewModel : BaseViewModel() {

    /**
     * Only this view model writes the stream; the screen reads it through stateLiveData, so
     * loading, results, errors and the reset arrive one after another on this one field.
     */
    private val mutableStateLiveData: MutableLiveData<ViewState> = MutableLiveData()
    val stateLiveData: LiveData<ViewState> get() = mutableStateLiveData

    data class UploadPhotosState(val photoList: List<String>?/*上传图片地址*/) : ViewState()
    /**
     * Both task-type requests emit this state, so the flag is how observers tell them apart:
     * getSpecialOrderOwner sets true, getSpecialOrderName sets false.
     */
    data class SpecialOrderState(val owner: Boolean/*true 为归属人的专项任务, false 为按车辆获取的任务类型*/, val specialOrderList: List<SpecialOrderBean>?/*任务类型列表数据*/) : ViewState()
    data class CreateSpecialOrderState(val result: Any?) : ViewState()
    data class CompleteSpecialOrderState(val result: Boolean?) : ViewState()
    data class SearchCarDataState(val carAndParkingBean: CarAndParkingBean?): ViewState() //用于搜索车辆返回成功结果

    /**
     * 搜索车辆
     */
    fun searchCarData(searchKey: String) {
        /**
         * This block returns the service response, whose code, message and result the next block
         * reads as it.
         */
        launchOnUITryCatch({
            mutableStateLiveData.value = LoadingState(R.string.dialog_loading_search)
            mMainAPiService.getListCarAndParking(searchKey)
        },
                {
                    // Only ApiErrorCode.successCode counts as success; any other code becomes an
                    // ErrorState carrying the server's message and code, even if a result is
                    // present.
                    if (it.code == ApiErrorCode.successCode) {
                        mutableStateLiveData.value = SearchCarDataState(it.result)
                    } else {
                        mutableStateLiveData.value = ErrorState(it.message, it.code)
                    }
                },
                {
                    // A thrown error has no server response, so ExceptionHandler builds the
                    // ErrorState instead of the response fields.
                    mutableStateLiveData.value = ErrorState(ExceptionHandler.handleException(it))
                },
                {
                    // Setting NoError replaces the result state; an observer that becomes active
                    // afterwards receives only NoError, since LiveData delivers just the latest
                    // value to late observers.
                    mutableStateLiveData.value = NoError
                }
                , true)
    }

    /**
     * 获取专项任务类型列表（传车辆ID）
     */
    fun getSpecialOrderName(carId: String) {
        launchOnUITryCatch({
            mutableStateLiveData.value = LoadingState(R.string.dialog_loading)
            getCarMapApiService().getSpecialOrderCreateReasons(carId)
        },
                {
                    if (it.code == ApiErrorCode.successCode) {
                        // false marks this list as the task types for the given carId.
                        mutableStateLiveData.value = SpecialOrderState(false, it.result)
                    } else {
                        mutableStateLiveData.value = ErrorState(it.message, it.code)
                    }
                },
                {
                    mutableStateLiveData.value = ErrorState(ExceptionHandler.handleException(it))
                },
                {
                    mutableStateLiveData.value = NoError
                }
                , true)
    }

    /**获取归属人为登陆人的专项任务*/
    fun getSpecialOrderOwner() {
        launchOnUITryCatch({
            mutableStateLiveData.value = LoadingState(R.string.dialog_loading)
            getCarMapApiService().getSpecialOrderCheckUsers()
        },
                {
                    if (it.code == ApiErrorCode.successCode) {
                        // true marks the list as tasks owned by the logged-in user; no car id is
                        // sent.
                        mutableStateLiveData.value = SpecialOrderState(true, it.result)
                    } else {
                        mutableStateLiveData.value = ErrorState(it.message, it.code)
                    }
                },
                {
                    mutableStateLiveData.value = ErrorState(ExceptionHandler.handleException(it))
                },
                {
                    mutableStateLiveData.value = NoError
                }
                , true)
    }

    /**
     * 创建任务
     */
    fun createSpecialOrder(map: ArrayMap<String, Any?>) {
        launchOnUITryCatch({
            mutableStateLiveData.value = LoadingState(R.string.dialog_loading)
            // The caller's map is sent unchanged and unchecked, so missing fields show up only as
            // a non-success code or a thrown error.
            getCarMapApiService().createSpecialTask(map)
        },
                {
                    if (it.code == ApiErrorCode.successCode) {
                        mutableStateLiveData.value = CreateSpecialOrderState(it.result)
                    } else {
                        mutableStateLiveData.value = ErrorState(it.message, it.code)
                    }
                },
                {
                    mutableStateLiveData.value = ErrorState(ExceptionHandler.handleException(it))
                },
                {
                    mutableStateLiveData.value = NoError
                }
                , true)
    }

    /**
     *
     * 构建完成专项任务表单
     * @param taskNo 任务no
     * @param finishDesc 备注信息
     * @param taskPhotos 上传图片的路径
     * @return 表单Map<String , Object>
     */
    private fun buildCompleteMap(taskNo: String, finishDesc: String, taskPhotos: List<String>?)
            : ArrayMap<String, Any?> {
        val map: ArrayMap<String, Any?> = ArrayMap()
        map.put("taskNo", taskNo)
        map.put("finishDesc", finishDesc)
        // A null photo list is stored as a null value, so the map always holds all three keys.
        map.put("taskPhotos", taskPhotos)
        return map
    }

    /**
     * 完成专项任务
     */
    fun completeSpecialOrder(taskNo: String, orderNote: String, list: List<String>?) {
        //先构建表单
        val map = buildCompleteMap(taskNo, orderNote, list)
        // The form is built before the request block runs, so its values are fixed at call time.
        launchOnUITryCatch({
            mutableStateLiveData.value = LoadingState(R.string.dialog_loading)
            getCarMapApiService().finishSpecialTask(map)
        },
                {
                    if (it.code == ApiErrorCode.successCode) {
                        // result is a nullable Boolean, so even a success code can yield
                        // CompleteSpecialOrderState(null), which observers must handle alongside
                        // false.
                        mutableStateLiveData.value = CompleteSpecialOrderState(it.result)
                    } else {
                        mutableStateLiveData.value = ErrorState(it.message, it.code)
                    }
                },
                {
                    mutableStateLiveData.value = ErrorState(ExceptionHandler.handleException(it))
                },
                {
                    mutableStateLiveData.value = NoError
                }
                , true)
    }

    /**
     *
     * 构建上传图片表单
     * @param files 上传的文件数组
     * @return 表单MultipartBody.Part
     */
    private fun buildPhotoParts(files: List<String>): List<MultipartBody.Part> {
        // The builder only gathers parts; the built body is discarded and only its parts list is
        // returned.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        files.forEach { item ->
            run {
                // Each path becomes one part under the same field name "photos", in list order.
                item?.let { builder.addFilePart("photos", it) }
            }
        }
        // With an empty files list, OkHttp's build() throws, because a multipart body needs at
        // least one part.
        return builder.build().parts as MutableList<MultipartBody.Part>

    }

    /**
     * 上传照片
     */
    fun uploadPhotos(files: List<String>) {
        // The parts are built inside the request block, so a failure while building them reaches
        // the error block below.
        launchOnUITryCatch({
            mutableStateLiveData.value = LoadingState(R.string.dialog_loading_uploading)
            getCarMapApiService().uploadOptionPhotos(buildPhotoParts(files))
        },
                {
                    if (it.code == ApiErrorCode.successCode) {
                        // The server's string list is passed on as is and may be null.
                        mutableStateLiveData.value = UploadPhotosState(it.result)
                    } else {
                        mutableStateLiveData.value = ErrorState(it.message, it.code)
                    }
                },
                {
                    mutableStateLiveData.value = ErrorState(ExceptionHandler.handleException(it))
                },
                {
                    mutableStateLiveData.value = NoError
                }
                , true)
    }
}
