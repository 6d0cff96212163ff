/*
 * Loads the collected parking list, filtered by task types, and publishes each outcome as a
 * ViewState through viewState. getCollectParkingList builds the request map, then posts loading,
 * success, error or NoError states to the private MutableLiveData, which viewState exposes as
 * read-only LiveData.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.collect.viewmodel

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.api.exception.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.api.mMainAPiService
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.MapParkingBean

class CollectListViewModel : BaseViewModel() {

    private val state = MutableLiveData<ViewState>()

    val viewState: LiveData<ViewState>
        get() = state

    private fun buildParams(taskTypes: Array<String>?): ArrayMap<String, Any?> {
        val map = ArrayMap<String, Any?>()
        // This counts the empty entries and stays null when taskTypes is null.
        val sizeOfNull = taskTypes?.filter { it.isEmpty() }?.size
        // taskTypes is sent only when no entry is empty. ["a","b"] gives 0 and is sent, and
        // ["a",""] gives 1 and is dropped. A null array leaves the map empty, while an empty array
        // gives 0 and is sent as is.
        if (sizeOfNull == 0) {
            map["taskTypes"] = taskTypes
        }
        return map
    }

    fun getCollectParkingList(taskTypes: Array<String>?) {
        val params = buildParams(taskTypes)
        launchOnUITryCatch({
            // The loading state is posted before the request is made.
            state.value = LoadingState(R.string.dialog_loading)
            mMainAPiService.getCollectParkingList(params)
        }, { resp ->
            if (resp.code == ApiErrorCode.successCode) {
                state.value = CollectParkingState(resp.result)
            } else {
                state.value = ErrorState(resp.message, resp.code)
            }
        }, { e ->
            state.value = ErrorState(ExceptionHandler.ErrorMessages.getErrorMessage(e))
        }, {
            state.value = NoError
        })
    }

    /**
     * The success state, carrying the parking list taken from the response result.
     */
    data class CollectParkingState(val parkingList: List<MapParkingBean>) : ViewState()

}
