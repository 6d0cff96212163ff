/*
 * Wraps the ferry review network calls so that every result reaches observers through the single
 * mBaseLiveData stream inherited from BaseModel. Each public method builds a requestData handler,
 * registers callbacks that post a ViewState subclass on success or ErrorInfo on failure, then runs
 * the service call inside request. Because all methods share one LiveData, observers tell results
 * apart by state type. The nearby-car query also keeps its Job so that a new query cancels one
 * still running.
 */
package com.dalvivo.work.ui.ferry.model

import androidx.collection.ArrayMap
import com.amap.api.maps.model.LatLng
import com.dalvivo.newbase.model.BaseModel
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.newcommon.util.cancelJob
import com.dalvivo.work.api.WorkApiProvider
import com.dalvivo.work.ui.ferry.bean.FerryDataClass.FerryListBean
import com.dalvivo.work.ui.ferry.bean.FerryDataClass.NearParkingBean
import com.dalvivo.work.ui.ferry.bean.FerryDataClass.ParkingDetailBean
import kotlinx.coroutines.Job

class FerryModel : BaseModel() {

    /**
     * 待审核列表
     */
    fun pendingList(pageNum: Int, pageSize: Int) {
        // Both list queries post the same FerryListState type, so an observer cannot tell pending
        // results from passed ones by type alone.
        requestData<FerryListBean>().apply {
            setOnSuccess { data, _ ->
                mBaseLiveData.value = FerryListState(data)
            }
            setOnFail { _, msg ->
                mBaseLiveData.value = ErrorInfo(msg)
            }
        }.request {
            WorkApiProvider.createService().getPendingReviewList(pageNum)
        }
    }

    /**
     * 已审核列表
     */
    fun queryPassedPage(pageNum: Int, pageSize: Int) {
        requestData<FerryListBean>().apply {
            setOnSuccess { data, _ ->
                mBaseLiveData.value = FerryListState(data)
            }
            setOnFail { _, msg ->
                mBaseLiveData.value = ErrorInfo(msg)
            }
        }.request {
            WorkApiProvider.createService().getPassedReviewPage(pageNum)
        }
    }

    /**
     * 查询车辆停车的数据
     */
    fun getParkingDetail(parkingId: String) {
        requestData<List<ParkingDetailBean>>().apply {
            // Only this method and the two audit methods post ValueState when loading starts and
            // EmptyViewState once loaded; the list and nearby queries post neither.
            setOnLoading {
                mBaseLiveData.value = ValueState()
            }
            setOnLoaded {
                mBaseLiveData.value = EmptyViewState()
            }
            setOnSuccess { data, _ ->
                mBaseLiveData.value = ParkingDetailState(data)
            }
            setOnFail { _, msg ->
                mBaseLiveData.value = ErrorInfo(msg)
            }
        }.request {
            WorkApiProvider.createService().getReviewParkingDetail(parkingId)
        }
    }

    /**
     * 审核同意
     */
    fun ferryAgree(auditNo: String) {
        requestData<Any?>().apply {
            setOnLoading {
                mBaseLiveData.value = ValueState()
            }
            setOnLoaded {
                mBaseLiveData.value = EmptyViewState()
            }
            // EmptyState carries no data: the response body is dropped, and success alone is the
            // signal.
            setOnSuccess { _, _ ->
                mBaseLiveData.value = EmptyState()
            }
            setOnFail { _, msg ->
                mBaseLiveData.value = ErrorInfo(msg)
            }
        }.request {
            WorkApiProvider.createService().agreeReview(auditNo)
        }
    }

    /**
     * 审核不同意
     */
    fun ferryNotAgree(auditNo: String) {
        requestData<Any?>().apply {
            setOnLoading {
                mBaseLiveData.value = ValueState()
            }
            setOnLoaded {
                mBaseLiveData.value = EmptyViewState()
            }
            // Posts the same EmptyState as ferryAgree, so the state alone does not say whether the
            // audit was agreed or refused.
            setOnSuccess { _, _ ->
                mBaseLiveData.value = EmptyState()
            }
            setOnFail { _, msg ->
                mBaseLiveData.value = ErrorInfo(msg)
            }
        }.request {
            WorkApiProvider.createService().refuseReview(auditNo)
        }
    }

    /**
     * Holds the latest nearby-car request so that the next call can cancel it; it stays null until
     * the first call.
     */
    private var nearParkingJob: Job? = null

    /**
     * 查询附近的车辆
     */
    fun nearParkingCar(centerLatLng: LatLng) {
        //避免多次请求
        cancelJob(nearParkingJob)
        // The map is built before the request, so the request lambda captures fixed coordinates
        // from this call.
        val params = buildCenterParams(centerLatLng)
        nearParkingJob = requestData<List<NearParkingBean>>().apply {
            setOnSuccess { data, _ ->
                mBaseLiveData.value = NearParkingListState(data)
            }
            setOnFail { _, msg ->
                mBaseLiveData.value = ErrorInfo(msg)
            }
        }.request {
            WorkApiProvider.createService().queryNearParkingCars(params)
        }
    }

    /**
     * 组装请求中心点参数
     * centerLatLng纬度，经度
     */
    private fun buildCenterParams(centerLatLng: LatLng) = ArrayMap<String, Double>().apply {
        // For example, LatLng(31.2, 121.5) gives elat=31.2 and elon=121.5; latitude always goes
        // under elat.
        put("elat", centerLatLng.latitude)
        put("elon", centerLatLng.longitude)
    }

    /**
     * The payload is nullable, so observers must handle a success that carried no body.
     */
    data class FerryListState(val ferryListBean: FerryListBean?) : ViewState()
    data class ParkingDetailState(val parkingDetailList: List<ParkingDetailBean>?) : ViewState()
    data class NearParkingListState(val nearParkingList: List<NearParkingBean>?) : ViewState()
    /**
     * A plain class with no fields uses identity equality, so two EmptyState instances are never
     * equal to each other.
     */
    class EmptyState : ViewState()
}
