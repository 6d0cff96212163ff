/*
 * Drives a reward-dispatch screen that loads candidate parking points, loads one point's detail
 * and submits a reward task moving a car to a chosen point, reporting every step through one
 * LiveData of view states. Each call first posts a loading state, then a result state when the
 * response code equals the success code. A non-success code or a thrown exception becomes an
 * ErrorState, and a fourth block posts NoError.instance. All three calls share one state stream,
 * so an observer sees only the latest value and must tell results apart by their state type.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.bonusdispatch.reward.viewmodel

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.api.exception.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.bonusdispatch.api.mBonusDispatchApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.map.api.getMapApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.MapParkingBean
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.ParkingInfo

class RewardParkingViewModel : BaseViewModel() {
    /**
     * Mutable backing field that only this class writes; views observe it read-only through
     * liveState.
     */
    private val state = MutableLiveData<ViewState>()
    val liveState: LiveData<ViewState>
        get() = state

    /**
     * 调用接口获取悬赏投放点
     */
    fun loadRewardParkingMap(parkingId: String) {
        launchOnUITryCatch({
            state.value = LoadingState(R.string.dialog_loading)
            mBonusDispatchApiService.getIdleParkingMap(parkingId)
        }, {
            // A response with a non-success code still reaches this block, so its message and code
            // are passed on as an ErrorState rather than as a result.
            if (it.code == ApiErrorCode.successCode) {
                state.value = RewardParkingMapState(it.result)
            } else {
                state.value = ErrorState(it.message, it.code)
            }
        }, {
            state.value = ErrorState(ExceptionHandler.ErrorMessages.messageFor(it))
        }, {
            state.value = NoError.instance
        }, true)
    }

    /**
     * The list is nullable because it is taken straight from the response result.
     */
    data class  RewardParkingMapState(val parkingList: List<MapParkingBean>?): ViewState()

    /**
     * 创建悬赏调用接口
     */
    fun createBonusDispatch(carId: String, parkingId: String) {
        /**
         * The request map is built before launching, outside the blocks that handle failures.
         */
        val map = buildParams(carId, parkingId)
        launchOnUITryCatch({
            state.value = LoadingState(R.string.dialog_loading)
            mBonusDispatchApiService.createTask(map)
        }, {
            if (it.code == ApiErrorCode.successCode) {
                state.value = CreateBonusDispatchState(it.result)
            } else {
                state.value = ErrorState(it.message, it.code)
            }
        }, {
            state.value = ErrorState(ExceptionHandler.ErrorMessages.messageFor(it))
        }, {
            state.value = NoError.instance
        }, true)
    }

    /**
     * The result is carried as Any? and passed through without being inspected.
     */
    data class CreateBonusDispatchState(val result: Any?): ViewState()

    /**
     * For example, ("c1", "p9") gives {carId=c1, toParkingId=p9}; the server-side key for the
     * parking id is toParkingId, not parkingId.
     */
    private fun buildParams(carId:String, parkingId: String):ArrayMap<String, Any>{
        val map = ArrayMap<String, Any>()
        map["carId"] = carId
        map["toParkingId"] = parkingId
        return map
    }

    /**
     * 停车点详情
     */
    fun loadParkingDetail(parkingId: String) {
        launchOnUITryCatch({
            // This call uses its own loading message and the map API service rather than the bonus
            // dispatch service.
            state.value = LoadingState(R.string.dialog_loading_parking_detail)
            getMapApiService().getParkingDetail(parkingId)
        }, {
            if (it.code == ApiErrorCode.successCode) {
                state.value = ParkingInfoState(it.result)
            } else {
                state.value = ErrorState(it.message, it.code)
            }
        }, {
            state.value = ErrorState(ExceptionHandler.ErrorMessages.messageFor(it))
        }, {
            state.value = NoError.instance
        }, true)
    }

    /**
     * Unlike the other two result states, this field is non-null.
     */
    data class ParkingInfoState(val parkingInfo: ParkingInfo): ViewState()
}
