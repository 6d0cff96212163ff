/*
 * Handles the finish-work screen's requests, where each public method runs a repository call
 * inside launchOnUITryCatch and reports its outcome on the single state LiveData. The first block
 * sets a CodeState before the call. The following blocks replace it with a typed result state, an
 * ErrorInfo or EmptyState. Because all requests share one LiveData, observers tell results apart
 * by subclass, and a later request's value overwrites an earlier one's.
 */
package com.dalvivo.work.ui.finish.viewmodel

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dalvivo.base.net.ErrorCodes
import com.dalvivo.common.base.bean.BaseBean
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.base.viewmodel.ViewModelBase
import com.dalvivo.work.api.WorkCarApiServiceRepository
import com.dalvivo.work.base.BaseWorkViewModel
import com.dalvivo.work.ui.finish.model.FinishWorkBean
import com.dalvivo.work.ui.finish.model.FinishWorkDetailBean

class FinishWorkViewModel : BaseWorkViewModel() {

    /**
     * Created on first use, so the repository is built only when a method that calls it runs.
     */
    private val mApiRepository by lazy { WorkCarApiServiceRepository() }

    /**
     * Written here and by loadParkingFeeInfo, which receives it, while observers only get the
     * read-only state view.
     */
    private val mutableState = MutableLiveData<ViewModelBase>()
    val state: LiveData<ViewModelBase>
        get() = mutableState


    /**
     * Hands the shared mutable state to the base class so its result lands on the same LiveData.
     */
    fun getParkingFeeInfo(workNo: String) {
        loadParkingFeeInfo(mutableState, workNo)
    }

    class FinishWorkDetailState(val detail: FinishWorkDetailBean?) :
        ViewModelBase()

    class FinishWorkState(val work: FinishWorkBean?) : ViewModelBase()
    class CarWorkStatusState(val status: Int?) : ViewModelBase()


    private fun buildFinishParams(
        workNo: String,
        taskNo: String,
        blue: Boolean?,
        toParkingId: String
    ): ArrayMap<String, Any> {
        val params: ArrayMap<String, Any> = ArrayMap()
        params["workNo"] = workNo
        params["taskNo"] = taskNo
        /**
         * A null blue is sent as false, so the request always carries a boolean, e.g. finishWork
         * with blue = null sends blue = false.
         */
        params["blue"] = blue ?: false
        params["toParkingId"] = toParkingId
        return params
    }

    /**
     * Unlike the history lookup, errors here carry ErrorCodes.unknownValue as their code.
     */
    fun getFinishWorkDetail(carId: String, taskNo: String, toParkingId: String) {
        launchOnUITryCatch({
            mutableState.value = CodeState()
            mApiRepository.finishWorkToParking(carId, taskNo, toParkingId)
        }, {
            mutableState.value = FinishWorkDetailState(it.result)
        }, { msg, _ ->
            mutableState.value = ErrorInfo(msg, ErrorCodes.unknownValue)
        }, {
            mutableState.value = EmptyState
        }, true)
    }

    fun getHistoryFinishWorkDetail(carId: String, workNo: String) {
        launchOnUITryCatch({
            mutableState.value = CodeState()
            mApiRepository.fetchFinishWorkDetail(carId, workNo)
        }, {
            mutableState.value = FinishWorkDetailState(it.result)
        }, { msg, _ ->
            mutableState.value = ErrorInfo(msg)
        }, {
            mutableState.value = EmptyState
        }, true)
    }

    fun finishWork(workNo: String, taskNo: String, blue: Boolean?, toParkingId: String) {
        // The map is built before launching, so the coroutine block reads already-fixed
        // parameters.
        val params = buildFinishParams(workNo, taskNo, blue, toParkingId)
        launchOnUITryCatch({
            mutableState.value = CodeState()
            mApiRepository.submitFinishWorkCheck(params)
        }, {
            mutableState.value = FinishWorkState(it.result)
        }, { msg, _ ->
            mutableState.value = ErrorInfo(msg)
        }, {
            mutableState.value = EmptyState
        }, true)

    }


    fun getCarWorkStatus(carId: String) {
        launchOnUITryCatch({
            mutableState.value = CodeState()
            mApiRepository.fetchWorkCount(carId)
        }, {
            // The Int result may be null and is passed through unchanged.
            mutableState.value = CarWorkStatusState(it.result)
        }, { msg, _ ->
            mutableState.value = ErrorInfo(msg, ErrorCodes.unknownValue)
        }, {
            mutableState.value = EmptyState
        }, true)
    }

}
