/*
 * View model for a charging-station screen. Each public method runs a repository call through
 * launchOnUITryCatch and sets CodeState first. Its handlers then put a result-specific state,
 * ErrorInfo or EmptyState into one shared LiveData, which the UI reads through getStateLiveData.
 * Station paging keeps currentPage between calls, and the page is adjusted before buildParams
 * reads it.
 */
package com.dalvivo.work.ui.chargingstation.viewmodel

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dalvivo.base.net.ErrorCodes
import com.dalvivo.common.base.viewmodel.BaseViewModel
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.base.viewmodel.ViewModelBase
import com.dalvivo.work.api.WorkCarApiServiceRepository
import com.dalvivo.work.ui.chargingstation.model.ChargingBrandBean
import com.dalvivo.work.ui.chargingstation.model.ChargingStationBean

class ChargingStationViewModel : BaseViewModel() {

    private val mApiRepository: WorkCarApiServiceRepository by lazy { WorkCarApiServiceRepository() }
    /**
     * One-based page index: reset to 1 on refresh, raised on each load-more and lowered again when
     * a load-more fails.
     */
    private var currentPage = 1
    /**
     * Every request writes to this one LiveData, so a later call's state replaces any earlier one.
     */
    private val state: MutableLiveData<ViewModelBase> = MutableLiveData()

    fun getStateLiveData(): LiveData<ViewModelBase> = state

    /**
     * Reads currentPage when called, so it must run after getChargingStations has changed the
     * page.
     */
    private fun buildParams(): ArrayMap<String, Any?> {
        return ArrayMap<String, Any?>().apply {
            put("page", currentPage)
            put("size", 20)
        }
    }

    /**
     * 判断是否展示【充满】按钮
     */
    fun underChargeBtnShow() {
        launchOnUITryCatch({
            state.value = CodeState()
            mApiRepository.fetchChargeTypes()
        }, {
            state.value = ChargeTypeState(it.result)
        }, { message, code ->
            state.value = ErrorInfo(message, code)
        }, {
            state.value = EmptyState
        }, true)
    }

    /**
     * 获取充电品牌列表
     */
    fun getBrandData(taskNo: String) {
        launchOnUITryCatch({
            state.value = CodeState()
            mApiRepository.fetchChargingBrands(taskNo)
        }, {
            state.value = BrandsState(it.result)
        }, { message, _ ->
            state.value = ErrorInfo(message)
        }, {
            state.value = EmptyState
        }, true)
    }

    fun getChargingStations(method: String) {
        // Any value other than "refresh" counts as load-more. Starting from page 1, two load-more
        // calls request pages 2 and then 3.
        if (method == "refresh")
            currentPage = 1
        else
            currentPage++
        val params = buildParams()
        launchOnUITryCatch({
            state.value = CodeState()
            mApiRepository.fetchChargingStations(params)
        }, {
            // The method value is passed along so observers can tell a refresh result from a
            // load-more result.
            state.value = ChargingStationsState(method, it.result)
        }, { message, _ ->
            if (method != "refresh")
                // Rolling back means the next load-more asks for the same page again. A failure on
                // page 3 leaves currentPage at 2.
                currentPage--
            state.value = ErrorInfo(message, ErrorCodes.notSetValue)
        }, {
            state.value = EmptyState
        }, true)
    }

    /**
     * @param workNo 任务编码
     * @param carId 摩托车/电车Id
     * @param parkingId 停车点Id
     */
    fun startCharging(workNo: String?, carId: String?, parkingId: String?) {
        // Null ids are still put into the map as keys with null values.
        val paramMap = ArrayMap<String, Any?>()
        paramMap["carId"] = carId
        paramMap["workNo"] = workNo
        paramMap["parkingId"] = parkingId

        launchOnUITryCatch({
            state.value = CodeState()
            mApiRepository.submitWorkData(paramMap)
        }, {
            state.value = SuccessState()
        }, { message, code ->
            state.value = ErrorInfo(message, code)
        }, {
            state.value = EmptyState
        }, true)
    }

    class SuccessState : ViewModelBase()
    class ChargeTypeState(val chargeType: ChargingStationBean.ChargeType?) : ViewModelBase()
    class BrandsState(val brands: List<ChargingBrandBean>?) : ViewModelBase()
    class ChargingStationsState(val method: String, val station: ChargingStationBean?) : ViewModelBase()
}
