/*
 * Loads and updates the car meter settings of one parking lot through the car map API service, and
 * reports progress and results to the UI through one LiveData of ViewState. Each request first
 * builds an ArrayMap of parameters, then runs through launchOnUITryCatch. Its deferred block posts
 * a loading state and calls the API. The try block turns the response code into a success state or
 * an ErrorState, the catch block maps thrown errors to a message, and the finally block posts
 * NoError. Observers therefore see loading, then a result or an error, then NoError.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.editcarmeter

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.api.exception.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarMapApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.editcarmeter.model.CarMeterBean

class EditCarMeterViewModel : BaseViewModel() {

    /**
     * Both requests write to this one LiveData through value, which LiveData only allows on the
     * main thread, so overlapping loads and updates interleave their states here.
     */
    private val stateLiveData = MutableLiveData<ViewState>()

    /**
     * Exposes a read-only view, so only this ViewModel can post states.
     */
    fun getViewState(): LiveData<ViewState> = stateLiveData

    private fun createParkingIdParams(parkingId: String): ArrayMap<String, Any> {
        val paramsMap = ArrayMap<String, Any>()
        paramsMap[KEY_PARKING_ID] = parkingId
        return paramsMap
    }

    /**
     * For example, id 5, parkingId "P1", exceptCarCount 20 and lowerLimit 10 give id, parkingId,
     * exceptCarCount=20, lowerLimit=10 and upperLimit=20. With a null lowerLimit, only the first
     * three keys are sent.
     */
    private fun createUpdateParams(
        id: Int, parkingId: String, exceptCarCount: Int, lowerLimit: Int?
    ): ArrayMap<String, Any> {

        val paramsMap = ArrayMap<String, Any>()
        paramsMap[KEY_ID] = id
        paramsMap[KEY_PARKING_ID] = parkingId
        paramsMap[KEY_EXCEPT_CAR_COUNT] = exceptCarCount

        // With a lower limit, the expected count also serves as the upper limit
        if (null != lowerLimit) {
            paramsMap[KEY_LOWER_LIMIT] = lowerLimit
            paramsMap[KEY_UPPER_LIMIT] = exceptCarCount

        }

        return paramsMap
    }

    fun loadCarMeterInfo(parkingId: String) {
        val paramsMap = createParkingIdParams(parkingId)
        launchOnUITryCatch(
            deferredBlock = {
                stateLiveData.value = LoadingState(R.string.dialog_loading)
                return@launchOnUITryCatch getCarMapApiService().queryCurrentAndNotEffectCarMeters(paramsMap)
            },
            tryBlock = {
                if (it.code == ApiErrorCode.successCode) {
                    // The result is passed on unchanged, so the list may be null even on success.
                    stateLiveData.value = CarMeterInfoState(it.result)
                } else {
                    // A non-success code keeps the server's message and code, while thrown errors
                    // in catchBlock carry only a mapped message.
                    stateLiveData.value = ErrorState(it.message, it.code)
                }
            },
            catchBlock = {
                val message = ExceptionHandler.handleException(it)
                stateLiveData.value = ErrorState(message)
            },
            finallyBlock = {
                stateLiveData.value = NoError.instance
            },
            handleCancellationExceptionManually = true
        )
    }

    /**
     * The default null lowerLimit leaves out both limit keys.
     */
    fun updateCarMeterInfo(
        id: Int, parkingId: String, exceptCarCount: Int, lowerLimit: Int? = null
    ) {
        val paramsMap = createUpdateParams(id, parkingId, exceptCarCount, lowerLimit)
        launchOnUITryCatch(
            deferredBlock = {
                stateLiveData.value = LoadingState(R.string.dialog_loading)
                return@launchOnUITryCatch getCarMapApiService().updateCarSchedule(paramsMap)
            },
            tryBlock = {
                if (it.code == ApiErrorCode.successCode) {
                    stateLiveData.value = UpdateCarMeterInfoState(it.result)
                } else {
                    stateLiveData.value = ErrorState(it.message, it.code)
                }
            },
            catchBlock = {
                val message = ExceptionHandler.handleException(it)
                stateLiveData.value = ErrorState(message)
            },
            finallyBlock = {
                stateLiveData.value = NoError.instance
            },
            handleCancellationExceptionManually = true
        )
    }

    /**
     * list stays nullable because it carries the server result as it came.
     */
    data class CarMeterInfoState(
        val list: List<CarMeterBean>?,
    ) : ViewState()

    /**
     * result is private, so observers can tell this state apart only by its type or by equality.
     */
    data class UpdateCarMeterInfoState(
        private val result: Any?,
    ) : ViewState()

    /**
     * These strings are the request parameter names and must match what the API service expects.
     */
    companion object {

        private const val KEY_PARKING_ID = "parkingId"
        private const val KEY_ID = "id"
        private const val KEY_EXCEPT_CAR_COUNT = "exceptCarCount"
        private const val KEY_LOWER_LIMIT = "lowerLimit"
        private const val KEY_UPPER_LIMIT = "upperLimit"
    }
}
