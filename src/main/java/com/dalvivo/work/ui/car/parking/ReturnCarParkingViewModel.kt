/*
 * Sends return-parking change and parking-list requests for a car task and publishes each step as
 * a ViewModelBase state. Both requests write to the same uiState, so observers get CodeState, then
 * Success, ParkingsLoaded, ErrorInfo or EmptyState from either call, and must tell them apart by
 * type.
 */
package com.dalvivo.work.ui.car.parking

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.dalvivo.common.base.viewmodel.BaseViewModel
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.base.viewmodel.ViewModelBase
import com.dalvivo.work.api.getWorkCarApiService
import com.dalvivo.work.ui.car.model.ChangeParkingsBean

class ReturnCarParkingViewModel : BaseViewModel() {
    private val _uiState = MutableLiveData<ViewModelBase>()
    val uiState: LiveData<ViewModelBase> = _uiState

    /**
     * Values are strings only, and both keys are always set, even when a value is empty.
     */
    private fun buildParams(taskNo: String, toParkingId: String): ArrayMap<String, String> {
        return ArrayMap<String, String>().apply {
            this["taskNo"] = taskNo
            this["toParkingId"] = toParkingId
        }
    }

    fun changeReturnCarParking(taskNo: String, toParkingId: String) {
        val params = buildParams(taskNo, toParkingId)
        launchOnUITryCatch({
            // The state is set inside the block before the request, so observers see CodeState
            // ahead of this call's outcome.
            _uiState.value = CodeState()
            getWorkCarApiService().changeReturnCarParking(params)
        }, { response ->
            _uiState.value = Success(response.result)
        }, { msg, code ->
            _uiState.value = ErrorInfo(msg, code)
        }, {
            _uiState.value = EmptyState
        }, true)
    }

    fun loadReturnList(taskNo: String, changeParkingId: String?, nearlyCheck: Boolean) {
        // The map is typed Any, so nearlyCheck goes in as a Boolean rather than as text, unlike
        // buildParams.
        val params = ArrayMap<String, Any>().apply {
            this["nearlyCheck"] = nearlyCheck
            this["taskNo"] = taskNo
            // A null changeParkingId is sent as an empty string, so the key is always present.
            this["changeParkingId"] = changeParkingId ?: ""
        }
        launchOnUITryCatch({
            _uiState.value = CodeState()
            getWorkCarApiService().getReturnParkingList(params)
        }, { response ->
            _uiState.value = ParkingsLoaded(response.result)
        }, { msg, code ->
            _uiState.value = ErrorInfo(msg, code)
        }, {
            _uiState.value = EmptyState
        }, true)
    }

    /**
     * The value is private, so observers can tell only that the change succeeded, not read its
     * result.
     */
    class Success(private val value: Any?) : ViewModelBase()
    class ParkingsLoaded(val parkings: ChangeParkingsBean?) : ViewModelBase()
}
