/*
 * Loads the city list and checks whether switching to a city is allowed, reporting every stage
 * through one LiveData of ViewModelBase objects. Both requests call launchOnUITryCatch in the same
 * way: a request block that first posts CodeState, then handlers that post a result-specific
 * subclass, an ErrorInfo built from message and code, or EmptyState. Observers read the stream
 * through getState and tell outcomes apart by subclass type.
 */
package com.dalvivo.center.ui.citypicker.viewmodel

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dalvivo.center.api.CenterApiRepository
import com.dalvivo.center.api.mCenterApiService
import com.dalvivo.center.ui.citypicker.model.CityBean
import com.dalvivo.common.base.viewmodel.BaseViewModel
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.base.viewmodel.ViewModelBase
import com.dalvivo.newcommon.common.ui.bean.UserWorkModeBean

class CityPickerViewModel : BaseViewModel() {

    private val mApiRepository by lazy {
        CenterApiRepository()
    }

    /**
     * Both requests write here, so an observer sees only the latest state from whichever call
     * wrote last.
     */
    private val state = MutableLiveData<ViewModelBase>()

    /**
     * 获取城市列表
     */
    fun getCityList(){
        launchOnUITryCatch(
            {
                state.value = CodeState()
                mApiRepository.getCitySelectList()

            },
            {
                state.value = CityListSuccess(it.result)
            },
            { msg: String, code: Int ->
                state.value = ErrorInfo(msg, code)
            },
            {
                state.value = EmptyState
            },
            true
        )
    }

    /**
     * Exposes the private mutable state as read-only LiveData, so only this class can post to it.
     */
    fun getState(): LiveData<ViewModelBase> {
        return state
    }

    private fun buildCityCodeParams(cityCode: String):ArrayMap<String, String>{
        val map = ArrayMap<String, String>()
        // switchToCityCode is the single parameter that canChangeCity receives.
        map["switchToCityCode"] = cityCode
        return map
    }

    /**
     * 切换城市
     */
    fun checkChangeCity(cityCode: String) {
        val map = buildCityCodeParams(cityCode)
        launchOnUITryCatch({
            state.value = CodeState()
            mCenterApiService.canChangeCity(map)
        }, {
            state.value = UserWorkModeSuccess(it.result)
        }, { msg: String, code: Int ->
            state.value = ErrorInfo(msg, code)
        },
            {
                state.value = EmptyState
            },
            true)
    }

    class CityListSuccess(val cityList: List<CityBean>) : ViewModelBase()

    class UserWorkModeSuccess(val userWorkMode: UserWorkModeBean?) : ViewModelBase()

}
