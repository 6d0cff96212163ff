/*
 * Loads a car's detail and a limit-line rule through a lazily created repository, and publishes
 * each outcome on one LiveData. Both load methods write the same _state, so observers tell results
 * apart by type, and a later value replaces an earlier one.
 */
package com.dalvivo.work.ui.car.detail.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.dalvivo.common.base.viewmodel.BaseViewModel
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.base.viewmodel.ViewModelBase
import com.dalvivo.work.api.WorkCarApiServiceRepository
import com.dalvivo.work.ui.car.model.LimitLineRuleBean
import com.dalvivo.work.ui.car.model.TakeCarDetailBean

/**
 *
 *Description: 车辆详情ViewModel
 *
 */
class CarDetailViewModel:BaseViewModel() {

    class LimitLineRuleLoaded(val rule: LimitLineRuleBean?):ViewModelBase()
    class CarDetailLoaded(val detail: TakeCarDetailBean?):ViewModelBase()

    /**
     * The repository is built on first use and then reused for this view model's lifetime.
     */
    private val apiRepositoryLazy = lazy {
        WorkCarApiServiceRepository()
    }

    private fun getApiRepository() = apiRepositoryLazy.value

    private val _state = MutableLiveData<ViewModelBase>()

    val state: LiveData<ViewModelBase>
        get() = _state


    fun loadCarDetail(carId:String,taskNo:String) {
        launchOnUITryCatch({
            // CodeState is set before the request starts, so observers see it ahead of any result.
            _state.value = CodeState()
            getApiRepository().fetchTakeCarDetailByCar(carId,taskNo)
        }, {
            // it.result may be null; CarDetailLoaded carries it unchanged.
            _state.value = CarDetailLoaded(it.result)
        }, { msg, code ->
            _state.value = ErrorInfo(msg, code)
        }, {
            _state.value = EmptyState
        }, true)
    }

    fun getLimitLineRule() {
        launchOnUITryCatch({
            _state.value = CodeState()
            getApiRepository().fetchLimitLineRule()
        }, {
            _state.value = LimitLineRuleLoaded(it.result)
        }, { msg, code ->
            _state.value = ErrorInfo(msg, code)
        }, {
            _state.value = EmptyState
        }, true)
    }
}
