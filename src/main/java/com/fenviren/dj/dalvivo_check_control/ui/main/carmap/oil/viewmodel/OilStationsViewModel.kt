/*
 * Drives the oil-station screens: each public call builds a parameter map or multipart parts, runs
 * one car-map API request through launchOnUITryCatch, and turns the outcome into a ViewState set
 * on one shared LiveData. Observers tell results apart by the ViewState subclass, so a later
 * request's state replaces an earlier one's on the same stream. Station and refuel-record lists
 * are paged with two separate counters that advance before the request and roll back when a
 * load-more fails. Most calls post a LoadingState first, and the fourth lambda of every call posts
 * NoError.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.viewmodel

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.dalvivo.network.error.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import com.fenviren.dj.dalvivo_check_control.common.extra.addPhotosToBuilder
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarMapApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.model.OilNosBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.model.OilRecommendBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.model.OilRecordsBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.model.OilStationDetailBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.model.OilStationsBean
import okhttp3.MultipartBody

class OilStationsViewModel : BaseViewModel() {

    /**
     * Single stream for every request's loading, result and error states; it is written through
     * state.value, which LiveData only accepts on the main thread.
     */
    private val state = MutableLiveData<ViewState>()

    /**
     * Exposed as read-only LiveData so only this view model can post to it.
     */
    fun getViewState(): LiveData<ViewState> = state

    /**
     * Current page of the station list; it starts at 1 and reaches the server only as currentPage
     * in the request map.
     */
    private var stationPage = 1
    /**
     * method "refresh" reloads the first page; any other value loads the next page. The value is
     * echoed back in OilStationsState so the view can tell whether to replace its list or append
     * to it.
     */
    fun getOilStations(method: String, oilNo: Int? , taskNo: String, operatorId : String) {
        // 刷新时从第一页开始，否则加载下一页
        if (method == "refresh") {
            stationPage = 1
        } else {
            stationPage++
        }
        // Built after the counter changes, because the map reads stationPage as currentPage at
        // this point.
        val map = buildOilStationParams(oilNo, taskNo, operatorId)
        launchOnUITryCatch(
            {
                state.value = LoadingState(R.string.dialog_loading)
                getCarMapApiService().queryGasStationPage(map)
            },
            {
                if (it.code == ApiErrorCode.successCode) state.value = OilStationsState(method, it.result) else {
                    // A failed load-more undoes its increment so the next attempt asks for the
                    // same page again: from page 3, load more asks for 4, fails, and the counter
                    // goes back to 3. A refresh simply stays at 1.
                    if (method != "refresh") stationPage--
                    state.value = ErrorState(it.message, -1)
                }
            },
            {
                if (method != "refresh") stationPage--
                state.value = ErrorState(ExceptionHandler.handleException(it), -1)
            },
            { state.value = NoError },
            true
        )
    }

    /**
     * oilNo is left out when null, so the key is absent rather than mapped to null.
     */
    private fun buildOilStationParams(oilNo: Int?, taskNo: String, operatorId: String): ArrayMap<String, Any> {
        val map = ArrayMap<String, Any>()
        oilNo?.let {
            map.put("oilNo", it)
        }
        map.put("taskNo", taskNo)
        map.put("operatorId", operatorId)
        map.put("currentPage", stationPage)
        return map
    }

    /**
     * Page counter for refuel records, kept apart from stationPage so the two lists page
     * independently.
     */
    private var recordPage = 1
    /**
     * Same refresh and load-more paging and rollback as getOilStations, but no LoadingState is
     * posted before the request.
     */
    fun getOilRecords(method: String, operatorId : String, carId : String) {
        if (method == "refresh") {
            recordPage = 1
        } else {
            recordPage++
        }
        val map = buildRecordParams(operatorId, carId)
        launchOnUITryCatch(
            {
                getCarMapApiService().querySimpleRefuelOrderPage(map)
            },
            {
                if (it.code == ApiErrorCode.successCode) state.value = OilRecordsState(method, it.result) else {
                    if (method != "refresh") recordPage--
                    state.value = ErrorState(it.message, -1)
                }
            },
            {
                if (method != "refresh") recordPage--
                state.value = ErrorState(ExceptionHandler.handleException(it), -1)
            },
            { state.value = NoError },
            true
        )
    }

    /**
     * Sends only carId and the current recordPage.
     */
    private fun buildRecordParams(operatorId: String, carId: String): ArrayMap<String, Any> {
        val map = ArrayMap<String, Any>()
        map.put("carId", carId)
        map.put("currentPage", recordPage)
        return map
    }

    /**
     * Asks the server for a suggested refuel amount; operatorCompanyId may be null and is then put
     * into the map as a null value.
     */
    fun getOilMoneyRecommend(carId: String, operatorCompanyId: String?, oilParkingId: String) {
        val map = buildRecommendParams(carId, operatorCompanyId, oilParkingId)
        launchOnUITryCatch(
            {
                state.value = LoadingState(R.string.dialog_loading)
                getCarMapApiService().calculateOilFee(map)
            },
            {
                if (it.code == ApiErrorCode.successCode) {
                    state.value = OilRecommendMoney(it.result)
                } else {
                    // On a failure code the error is posted first, then OilRecommendMoney(null),
                    // so each outcome, success or failure, delivers an OilRecommendMoney state the
                    // view can act on.
                    state.value = ErrorState(it.message, -1)
                    state.value = OilRecommendMoney(null)
                }
            },
            {
                state.value = ErrorState(ExceptionHandler.handleException(it), -1)
                state.value = OilRecommendMoney(null)
            },
            {
                // Only ends the loading; the recommendation posted above is kept.
                state.value = NoError
            },
            true
        )
    }

    private fun buildRecommendParams(carId: String, operatorCompanyId: String?, oilParkingId: String): ArrayMap<String, Any?> {
        val map = ArrayMap<String, Any?>()
        map.put("carId", carId)
        map.put("operatorCompanyId", operatorCompanyId)
        map.put("oilParkingId", oilParkingId)
        return map
    }

    /**
     * 支付油费
     */
    fun payOilFee(
        amountGun: Int,
        gasId: String,
        gasName: String,
        gunNo: Int,
        oilNo: Int,
        litre: Double,
        operatorId: String,
        priceGun: Int,
        priceUnit: Int,
        frontPanelPhotoUrl: String,
        gasStationPhotoUrl: String,
        gasScreenPhotoUrl: String?,
        afterPanelPhotoUrl: String?,
        taskNo: String,
        refuelExcessReason: String?,
        moneyOver: String?,
        systemAmount: String?
    ) {
        // taskNo is passed in the position buildPayParams names carId, so it is sent under the
        // "carId" key.
        val map = buildPayParams(
            amountGun, gasId, gasName, gunNo, oilNo, litre, operatorId,
            priceGun, priceUnit, frontPanelPhotoUrl, gasStationPhotoUrl,
            gasScreenPhotoUrl, afterPanelPhotoUrl, taskNo, refuelExcessReason, moneyOver, systemAmount
        )
        // Unlike the paged lists, a failure code here is forwarded to ErrorState instead of -1,
        // and a thrown exception uses ErrorState's single-argument form.
        launchOnUITryCatch(
            {
                state.value = LoadingState(R.string.dialog_loading_pay)
                getCarMapApiService().payRefuel(map)
            },
            { if (it.code == ApiErrorCode.successCode) state.value = PayOilFeeState(it.result) else state.value = ErrorState(it.message, it.code) },
            { state.value = ErrorState(ExceptionHandler.handleException(it)) },
            { state.value = NoError },
            true
        )
    }

    private fun buildPayParams(
        amountGun: Int,
        gasId: String,
        gasName: String,
        gunNo: Int,
        oilNo: Int,
        litre: Double,
        operatorId: String,
        priceGun: Int,
        priceUnit: Int,
        frontPanelPhotoUrl: String,
        gasStationPhotoUrl: String,
        gasScreenPhotoUrl: String?,
        afterPanelPhotoUrl: String?,
        carId: String,
        refuelExcessReason: String?,
        moneyOver: String?,
        systemAmount: String?
    ): ArrayMap<String, Any> {
        // Required fields are always added. The last three optional strings are added only when
        // non-null, so a missing value leaves no key at all.
        val map = ArrayMap<String, Any>()
        map.put("amountGun", amountGun)
        map.put("gasId", gasId)
        map.put("gasName", gasName)
        map.put("gunNo", gunNo)
        map.put("oilNo", oilNo)
        map.put("litre", litre)
        map.put("operatorId", operatorId)
        map.put("priceGun", priceGun)
        map.put("priceUnit", priceUnit)
        map.put("frontPanelPhotoUrl", frontPanelPhotoUrl)
        map.put("gasStationPhotoUrl", gasStationPhotoUrl)
        map.put("gasScreenPhotoUrl", gasScreenPhotoUrl)
        map.put("afterPanelPhotoUrl", afterPanelPhotoUrl)
        map.put("carId", carId)
        refuelExcessReason?.let { map.put("refuelExcessReason", it) }
        moneyOver?.let { map.put("moneyOver", it) }
        systemAmount?.let { map.put("systemAmount", it) }
        return map
    }

    /**
     * Loads the fuel-grade list without posting a LoadingState; a failure code is forwarded to
     * ErrorState as in payOilFee.
     */
    fun getOilNos() {
        launchOnUITryCatch(
            {
                getCarMapApiService().getOilNoList()
            },
            { if (it.code == ApiErrorCode.successCode) state.value = OilNosState(it.result) else state.value = ErrorState(it.message, it.code) },
            { state.value = ErrorState(ExceptionHandler.handleException(it)) },
            { state.value = NoError },
            true
        )
    }

    fun uploadPhotos(photoPath: String) {
        // Parts are built before the request is launched, on the calling thread.
        val fileList = buildPhotoParts(photoPath)
        launchOnUITryCatch(
            {
                state.value = LoadingState(R.string.dialog_loading_upload)
                getCarMapApiService().uploadOptionPhotos(fileList)
            },
            { if (it.code == ApiErrorCode.successCode) state.value = UploadPhotosState(it.result) else state.value = ErrorState(it.message, it.code) },
            { state.value = ErrorState(ExceptionHandler.handleException(it)) },
            { state.value = NoError },
            true
        )
    }

    /**
     * Adds photoPath to a form-type builder under the field name "photos" through
     * addPhotosToBuilder, then returns only the built body's parts, since uploadOptionPhotos takes
     * them as a list.
     */
    private fun buildPhotoParts(photoPath: String): List<MultipartBody.Part> {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        builder.addPhotosToBuilder("photos", photoPath)
        return builder.build().parts as MutableList<MultipartBody.Part>
    }

    /**
     * 根据油站id 获取油站信息
     */
    fun getOilStationDetail(oilStationId: String, operatorId: String) {
        // Looks up one station by its id for the given operator; a failure code is forwarded to
        // ErrorState as in payOilFee.
        launchOnUITryCatch(
            {
                state.value = LoadingState(R.string.dialog_loading)
                getCarMapApiService().getGasStationDetail(oilStationId, operatorId)
            },
            {
                if (it.code == ApiErrorCode.successCode) {
                    state.value = OilStationDetailState(it.result)
                } else {
                    state.value = ErrorState(it.message, it.code)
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
     * Result states posted on the shared stream. Each wraps the response's result, which may be
     * null. The two list states also carry method, so the view knows whether a page replaces its
     * list or extends it.
     */
    data class OilNosState(val oilNoList: List<OilNosBean>?) : ViewState()
    data class OilStationsState(val method: String, val oilStationsBean: OilStationsBean?) : ViewState()
    data class OilRecordsState(val method: String, val oilRecordsBean: OilRecordsBean?) : ViewState()
    data class PayOilFeeState(val result: Any?) : ViewState()
    data class UploadPhotosState(val photoList: List<String>?) : ViewState()
    data class OilStationDetailState(val oilStationDetailBean: OilStationDetailBean?) : ViewState()
    data class OilRecommendMoney(val result: OilRecommendBean?) : ViewState()
}
