/*
 * Drives the rescue-task screen by turning each user action into a remote call made through
 * launchOnUITryCatch, and publishes the outcome as ViewState values on one LiveData. Nearly every
 * action passes four blocks: a request block that first posts a LoadingState, a result block that
 * posts a typed state on the success code or an ErrorState otherwise, an exception block that
 * posts an ErrorState, and a closing block that posts NoError. contactUser is the exception and
 * writes nothing to the state. pageNumber is shared state: searchNearParking must move it before
 * buildNearParkingParams reads it, and rolls it back when a page load fails.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.viewmodel

import androidx.collection.ArrayMap
import androidx.collection.arrayMapOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.dalvivo.network.error.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.common.extra.addFilePart
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.api.mMainAPiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarMapApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.model.RescueStatusBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.model.RescuingNearParkingBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.viewmodel.CarMapViewModel
import com.fenviren.dj.dalvivo_check_control.ui.main.map.api.mMapAPiService
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.RescueInfo
import com.fenviren.dj.dalvivo_check_control.ui.main.viewmodel.MainViewModel
import okhttp3.MultipartBody

/**
 * 救援中-view-model
 */
class RescuingCarViewModel : CarMapViewModel() {

    /**
     * Each nested state carries the payload of one kind of request, so observers of getState tell
     * results apart by type.
     */
    data class RescueInfoState(val rescueInfo: RescueInfo) : ViewState()
    data class StartRescueState(val result: Any?) : ViewState()
    /**
     * Carries the method string the search was made with, so the observer can tell a refresh
     * result from a next-page result.
     */
    data class NearParkingListState(val method: String, val parkingList: RescuingNearParkingBean?) :
        ViewState()

    data class ReturnRescuingCarState(val result: Any?) : ViewState()
    /**
     * Keeps the requested rescue type next to the server result, so observers get it without
     * remembering what they asked for.
     */
    data class SelectRescueTypeState(val result: Any?, val rescueType: String) : ViewState()
    data class SwitchRescueTypeState(val rescueType: String?) : ViewState()
    data class RescueStatusListState(val rescueStatusBean: RescueStatusBean?) : ViewState()

    /**
     * Kept private and exposed read-only through getState. The blocks below assign state.value,
     * which LiveData permits only on the main thread, so they depend on being run there.
     */
    private val state = MutableLiveData<ViewState>()
    val getState: LiveData<ViewState> get() = state

    // 状态数据
    fun getRescueStatusList(taskNo: String) {
        launchOnUITryCatch(
            {
                // The loading state is posted inside the request block, just before the call,
                // rather than before the launch.
                state.value = LoadingState(R.string.dialog_loading)
                getCarMapApiService().getRescueTaskMsgs(taskNo)
            },
            { bean ->
                if (bean.code == ApiErrorCode.successCode) {
                    state.value = RescueStatusListState(bean.result)
                } else {
                    state.value = ErrorState(bean.message, bean.code)
                }
            },
            {
                // Thrown errors are converted by ExceptionHandler into the ErrorState payload.
                state.value = ErrorState(ExceptionHandler.handleException(it))
            },
            {
                // Posted after the outcome state so the observer can drop the loading indicator.
                state.value = NoError
            },
            true
        )
    }

    // 切换救援类型
    fun switchRescueType(taskNo: String?) {

        launchOnUITryCatch(
            {
                state.value = LoadingState(R.string.dialog_loading)
                getCarMapApiService().toggleRescueType(taskNo)
            },
            { bean ->
                if (bean.code == ApiErrorCode.successCode) {
                    state.value = SwitchRescueTypeState(bean.result)
                } else {
                    state.value = ErrorState(bean.message, bean.code)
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

    // 选择救援类型
    fun selectRescueType(taskNo: String?, rescueType: String) {
        launchOnUITryCatch(
            {
                state.value = LoadingState(R.string.dialog_loading)
                getCarMapApiService().selectRescueType(taskNo, rescueType)
            },
            { bean ->
                if (bean.code == ApiErrorCode.successCode) {
                    state.value = SelectRescueTypeState(bean.result, rescueType)
                } else {
                    state.value = ErrorState(bean.message, bean.code)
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
     * One-based page index for the near-parking search. It is read only by buildNearParkingParams
     * and changed only by searchNearParking.
     */
    private var pageNumber = 1
    /**
     * Loads the rescue details for the new task number and uses its own loading text, different
     * from the other requests.
     */
    override fun onTaskNoChanged(taskNo: String) {

        launchOnUITryCatch(
            {
                state.value = LoadingState(R.string.dialog_loading_work_detail)
                mMapAPiService.getRescue(taskNo)
            },
            { bean ->
                if (bean.code == ApiErrorCode.successCode) {
                    state.value = RescueInfoState(bean.result)
                } else {
                    state.value = ErrorState(bean.message, bean.code)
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

    // region 联系用户
    /**
     * 联系用户
     */
    fun contactUser(taskNo: String, contactTime: Long) {
        // The parameter map is built before the launch, so the request block only sends it.
        val map = buildContactParams(taskNo, contactTime)
        launchOnUITryCatch(
            { getCarMapApiService().contactRescueUser(map) },
            {
                if (it.code == ApiErrorCode.successCode) {
                    it.result
                } else {
                    it.message
                    it.code
                }
            },
            { ExceptionHandler.handleException(it) },
            { },
            true
        )
    }

    /**
     * contactTime goes in as a Long, so the map's value type is Any? rather than String.
     */
    private fun buildContactParams(taskNo: String, contactTime: Long): ArrayMap<String, Any?> {
        val map = arrayMapOf<String, Any?>()

        map["taskNo"] = taskNo
        map["contactTime"] = contactTime
        return map
    }
    // end region
    // 获取用户所在城市列表
    fun getCityList() {
        launchOnUITryCatch(
            {
                state.value = LoadingState(R.string.dialog_loading)
                mMainAPiService.getPersonalCenterInfo()
            },
            { bean ->
                if (bean.code == ApiErrorCode.successCode) {
                    // Posts MainViewModel's UserInfoState, so observers of this view model must
                    // handle that type as well as the nested states.
                    state.value = MainViewModel.UserInfoState(bean.result)
                } else {
                    state.value = ErrorState(bean.message, bean.code)
                }
            },
            { state.value = ErrorState(ExceptionHandler.handleException(it)) },
            { state.value = NoError },
            true
        )
    }

    // region 查找附近停车点
    /**
     * 查找附近停车点
     */
    fun searchNearParking(method: String, parkingName: String, carId: String) {

        // "refresh" restarts at page 1, and any other method string moves forward one page. For
        // example, a refresh followed by two other calls asks for pages 1, 2 and 3.
        if (method == "refresh") {
            pageNumber = 1
        } else {
            pageNumber++
        }

        // Built after pageNumber has been updated, so the request carries the page just chosen.
        val map = buildNearParkingParams(carId, parkingName)
        launchOnUITryCatch(
            {
                state.value = LoadingState(R.string.dialog_loading)
                mMainAPiService.getParkingPageInfo(map)
            },
            { bean ->
                if (bean.code == ApiErrorCode.successCode) {
                    state.value = NearParkingListState(method, bean.result)
                } else {
                    // When a non-refresh load fails, the page is moved back so the next attempt
                    // asks for the same page again. For example, if page 3 fails, pageNumber
                    // returns to 2 and the next load asks for 3. A failed refresh leaves it at 1.
                    if (method != "refresh") pageNumber--
                    state.value = ErrorState(bean.message, bean.code)
                }
            },
            {
                // The same rollback as above, for a request that throws instead of returning an
                // error code.
                if (method != "refresh") pageNumber--
                state.value = ErrorState(ExceptionHandler.handleException(it))
            },
            { state.value = NoError },
            true
        )
    }

    /**
     * Asks for a fixed 20 entries per page, at the current pageNumber, filtered by parking name
     * for the given car.
     */
    private fun buildNearParkingParams(
        carId: String?, parkingName: String?
    ): ArrayMap<String, Any?> {

        val map = arrayMapOf<String, Any?>()
        map["carId"] = carId
        map["pageSize"] = 20
        map["pageNum"] = pageNumber
        map["parkingName"] = parkingName

        return map
    }
    // end region

    // region 归还救援车
    /**
     * 归还救援车
     */
    fun returnRescuingCar(
        parkingName: String?,
        parkingId: String?,
        carId: String,
        taskType: String
    ) {

        // Arguments are matched by position: taskType becomes childTaskType, and parkingId and
        // parkingName become the return parking fields, in a different order from this method's
        // own parameters.
        val map = buildReturnParams(
            carId,
            taskType, parkingId,
            parkingName
        )
        launchOnUITryCatch(
            {
                state.value = LoadingState(R.string.dialog_loading)
                mMainAPiService.distributeSettleToReturnCar(map)
            },
            { bean ->
                if (bean.code == ApiErrorCode.successCode) {
                    state.value = ReturnRescuingCarState(bean.result)
                } else {
                    state.value = ErrorState(bean.message, bean.code)
                }
            },
            { state.value = ErrorState(ExceptionHandler.handleException(it)) },
            { state.value = NoError },
            true
        )
    }

    /**
     * Every value is a String or null, unlike the other builders, whose maps hold Any? values.
     */
    private fun buildReturnParams(
        carId: String?,
        childTaskType: String?,
        returnParkingId: String?,
        returnParkingName: String?
    ): ArrayMap<String, String?> {

        val map = arrayMapOf<String, String?>()
        map["carId"] = carId
        map["childTaskType"] = childTaskType
        map["returnParkingId"] = returnParkingId
        map["returnParkingName"] = returnParkingName

        return map
    }

    // end region

    // region 上传救援数据
    /**
     * 开始救援
     */
    fun startRescue(
        taskNo: String, arrived: Boolean,
        rescueType: String, photos: List<String>? = null
    ) {

        // The multipart parts, including any photo files, are assembled before the launch.
        val parts = buildMultipartParts(taskNo, arrived, rescueType, photos)
        launchOnUITryCatch(
            {
                state.value = LoadingState(R.string.dialog_loading)
                getCarMapApiService().beginRescue(parts)
            },
            { bean ->
                if (bean.code == ApiErrorCode.successCode) {
                    state.value = StartRescueState(bean.result)
                } else {
                    state.value = ErrorState(bean.message, bean.code)
                }
            },
            { state.value = ErrorState(ExceptionHandler.handleException(it)) },
            { state.value = NoError },
            true
        )
    }

    /**
     * Builds a form with the three text fields first, then adds file parts. A null or empty photo
     * list sends the form fields only.
     */
    private fun buildMultipartParts(
        taskNo: String, arrived: Boolean,
        rescueType: String, photos: List<String>?
    ): MutableList<MultipartBody.Part> {

        val multipart = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("taskNo", taskNo)
            .addFormDataPart("arrived", arrived.toString())
            .addFormDataPart("rescueType", rescueType)

        // Each path is added as its own part under the same "photo" name, so several photos repeat
        // that field.
        photos?.forEach {
            multipart.addFilePart("photo", it)
        }

        // Returns the individual parts of the built body, not the body itself, because that is
        // what beginRescue is given.
        return multipart.build().parts as MutableList<MultipartBody.Part>
    }
    // end region

}
