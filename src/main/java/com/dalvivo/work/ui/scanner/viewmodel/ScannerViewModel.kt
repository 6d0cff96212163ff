/*
 * Drives the scanner screen's network calls: each public method builds a string-keyed ArrayMap of
 * parameters, runs one API request through the base class's launchOnUITryCatch, and reports each
 * stage by assigning a ViewModelBase subclass to one shared LiveData. A CodeState is posted inside
 * the request lambda before the call, and the other lambdas post a result state, ErrorInfo or
 * EmptyState. Because every stage goes into the same LiveData, the latest value replaces the
 * previous one and observers must branch on its type.
 */
package com.dalvivo.work.ui.scanner.viewmodel

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dalvivo.common.base.viewmodel.BaseViewModel
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.base.viewmodel.ViewModelBase
import com.dalvivo.work.R
import com.dalvivo.work.api.WorkCarRepository
import com.dalvivo.work.api.getWorkCarApiService
import com.dalvivo.work.ui.scanner.model.ChargingStatusBean
import com.dalvivo.work.ui.scanner.model.QrCodeBean
import com.dalvivo.work.ui.scanner.model.StartChargingBean

class ScannerViewModel : BaseViewModel() {

    /**
     * Created on first use; only getChargingStatus and startCharging go through it, while signIn
     * and parseQrCode call getWorkCarApiService directly.
     */
    private val mApiRepository: WorkCarRepository by lazy { WorkCarRepository() }

    private val stateLiveData = MutableLiveData<ViewModelBase>()

    /**
     * 开启充电对象状态
     */
    class StartChargingState(val result: StartChargingBean?) : ViewModelBase()

    /**
     * 充电状态对象状态
     */
    class ChargingStatusState(val result: ChargingStatusBean?) : ViewModelBase()

    /**
     * Loading对象状态
     */
    class LoadingState : ViewModelBase()

    /**
     * 解析二维码状态
     */
    class QrCodeState(val result: QrCodeBean?) : ViewModelBase()


    /**
     * Exposes the mutable field as read-only LiveData so that only this class can post states.
     */
    fun getStateLiveData(): LiveData<ViewModelBase> {
        return stateLiveData
    }

    fun signIn(qrCode: String?) {
        val map = buildQrParams(qrCode)
        launchOnUITryCatch({
            stateLiveData.value = CodeState(R.string.dialog_loading)
            getWorkCarApiService().signIn(map)
        }, {
            // Posts a bare LoadingState and does not pass the response on, unlike the other
            // methods.
            stateLiveData.value = LoadingState()
        }, { msg, _ ->
            stateLiveData.value = ErrorInfo(msg)
        }, {
            stateLiveData.value = EmptyState
        }, true)
    }

    /**
     * 构建开启充电传参
     */
    private fun buildStartChargingParams(carId: String?, workNo: String?, connectorId: String?, companyId: String?, qrCode: String?): ArrayMap<String, String> {
        val map = ArrayMap<String, String>()
        // Null inputs become empty strings, so every key is always present; for example, a null
        // companyId is sent as cooperatorId="" under that different key name.
        map.put("carId", carId ?: "")
        map.put("workNo", workNo ?: "")
        map.put("connectorId", connectorId ?: "")
        map.put("cooperatorId", companyId ?: "")
        map.put("qrCode", qrCode ?: "")
        return map
    }

    /**
     * 构建车辆Id、工单号传参
     */
    private fun buildCarWorkParams(carId: String?, workNo: String?): ArrayMap<String, String> {
        val map = ArrayMap<String, String>()
        map.put("carId", carId ?: "")
        map.put("workNo", workNo ?: "")
        return map
    }

    private fun buildQrParams(qrCode: String?): ArrayMap<String, String?> {
        val map = ArrayMap<String, String?>()
        // Unlike the other builders, a null qrCode is stored as null, not as an empty string.
        map.put("qrCode", qrCode)
        return map
    }

    /**
     * 查询充电状态
     */
    fun getChargingStatus(carId: String?, workNo: String?) {
        val map = buildCarWorkParams(carId, workNo)
        launchOnUITryCatch({
            stateLiveData.value = CodeState(R.string.work_charging_requesting_tips)
            mApiRepository.fetchChargingStatus(map)
        }, {
            stateLiveData.value = ChargingStatusState(it.result)
        }, { msg, _ ->
            stateLiveData.value = ErrorInfo(msg)
            // EmptyState is posted right after ErrorInfo, so it becomes the LiveData's current
            // value, and an observer that subscribes later sees EmptyState instead of the error.
            stateLiveData.value = EmptyState
        }, {
        }, true)
    }

    fun startCharging(carId: String?, workNo: String?, connectorId: String?, companyId: String?, qrCode: String?) {
        val map = buildStartChargingParams(carId, workNo, connectorId, companyId, qrCode)
        launchOnUITryCatch({
            stateLiveData.value = CodeState()
            mApiRepository.startCharging(map)
        }, {
            stateLiveData.value = StartChargingState(it.result)
        }, { msg, _ ->
            stateLiveData.value = ErrorInfo(msg)
        }, {
            stateLiveData.value = EmptyState
        }, true)
    }
    fun parseQrCode(map :ArrayMap<String,Any?>) {

        launchOnUITryCatch({
            stateLiveData.value = CodeState(R.string.dialog_loading)
            // This cast is unchecked because generics are erased at runtime, so null values in map
            // reach the API call unchanged.
            getWorkCarApiService().parseQrCode(map as ArrayMap<String, Any>)
        }, {
            stateLiveData.value = QrCodeState(it.result)
        }, { msg, _ ->
            stateLiveData.value = ErrorInfo(msg)
        }, {
            stateLiveData.value = EmptyState
        }, true)
    }
}
