/*
 * Drives the charging screen's server calls: starting a charge, loading charging brands, paging
 * through charging stations and closing a ground lock. Each public method builds its request
 * inside launchOnUITryCatch and reports the outcome to one shared stateLiveData. A response whose
 * code equals ApiErrorCode.successCode becomes that call's own ViewState subclass. Any other code
 * becomes an ErrorState carrying the server's message and code, and a thrown exception becomes an
 * ErrorState built by ExceptionHandler. The station list alone keeps paging state between calls,
 * in the page field.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.viewmodel

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.dalvivo.network.error.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarMapApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.model.ChargingBrandBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.model.ChargingGroundLockBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.model.ChargingStationBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.model.CloseGroundLockBean

/**
 * 充电逻辑
 */
class ChargingViewModel : BaseViewModel() {

    /**
     * Last station page that loaded successfully; starting at 1 means a first non-refresh request
     * asks for page 2.
     */
    private var page = 1

    /**
     * All four requests write here, so a later result replaces an earlier one; values are set with
     * .value, which LiveData only allows on the main thread.
     */
    val stateLiveData = MutableLiveData<ViewState>()

    /**
     * 发起充电
     */
    fun startCharging(
        carId: String,
        qrCode: String?,
        operatorId: String,
        connectorId: String,
        thresholdType: Int?,
        threshold: Int?,
        workNo: String
    ) {
        // The parameter map is built once, before launching, so it reflects the arguments exactly
        // as passed in.
        val map = buildStartChargingParams(
            carId,
            qrCode,
            operatorId,
            connectorId,
            thresholdType,
            threshold,
            workNo
        )
        launchOnUITryCatch({
            // Loading is published inside the request block, just before the API call, so the view
            // can show the loading dialog while the call is pending.
            stateLiveData.value = LoadingState(R.string.dialog_loading)
            getCarMapApiService().startCharge(map)
        }, {
            // Only this exact code counts as success; every other code is forwarded to the view
            // with the server's own message.
            if (it.code == ApiErrorCode.successCode) {
                stateLiveData.value = StartChargingState(it.result)
            } else {
                stateLiveData.value = ErrorState(it.message, it.code)
            }
        }, {
            // Thrown exceptions are turned into an ErrorState by ExceptionHandler instead of
            // reaching the caller.
            stateLiveData.value = ErrorState(ExceptionHandler.handleException(it))
        }, {
            // The fourth block sets NoError; because stateLiveData is shared, this replaces
            // whatever state was set last.
            stateLiveData.value = NoError
        }, true)
    }

    /**
     * 获取品牌列表
     */
    fun getBrandList() {
        launchOnUITryCatch({
            stateLiveData.value = LoadingState(R.string.dialog_loading)
            getCarMapApiService().getChargingCompanyList()
        }, {
            if (it.code == ApiErrorCode.successCode) {
                stateLiveData.value = ChargingBrandState(it.result)
            } else {
                stateLiveData.value = ErrorState(it.message, it.code)
            }
        }, {
            stateLiveData.value = ErrorState(ExceptionHandler.handleException(it))
        }, {
            stateLiveData.value = NoError
        }, true)
    }

    private fun buildStartChargingParams(
        carId: String,
        qrCode: String?,
        operatorId: String,
        connectorId: String,
        thresholdType: Int?,
        threshold: Int?,
        workNo: String
    ): ArrayMap<String, Any> {
        // Values are typed Any so that a missing optional argument can be stored as an empty
        // string rather than as null.
        val map = ArrayMap<String, Any>()
        map["carId"] = carId
        map["qrCode"] = qrCode ?: ""
        map["operatorId"] = operatorId
        map["connectorId"] = connectorId
        // Example: thresholdType null is sent as "", while thresholdType 2 is kept as the Int 2;
        // threshold and qrCode follow the same rule.
        map["thresholdType"] = thresholdType ?: ""
        map["threshold"] = threshold ?: ""
        map["workNo"] = workNo

        return map
    }

    /**
     * 查询充电站列表
     */
    fun getChargingStationList(operatorId: String, method: String) {
        // "refresh" resets to the first page, and any other method value moves to the next page.
        // The counter changes only after the page loads, and the method is passed through so the
        // view can tell a reload from an append.
        val requestPage = if (method == "refresh") 1 else page + 1
        // Unlike the other requests, this one publishes no LoadingState, and its fourth block is
        // empty, so it never sets NoError.
        launchOnUITryCatch({
            getCarMapApiService().getChargingStationList(operatorId, requestPage)
        }, {
            if (it.code == ApiErrorCode.successCode) {
                // The non-null assertion means a success response whose result is null throws
                // rather than publishing a station state.
                stateLiveData.value = ChargingStationState(it.result!!, method)
                // The page counter advances only after a success; with page at 3, a failed "more"
                // request leaves it at 3, so a retry asks for page 4 again.
                page = requestPage
            } else {
                stateLiveData.value = ErrorState(it.message, it.code)
            }
        }, {
            stateLiveData.value = ErrorState(ExceptionHandler.handleException(it))
        }, {
        }, true)
    }


    /**
     * 关闭地锁
     */
    fun closeGroundLock(operatorId: String, connectorId: String, plateNum: String) {
        val map = buildCloseGroundLockParams(
            operatorId,
            connectorId,
            plateNum
        )
        launchOnUITryCatch({
            stateLiveData.value = LoadingState(R.string.dialog_loading)
            // Closing the lock goes through updateUnlockDownState, sending the map of operator,
            // connector and plate number.
            getCarMapApiService().updateUnlockDownState(map)
        }, {
            if (it.code == ApiErrorCode.successCode) {
                stateLiveData.value = CloseGroundLockState(it.result)
            } else {
                stateLiveData.value = ErrorState(it.message, it.code)
            }
        }, {
            stateLiveData.value = ErrorState(ExceptionHandler.handleException(it))
        }, {
            stateLiveData.value = NoError
        }, true)
    }

    private fun buildCloseGroundLockParams(
        operatorId: String,
        connectorId: String,
        plateNum: String
    ): ArrayMap<String, Any> {
        val map = ArrayMap<String, Any>()
        map["operatorId"] = operatorId
        map["connectorId"] = connectorId
        map["plateNum"] = plateNum

        return map
    }

    /**
     * Returns the same instance as stateLiveData, typed as read-only LiveData.
     */
    fun getStateLiveData(): LiveData<ViewState> {
        return stateLiveData
    }

    /**
     * 充电品牌
     */
    data class ChargingBrandState(val chargingBrandList: List<ChargingBrandBean>?) : ViewState()

    /**
     * 发起充电
     */
    data class StartChargingState(private val result: Any?) : ViewState()

    /**
     * 充电站列表
     */
    data class ChargingStationState(val chargingStationBean: ChargingStationBean, val method: String) : ViewState()

    /**
     * 获取单个地锁详情
     */
    data class GroundLockInfoState(val chargingGroundLockBean: ChargingGroundLockBean? = null) : ViewState()

    /**
     * 关闭地锁
     */
    data class CloseGroundLockState(val closeGroundLockBean: CloseGroundLockBean?) : ViewState()
}
