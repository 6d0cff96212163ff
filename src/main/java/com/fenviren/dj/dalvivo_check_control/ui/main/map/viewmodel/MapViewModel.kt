/*
 * Backs the map screen: each public method sends one call through getMapApiService inside
 * launchOnUITryCatch and turns the outcome into a ViewState on one shared LiveData. A typical call
 * first posts a LoadingState. On a response whose code equals ApiErrorCode.successCode it posts a
 * result state such as MapParkingState or GrabCarState; on any other code it posts an ErrorState
 * with the server message and code; on a thrown exception it posts the text from ExceptionHandler.
 * Most calls end by posting NoError. Every method writes the same field, so observers see only the
 * latest state. getParkingList is the only method that cancels its previous request before it
 * starts a new one.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.map.viewmodel

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.api.exception.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import com.fenviren.dj.dalvivo_check_control.common.extra.i
import com.fenviren.dj.dalvivo_check_control.common.viewmodel.CommonViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model.PopWorkBean
import com.fenviren.dj.dalvivo_check_control.ui.main.map.api.getMapApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.GrabCarBean
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.MapParkingBean
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.ParkingInfo
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.RescueInfo
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.RescueWarnBean
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.SearchCarInfo
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.UserActivityInfo
import kotlinx.coroutines.Deferred

class MapViewModel : CommonViewModel() {

    /**
     * Each subclass carries the payload of one kind of result, so an observer can tell by type
     * which call produced the current state.
     */
    data class MapParkingState(val parkingList: List<MapParkingBean>) : ViewState()
    data class ParkingInfoState(val parkingInfo: ParkingInfo) : ViewState()
    data class RescueInfoState(val rescueInfo: RescueInfo) : ViewState()
    data class SearchParkingInfoState(val parkingInfo: ParkingInfo) : ViewState()
    data class SearchCarInfoState(val searchCarInfo: SearchCarInfo) : ViewState()
    /**
     * grabCarBean is nullable, so the grabbed carId is carried separately and is always present.
     */
    data class GrabCarState(val carId : String, val grabCarBean: GrabCarBean?) : ViewState()
    data class PopWorkListState(val popWorkList: List<PopWorkBean>) : ViewState()
    data class StartRescueState(private val carId : String) : ViewState()
    /**
     * The list is passed on as the response gives it, so observers must handle null here and in
     * RescueWarnListState.
     */
    data class UserActivityState(val  userActivityInfo: List<UserActivityInfo>?) : ViewState()
    data class RescueWarnListState(val  warnBeanList: List<RescueWarnBean>?) : ViewState()
    data class CarDetailState(val carDetail: SearchCarInfo) : ViewState()

    /**
     * All methods write this single field with value, which LiveData only accepts on the main
     * thread. A result, error or NoError from one call replaces whatever another call posted
     * before.
     */
    private val state: MutableLiveData<ViewState> = MutableLiveData()

    /**
     * Holds the latest parking search so the next search can cancel it while it is still active.
     */
    private var parkingListRequest: Deferred<BaseBean<List<MapParkingBean>>>? = null

    /**
     * Exposes the state as read-only LiveData, so only this class can post to it.
     */
    fun getViewState(): LiveData<ViewState> {
        return state
    }

    /**
     * Wraps carId as the single entry of the map that startRescue sends.
     */
    private fun buildCarParams(carId: String): ArrayMap<String,Any>{
        val params = ArrayMap<String, Any>()
        params["carId"]=carId
        return params
    }
    /**
     * 获取用户活动数据
     */
    fun getUserActivity(){
        // The first lambda posts the loading state and returns the request. The following lambdas
        // handle the response, a thrown exception, and a closing step, in that order.
        launchOnUITryCatch({
            state.value = LoadingState(R.string.dialog_loading_parking_detail)
            getMapApiService().getUserActivity()
        },{ response ->
            if (response.code == ApiErrorCode.successCode) {
                state.value = UserActivityState(response.result)
            } else {
                state.value = ErrorState(response.message, response.code)
            }
        },{ e ->
            state.value = ErrorState(ExceptionHandler.ErrorMessages.messageOf(e))
        },{
            // Posting NoError at the end replaces the loading or result state. Observers must
            // react to each value as it arrives rather than read it later.
            state.value = NoError
        }, true)
    }

    /**
     * 停车场搜索 获取详情
     */
    fun getSearchParkingDetail(parkingId: String){
        launchOnUITryCatch({
            state.value = LoadingState(R.string.dialog_loading_parking_detail)
            getMapApiService().getParkingDetail(parkingId)
        }, { response ->
            if (response.code == ApiErrorCode.successCode) {
                state.value = SearchParkingInfoState(response.result)
            } else {
                state.value = ErrorState(response.message, response.code)
            }
        }, { e ->
            state.value = ErrorState(ExceptionHandler.ErrorMessages.messageOf(e))
        }, {
            state.value = NoError
        }, true)
    }
    //开始救援
    fun startRescue(carId : String){
        // The map is built before the coroutine starts, so the request block only sends it.
        val params = buildCarParams(carId)
        launchOnUITryCatch({
            state.value = LoadingState(R.string.dialog_loading_grab)
            getMapApiService().goRescue(params)
        }, { response ->
            if (response.code == ApiErrorCode.successCode) {
                response.result
                 // Emits the carId the caller passed in, not data from the response, so the
                 // observer knows which car the rescue started for.
                 state.value = StartRescueState(carId)
            } else {
                state.value = ErrorState(response.message, response.code)
            }
        }, { e ->
            state.value = ErrorState(ExceptionHandler.ErrorMessages.messageOf(e))
        }, {
            state.value = NoError
        }, true)
    }
    /**
     * 获取地图popwork数据
     *
     */
    fun getPopWorkData(){
        // No loading state is posted here, and a failure code is only logged instead of becoming
        // an ErrorState, so this call never shows an error through state.
        launchOnUITryCatch(
            { PopWorkDataRequest() }
            ,{ response ->
            if (response.code == ApiErrorCode.successCode) {
                state.value = PopWorkListState(response.result)
            } else {
                i("地图popwork获取失败=="+response.message)
            }
        }
            ,{ e ->
               getPopWorkDataCatch(e)
        }
            ,{
              getPopWorkDataFinally()
        }
            , true)
    }

    /**
     * 地图搜索停车场
     */
    fun getParkingList(lat: Double,
                       lon: Double,
                       taskTypes : Array<String>?=null,
                       hasTaskOnly : Boolean=false,
                       queryType : String){

        // The parameters are built from the arguments before the old request is cancelled, so
        // building them does not depend on the previous search.
        val params = buildParkingParams(lat, lon, taskTypes, hasTaskOnly, queryType)
        // An active previous search is cancelled, so its response cannot arrive late and overwrite
        // the result of this newer search.
        parkingListRequest?.let {
            if (it.isActive)
                it.cancel()
        }

        launchOnUITryCatch({
            // The Deferred is stored before it is returned, so a call to getParkingList made while
            // this one runs can find and cancel it.
            parkingListRequest = getMapApiService().getParkingTaskInfo(params)
           parkingListRequest!!
        }, { response ->
            if (response.code == ApiErrorCode.successCode) {
                state.value = MapParkingState(response.result)
            } else {
                state.value = ErrorState(response.message, response.code)
            }
        }, { e ->

            state.value = ErrorState(ExceptionHandler.ErrorMessages.messageOf(e), source = "getParkingList")
        }, {
            // Unlike most methods, this path posts no LoadingState first and leaves its closing
            // step to getParkingListFinally.
            getParkingListFinally()
        }, true)
    }

    /**
     * Uses the same endpoint as getCarDetail but emits SearchCarInfoState, so a search result and
     * a detail view can react to different state types.
     */
    fun getSearchCarInfo(carId: String){
        launchOnUITryCatch({
            state.value = LoadingState(R.string.dialog_loading)
            getMapApiService().queryCarInfo(carId)
        }, { response ->
            if (response.code == ApiErrorCode.successCode) {
                state.value = SearchCarInfoState(response.result)
            } else {
                state.value = ErrorState(response.message, response.code)
            }
        }, { e ->
            state.value = ErrorState(ExceptionHandler.ErrorMessages.messageOf(e))
        }, {
            state.value = NoError
        }, true)
    }

    /**
     * 车辆详情，结果以 CarDetailState 返回
     */
    fun getCarDetail(carId: String){
        launchOnUITryCatch({
            state.value = LoadingState(R.string.dialog_loading)
            getMapApiService().queryCarInfo(carId)
        }, { response ->
            if (response.code == ApiErrorCode.successCode) {
                // The same queryCarInfo result is wrapped in CarDetailState instead, which keeps
                // this path apart from getSearchCarInfo.
                state.value = CarDetailState(response.result)
            } else {
                state.value = ErrorState(response.message, response.code)
            }
        }, { e ->
            state.value = ErrorState(ExceptionHandler.ErrorMessages.messageOf(e))
        }, {
            state.value = NoError
        }, true)
    }

    /**
     * 执行人员详情信息
     * @param   parkingId 停车场编号
     */
    fun getRescueDetail(parkingId: String){
        launchOnUITryCatch({
            state.value = LoadingState(R.string.dialog_loading_work_detail)
            // Despite the parameter name, this id goes to getRescue and the result is emitted as
            // RescueInfoState.
            getMapApiService().getRescue(parkingId)
        }, { response ->
            if (response.code == ApiErrorCode.successCode) {
                state.value = RescueInfoState(response.result)
            } else {
                state.value = ErrorState(response.message, response.code)
            }
        }, { e ->
            state.value = ErrorState(ExceptionHandler.ErrorMessages.messageOf(e), source = "getRescueDetail")
        }, {
            state.value = NoError
        }, true)
    }
    // taskTypes is only sent when none of its entries is empty
    private fun buildParkingParams(lat: Double,
                                   lon: Double,
                                   taskTypes : Array<String>?,
                                   hasTaskOnly : Boolean,
                                   queryType : String): ArrayMap<String, Any> {
        val params = ArrayMap<String, Any>()
        // Coordinates are sent as strings. For example, lat 22.5 becomes "22.5", while hasTaskOnly
        // below stays a Boolean.
        params["lat"] = lat.toString()
        params["lon"] = lon.toString()
        // A null array makes the safe call yield null, and null == true is false, so taskTypes is
        // left out. An array with any empty entry, such as ["a", ""], is also left out. An empty
        // array passes none() and is sent as an empty array.
        if (taskTypes?.none(String::isEmpty) == true) {
            params["taskTypes"] = taskTypes
        }
        // hasTaskOnly and queryType are always sent, even when they hold their defaults.
        params["hasTaskOnly"] = hasTaskOnly
        params["queryType"] = queryType
        return params
    }

    /**
     * 获取停车场详情信息
     * @param   parkingId    停车场编号
     */
    fun getParkingDetail(parkingId: String){
        launchOnUITryCatch({
            state.value = LoadingState(R.string.dialog_loading_parking_detail)
            getMapApiService().getParkingDetail(parkingId)
        }, { response ->
            if (response.code == ApiErrorCode.successCode) {
                state.value = ParkingInfoState(response.result)
            } else {
                state.value = ErrorState(response.message, response.code)
            }
        }, { e ->
            state.value = ErrorState(ExceptionHandler.ErrorMessages.messageOf(e), source = "getParkingDetail")
        }, {
            state.value = NoError
        }, true)
    }


    /**
     * 抢车
     * @param  carId                    车辆id
     * @param  tipToFreeCar             未完成单车叫修提示
     * @param  tipToComposeTask         未完成救援单车提示
     * @param  parkingId                停车场编号
     */
    fun grabCar(carId: String,
                tipToFreeCar: Boolean,
                tipToComposeTask: Boolean,
                parkingId: String?){
        launchOnUITryCatch({
            // The two tip flags and the nullable parkingId go straight to the grab request and are
            // not checked here.
            state.value = LoadingState(R.string.dialog_loading_grab)
            getMapApiService().grabCar(carId,tipToFreeCar, tipToComposeTask, parkingId)
        }, { response ->
            if (response.code == ApiErrorCode.successCode) {
                // GrabCarState is posted even when result is null, because success is decided by
                // the response code alone.
                state.value = GrabCarState(carId,response.result)
            } else {
                state.value = ErrorState(response.message, response.code)
            }
        }, { e ->
            state.value = ErrorState(ExceptionHandler.ErrorMessages.messageOf(e))
        },{
            state.value = NoError
        } , true)
    }

    /**
     * 获取待救援车辆列表
     */
    fun getRescueWarnList(showLoading : Boolean){
        launchOnUITryCatch({
            // When showLoading is false, no loading state is posted, so a background refresh does
            // not disturb the screen.
            if (showLoading)  state.value = LoadingState(R.string.dialog_loading)
            getMapApiService().getRescueWarn()
        }, { response ->
            if (response.code == ApiErrorCode.successCode) {
                state.value = RescueWarnListState(response.result)
            } else {
                state.value = ErrorState(response.message, response.code)
            }
        }, { e ->
            state.value = ErrorState(ExceptionHandler.ErrorMessages.messageOf(e))
        },{
            // NoError is posted only when loading was shown. A silent refresh therefore leaves its
            // result or error as the latest state instead of replacing it.
            if (showLoading)  state.value = NoError
        } , true)
    }




}
