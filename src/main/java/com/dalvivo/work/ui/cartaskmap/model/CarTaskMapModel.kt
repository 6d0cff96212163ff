/*
 * Fetches map-screen data for car delivery and rescue tasks and sends grab-order requests,
 * publishing every outcome to the single shared mBaseLiveData. Each public method builds a request
 * with requestData, registers fail and success callbacks, then starts it with request and an API
 * lambda. Observers tell results apart by the ViewState subclass they receive. Some methods also
 * register a loading pair, ValueState then EmptyViewState. Only the parking-list request keeps its
 * Job, so it is the only one an earlier call can cancel.
 */
package com.dalvivo.work.ui.cartaskmap.model

import androidx.collection.ArrayMap
import com.amap.api.maps.model.LatLng
import com.dalvivo.newbase.model.BaseModel
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.newcommon.util.cancelJob
import com.dalvivo.work.api.WorkApiProvider
import com.dalvivo.work.ui.cartaskmap.bean.CarBayWindowBean
import com.dalvivo.work.ui.cartaskmap.bean.CarTaskActivityBean
import com.dalvivo.work.ui.cartaskmap.bean.CarTaskMapParkingBean
import com.dalvivo.work.ui.cartaskmap.bean.CarTaskParkingDetailBean
import com.dalvivo.work.ui.cartaskmap.bean.CarTaskRescueWarnBean
import kotlinx.coroutines.Job

class CarTaskMapModel : BaseModel() {

    /**
     * The list is nullable and handed over unchanged from the success callback, so observers must
     * handle null.
     */
    class ParkingListState(val parkings: List<CarTaskMapParkingBean>?) : ViewState()

    class ParkingDetailState(val detail: CarTaskParkingDetailBean?) : ViewState()

    class RescueWarnListState(val showLoading: Boolean, val warnList: List<CarTaskRescueWarnBean>?) :
        ViewState()

    /**
     * Carries no payload: success is signalled by type alone, and the response data is discarded.
     */
    class GrabSendCarSuccessState : ViewState()

    class GrabRescueSuccessState : ViewState()

    class BannerListState(val activities: List<CarTaskActivityBean>?) : ViewState()

    class CarBayWindowListState(val carBayWindows: List<CarBayWindowBean>?) : ViewState()

    // Request for the parking list; cancelled when a new map center is queried
    private var parkingJob: Job? = null

    // 获取活动列表
    fun getCarTaskBannerList() {
        requestData<List<CarTaskActivityBean>>().apply {
            // Only the message reaches ErrorInfo; the failure code is dropped here and in every
            // other method.
            setOnFail { code, msg ->
                mBaseLiveData.value = ErrorInfo(msg)
            }

            setOnSuccess { data, msg ->
                mBaseLiveData.value = BannerListState(data)
            }

            request {
                 WorkApiProvider.instance.createService().getBannerList()
            }
        }
    }

    // 获取车窗列表
    fun getCarTaskCarBayWindowList() {
        // No loading callbacks are registered, so this request, like the banner and parking-list
        // requests, shows no loading state.
        requestData<List<CarBayWindowBean>>().apply {
            setOnFail { code, msg ->
                mBaseLiveData.value = ErrorInfo(msg)
            }
            setOnSuccess { data, msg ->
                mBaseLiveData.value = CarBayWindowListState(data)
            }
            request {
                WorkApiProvider.instance.createService().getWorkCountdown()
            }
        }
    }

    //抢单送车
    fun grabSendCarWork(deliveryOrderNo: String) {
        // The order number is sent under the "deliveryOrderNo" key of the request body map.
        val params = ArrayMap<String, Any>()
        params["deliveryOrderNo"] = deliveryOrderNo
        requestData<Any>().apply {
            setOnLoading {
                mBaseLiveData.value = ValueState()
            }
            setOnLoaded {
                mBaseLiveData.value = EmptyViewState()
            }
            setOnFail { code, msg ->
                mBaseLiveData.value = ErrorInfo(msg)
            }
            setOnSuccess { data, msg ->
                mBaseLiveData.value = GrabSendCarSuccessState()
            }
            request {
                WorkApiProvider.instance.createService().pickDeliveryOrder(params)
            }
        }
    }


    // 获取 救援提醒列表
    fun getRescueWarnList(showLoading: Boolean) {
        requestData<List<CarTaskRescueWarnBean>>().apply {
            // When showLoading is false, no ValueState or EmptyViewState is posted for this
            // request, which suits quiet background refreshes.
            if (showLoading) {
                setOnLoading {
                    mBaseLiveData.value = ValueState()
                }
                setOnLoaded {
                    mBaseLiveData.value = EmptyViewState()
                }
            }
            setOnFail { code, msg ->
                mBaseLiveData.value = ErrorInfo(msg)
            }
            setOnSuccess { data, msg ->
                mBaseLiveData.value = RescueWarnListState(showLoading, data)
            }
            request {
                WorkApiProvider.instance.createService().getRescueWarnList()
            }
        }
    }

    // 车辆交付地图中心点停车场列表
    fun getCarTaskMapParkings(latLng: LatLng) {
        // The previous Job is passed to cancelJob before a new query starts. This keeps a slow
        // reply for an old map center from arriving after the reply for the current one.
        cancelJob(parkingJob)
        val params = ArrayMap<String, Any>()
        // The coordinates are sent under the keys "lat" and "lon".
        params["lat"] = latLng.latitude
        params["lon"] = latLng.longitude

        requestData<List<CarTaskMapParkingBean>>().apply {
            setOnFail { code, msg ->
                mBaseLiveData.value = ErrorInfo(msg)
            }

            setOnSuccess { data, msg ->
                mBaseLiveData.value = ParkingListState(data)
            }
            // The Job returned by request is kept so that the next call can pass it to cancelJob.
            parkingJob = request {
                WorkApiProvider.instance.createService().getDeliveryParkingTaskInfo(params)
            }
        }
    }

    // 获取停车场详情
    fun getParkingDetail(deliveryOrRescueId: String?, taskType: Int?) {
        // The map takes nullable values, so a null id or task type is still put in the map as a
        // null entry rather than being left out.
        val params = ArrayMap<String, Any?>()
        params["deliveryOrRescueId"] = deliveryOrRescueId
        params["taskType"] = taskType
        requestData<CarTaskParkingDetailBean>().apply {
            setOnLoading {
                mBaseLiveData.value = ValueState()
            }
            setOnLoaded {
                mBaseLiveData.value = EmptyViewState()
            }
            setOnFail { code, msg ->
                mBaseLiveData.value = ErrorInfo(msg)
            }
            setOnSuccess { data, msg ->
                mBaseLiveData.value = ParkingDetailState(data)
            }
            request {
                WorkApiProvider.instance.createService().getDeliveryParkingDetail(params)
            }
        }
    }

    // 抢单救援
    fun grabRescueWork(carId: String) {
        // The car id is sent under the "carId" key. On success, GrabRescueSuccessState is posted,
        // just as send-car grabs post their own payload-free state.
        val params = ArrayMap<String, Any>()
        params["carId"] = carId
        requestData<Any>().apply {
            setOnLoading {
                mBaseLiveData.value = ValueState()
            }
            setOnLoaded {
                mBaseLiveData.value = EmptyViewState()
            }
            setOnFail { code, msg ->
                mBaseLiveData.value = ErrorInfo(msg)
            }
            setOnSuccess { data, msg ->
                mBaseLiveData.value = GrabRescueSuccessState()
            }
            request {
                WorkApiProvider.instance.createService().goDelivery(params)
            }
        }
    }

}
