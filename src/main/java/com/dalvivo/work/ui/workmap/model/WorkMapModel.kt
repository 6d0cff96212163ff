/*
 * Loads data for a work map screen by sending requests through the service from WorkApiProvider
 * and posting each outcome as a ViewState subclass on mBaseLiveData. The company work filter from
 * getCompanyWorkFilterData is kept and merged into the parameters of later recommend-task and
 * parking-list requests; until it loads, those requests carry no filter keys. The parking-list and
 * recommend requests keep their Job so later calls can cancel them. resetState posts ResetState
 * and cancels the recommend job, and it runs before each parking-list and parking-detail request.
 */
package com.dalvivo.work.ui.workmap.model

import androidx.collection.ArrayMap
import com.amap.api.maps.model.LatLng
import com.dalvivo.newbase.model.BaseModel
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.newcommon.util.cancelJob
import com.dalvivo.work.api.WorkApiProvider
import com.dalvivo.work.ui.main.model.CompanyWorkFilterBean
import com.dalvivo.work.ui.main.model.WorkBean
import com.dalvivo.work.ui.workmap.bean.CarParkingBean
import com.dalvivo.work.ui.workmap.bean.WorkMapParkingBean
import com.dalvivo.work.ui.workmap.bean.WorkMapParkingDetailBean
import kotlinx.coroutines.Job

class WorkMapModel : BaseModel() {

    private var parkingJob: Job? = null

    private var recommendJob: Job? = null

    /**
     * Last filter returned by queryOpenRule; read by buildFilterParams on each recommend or
     * parking-list request.
     */
    private var companyWorkFilter: CompanyWorkFilterBean? = null

    // Selected task codes and child grids of the current company filter, empty when no filter is loaded
    private fun buildFilterParams(): ArrayMap<String, Any> {
        return ArrayMap<String, Any>().apply {
            companyWorkFilter?.let { filter ->
                val taskCodes = ArrayList<Int>()
                // Labels of selected task codes are parsed to Int, so selected labels "3" and "7"
                // become [3, 7]; a non-numeric label makes toInt throw.
                filter.taskCodes?.asSequence()?.filter { it.selected }?.map { it.label }?.forEach { taskCodes.add(it.toInt()) }
                put("taskCodes", taskCodes)
                // Child grid labels stay strings; taskCodes is put even when empty, whenever a
                // filter is loaded.
                put("childGridIds", filter.childGrids?.asSequence()?.filter { it.selected }?.map { it.label }?.toMutableList())
            }
        }
    }

    fun getCompanyWorkFilterData() {
        requestData<CompanyWorkFilterBean>().apply {
            setOnLoading { mBaseLiveData.value = ValueState() }
            setOnLoaded { mBaseLiveData.value = EmptyViewState() }
            setOnFail { code, msg -> mBaseLiveData.value = ErrorInfo(msg) }
            // A null result also replaces the stored filter, which drops the filter keys from
            // later requests.
            setOnSuccess { result: CompanyWorkFilterBean?, _ ->
                companyWorkFilter = result
                mBaseLiveData.value = CompanyWorkFilterLoaded(result)
            }
        }.request { WorkApiProvider.instance.createService().queryOpenRule() }
    }

    fun getQueryRecommendTask() {
        // Parameters are built now, so the request uses the filter as it is at call time.
        val queryParams = buildFilterParams()
        // No loading callbacks are set, so this request posts no ValueState or EmptyViewState.
        recommendJob = requestData<List<WorkBean.WorkInfoList>>().apply {
            setOnFail { _, msg ->
                mBaseLiveData.value = ErrorInfo(msg)
            }
            setOnSuccess { result: List<WorkBean.WorkInfoList>?, _ ->
                mBaseLiveData.value = RecommendTasksLoaded(result)
            }
        }.request { WorkApiProvider.instance.createService().queryRecommendTask(queryParams) }
    }

    fun getWorkMapParkings(centerLatLng: LatLng) {
        // Cancels the previous parking-list request, so results for an older map center cannot
        // arrive after a newer request starts.
        cancelJob(parkingJob)
        resetState()
        val queryParams: ArrayMap<String, Any> = buildCenterParams(centerLatLng)
        parkingJob = requestData<List<WorkMapParkingBean>>().apply {
            setOnFail { _, msg ->
                mBaseLiveData.value = ErrorInfo(msg)
            }
            setOnSuccess { result: List<WorkMapParkingBean>?, _ ->
                mBaseLiveData.value = ParkingsLoaded(result)
            }
        }.request { WorkApiProvider.instance.createService().queryMapParkingCars(queryParams) }
    }

    /**
     * Adds the map center to the filter parameters, e.g. latitude 31.2 and longitude 121.5 become
     * elat 31.2 and elon 121.5 next to taskCodes.
     */
    private fun buildCenterParams(lng: LatLng): ArrayMap<String, Any> {
        return buildFilterParams().apply {
            this["elat"] = lng.latitude
            this["elon"] = lng.longitude
        }
    }

    /**
     * Detail parameters carry only the parking id and its position, without any filter keys.
     */
    private fun buildParkingParams(parkingId: String, lng: LatLng): ArrayMap<String, Any> {
        return ArrayMap<String, Any>().apply {
            this["parkingId"] = parkingId
            this["elat"] = lng.latitude
            this["elon"] = lng.longitude
        }
    }

    /**
     * This request keeps no Job, so a later call does not cancel it.
     */
    fun getWorkMapParkingDetail(parkingId: String, parkingLatLng: LatLng) {
        resetState()
        val queryParams: ArrayMap<String, Any> = buildParkingParams(parkingId, parkingLatLng)
        requestData<WorkMapParkingDetailBean>().apply {
            setOnLoading { mBaseLiveData.value = ValueState() }
            setOnLoaded { mBaseLiveData.value = EmptyViewState() }
            setOnFail { _, msg ->
                mBaseLiveData.value = ErrorInfo(msg)
            }
            setOnSuccess { result: WorkMapParkingDetailBean?, _ ->
                mBaseLiveData.value = ParkingDetailLoaded(result)
            }
        }.request { WorkApiProvider.instance.createService().getWorkMapParkingDetail(queryParams) }
    }

    // Posts the reset state and cancels a running recommend task request
    private fun resetState() {
        mBaseLiveData.value = ResetState()
        cancelJob(recommendJob)
    }

    fun clearState() {
        resetState()
    }

    /**
     * Passing false posts ResetState and also cancels any running recommend request.
     */
    fun updateLoading(isLoading: Boolean) {
        if (isLoading) {
            mBaseLiveData.value = LoadingState()
        } else {
            resetState()
        }
    }

    fun searchCarParking(carIdOrParkingId: String, isCarId: Boolean) {
        val queryParams = ArrayMap<String, Any>().apply {
            // Exactly one key is sent, chosen by isCarId.
            if (isCarId) put("carId", carIdOrParkingId) else put("parkingId", carIdOrParkingId)
        }
        requestData<CarParkingBean>().apply {
            setOnLoading { mBaseLiveData.value = ValueState() }
            setOnLoaded { mBaseLiveData.value = EmptyViewState() }
            setOnFail { _, msg ->
                mBaseLiveData.value = ErrorInfo(msg)
            }
            setOnSuccess { result: CarParkingBean?, _ ->
                mBaseLiveData.value = CarParkingResult(result, carIdOrParkingId, isCarId)
            }
        }.request { WorkApiProvider.instance.createService().searchCarAndParking(queryParams) }
    }


    /**
     * Each state below is a distinct type that observers of mBaseLiveData match on, and the loaded
     * states carry possibly null results.
     */
    class LoadingState : ViewState()
    class ResetState : ViewState()
    class CompanyWorkFilterLoaded(val companyWorkFilter: CompanyWorkFilterBean?) : ViewState()
    class ParkingsLoaded(val parkingList: List<WorkMapParkingBean>?) : ViewState()
    class ParkingDetailLoaded(val parkingDetail: WorkMapParkingDetailBean?) : ViewState()
    class CarParkingResult(val carParking: CarParkingBean?, val carIdOrParkingId: String, val isCarId: Boolean) : ViewState()
    class RecommendTasksLoaded(val workInfoList: List<WorkBean.WorkInfoList>?) : ViewState()

}
