/*
 * Saves a note for a car through the car map API service and publishes the outcome as a ViewState
 * on one LiveData. addCarNote puts the car id, plate number and note text into a parameter map,
 * and the response code picks AddNoteState or ErrorState.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.more.viewmodel

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.dalvivo.network.error.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarMapApiService

class AddNoteViewModel : BaseViewModel() {
    private val stateLiveData = MutableLiveData<ViewState>()
    /**
     * Returns the same stateLiveData as read-only LiveData, so observers receive every state that
     * addCarNote posts.
     */
    fun cancelJobs(): LiveData<ViewState> = stateLiveData

    private fun buildParams(
            carId: String,
            plateNum: String,
            notes: String
    ): ArrayMap<String, Any> = ArrayMap<String, Any>().apply {
        put("carId", carId)
        put("plateNum", plateNum)
        put("notes", notes)
    }

    fun addCarNote(carId: String, plateNum: String, notes: String) {
        var params = buildParams(carId, plateNum, notes)
        launchOnUITryCatch(
                { getCarMapApiService().saveCarNotes(params) },
                { result ->
                    if (result.code == ApiErrorCode.successCode) {
                        // Only ApiErrorCode.successCode counts as success; any other code becomes
                        // an ErrorState carrying the server's message and code.
                        stateLiveData.value =
                                AddNoteState(result.result)
                    } else stateLiveData.value =
                            ErrorState(result.message, result.code)
                }, {
            // A failure of the call itself becomes an ErrorState built by ExceptionHandler, not
            // from a server code.
            stateLiveData.value =
                    ErrorState(ExceptionHandler.handleException(it))
        }, {}, true
        )
    }

    /**
     * Equality and hashing use only the result, which may be null and then hashes to 0.
     */
    class AddNoteState(
        private val result: Any?
    ) : ViewState() {
        override fun hashCode(): Int {
            return result?.hashCode() ?: 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AddNoteState) return false
            if (result != other.result) return false
            return true
        }

        override fun toString(): String {
            return "AddNoteState(result=$result)"
        }
    }
}
