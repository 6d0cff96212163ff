/*
 * Loads charge details for a car's work order and submits a work order for calculation, publishing
 * every step to a single LiveData stream. Each request first emits CodeState, then a result state
 * wrapping the response's result or an ErrorInfo, and its fourth handler emits EmptyState.
 * Observers must tell the steps apart by the state's type.
 */
package com.dalvivo.work.ui.charge.viewmodel

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dalvivo.common.base.viewmodel.BaseViewModel
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.base.viewmodel.ViewModelBase
import com.dalvivo.work.api.WorkCarApiServiceRepository
import com.dalvivo.work.ui.charge.model.ChargeDetailsBean
import com.dalvivo.work.ui.finish.model.FinishWorkBean

class ChargeDetailsViewModel : BaseViewModel() {

    /**
     * The repository is created lazily, on the first request.
     */
    private val mApiRepository: WorkCarApiServiceRepository by lazy {
        WorkCarApiServiceRepository()
    }
    private val stateLiveData = MutableLiveData<ViewModelBase>()
    /**
     * This is the read-only view that observers subscribe to.
     */
    val stateData: LiveData<ViewModelBase> = stateLiveData

    class ChargeDetailsState(val details: ChargeDetailsBean?) : ViewModelBase()

    class FinishWorkState(val finishWork: FinishWorkBean?) : ViewModelBase()

    private fun buildParams(
        workNo: String,
    ): ArrayMap<String, String> {
        val map = ArrayMap<String, String>()
        map["workNo"] = workNo
        return map
    }

    fun loadChargeDetails(
        carId: String,
        workNo: String,
        finished: Boolean? = null
    ) {
        // request, success, error and completion handlers
        launchOnUITryCatch(
            {
                stateLiveData.value = CodeState()
                // A null finished is sent as false, because only an explicit true passes true.
                mApiRepository.fetchChargeDetails(carId, workNo, finished == true)
            },
            {
                stateLiveData.value = ChargeDetailsState(it.result)
            },
            { info, _ ->
                stateLiveData.value = ErrorInfo(
                    info,
                )
            },
            {
                stateLiveData.value = EmptyState
            },
            true
        )
    }

    fun calculateOrder(
        workNo: String,
    ) {
        // The parameter map holds one entry keyed "workNo" and is built before the launch.
        val map = buildParams(workNo)
        launchOnUITryCatch(
            {
                stateLiveData.value = CodeState()
                mApiRepository.submitFinishWorkByString(map)
            },
            {
                stateLiveData.value = FinishWorkState(finishWork = it.result)
            },
            { info, code ->
                stateLiveData.value = ErrorInfo(
                    info,
                    code
                )
            },
            {
                stateLiveData.value = EmptyState
            },
            true
        )
    }

}
