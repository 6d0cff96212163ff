/*
 * Runs the change-car screen's network calls and reports every stage of them through one LiveData
 * of ViewState. Each public method starts launchOnUITryCatch with four blocks and a true flag. The
 * first block posts a LoadingState and makes the request. The second maps the BaseBean code to a
 * result event or an ErrorState. The third turns a thrown error into an ErrorState, and the last
 * posts NoError. All methods share mutableStateLiveData, so whatever state was set last is what an
 * observer that subscribes later receives.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.changecar.viewmodel

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.dalvivo.network.error.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.bean.PickModel
import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarCommandApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarMapApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.changecar.model.ChangeCarBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.model.CarParkingFloorBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.model.ParkingFloorBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.viewmodel.FinishWorkViewModel
import com.fenviren.dj.dalvivo_check_control.ui.main.reserve.model.ReserveCarBean

class ChangeCarViewModel : BaseViewModel() {

    /**
     * All requests write to this single channel with .value, which LiveData accepts only on the
     * main thread. The blocks below therefore rely on launchOnUITryCatch running them there.
     */
    val mutableStateLiveData = MutableLiveData<ViewState>()

    /**
     * Read-only view of the same LiveData for observers, so they can watch states without the
     * mutable type.
     */
    val state: LiveData<ViewState>
        get() = mutableStateLiveData

    var mode: Int = 1

    /**
     * Page of the reserve car list, kept here because the list paging extensions read and step it.
     */
    var currentPage: Int = 1

    /**
     * Builds the body for the terminal command request. A null carId is stored as a null entry
     * under "carId" rather than leaving the key out.
     */
    private fun buildCommandMap(command: String, carId: String?): ArrayMap<String, Any?> {
        val map = ArrayMap<String, Any?>()
        map["command"] = command
        map["carId"] = carId
        return map
    }

    /**
     * Fetches the cars at parkingId that carId may be changed for. On the success code the result
     * is wrapped in ChangeCarDataEvent. Any other code becomes an ErrorState that keeps both the
     * server message and its code.
     */
    fun getChangeCarList(carId: String?, parkingId: String) {
        launchOnUITryCatch(
            {
                mutableStateLiveData.value = LoadingState(R.string.dialog_loading_parking_detail)
                getCarMapApiService().getParkingAllowListChangeCar(carId, parkingId)
            },
            { bean: BaseBean<ChangeCarBean> ->
                when (bean.code) {
                    ApiErrorCode.successCode -> {
                        mutableStateLiveData.value = ChangeCarDataEvent(bean.result)
                    }
                    else -> {
                        mutableStateLiveData.value = ErrorState(bean.message, bean.code)
                    }
                }
            },
            { e: Throwable ->
                val errorMes = ExceptionHandler.handleException(e)
                // Thrown errors carry only the message from ExceptionHandler, with no code.
                mutableStateLiveData.value = ErrorState(errorMes)
            },
            {
                mutableStateLiveData.value = NoError
            },
            true
        )
    }

    /**
     * The map is built before the launch, so the request block only sends it.
     */
    fun sendCarCommand(command: String, carId: String?) {
        val params = buildCommandMap(command, carId)

        launchOnUITryCatch(
            {
                mutableStateLiveData.value = LoadingState(R.string.dialog_loading_command)
                getCarCommandApiService().sendTerminalCommand(params)
            },
            { bean: BaseBean<Any> ->
                when (bean.code) {
                    ApiErrorCode.successCode -> {
                        mutableStateLiveData.value = BleResultEvent(bean.result)
                    }
                    // only code 1005 is passed on; every other failure is reported as -1
                    1005 -> {
                        mutableStateLiveData.value = ErrorState(bean.message, bean.code)
                    }
                    else -> {
                        mutableStateLiveData.value = ErrorState(bean.message, -1)
                    }
                }
            },
            { e: Throwable ->
                val errorMes = ExceptionHandler.handleException(e)
                // A thrown error is also reported as -1. Observers therefore see 1005 only when
                // the server returned it, and cannot tell a network failure from any other server
                // failure.
                mutableStateLiveData.value = ErrorState(errorMes, -1)
            },
            {
                mutableStateLiveData.value = NoError
            },
            true
        )
    }

    /**
     * Flattens all inputs into one parameter map through buildFinishWorkParams, then posts it to
     * changeCar. Because the map is built before launchOnUITryCatch, an exception while building
     * it reaches this method's caller instead of the error block.
     */
    fun finishWork(
        carId: String?,
        newCarId: String,
        toParkingId: String,
        blue: Boolean,
        notInParkingStop: Boolean,
        offLineStop: Boolean,
        operateType: Int?,
        offShelfReason: String,
        carParkingInfo: String,
        model: PickModel?,
    ) {
        val params: ArrayMap<String, Any?> =
            buildFinishWorkParams(
                carId,
                newCarId,
                toParkingId,
                blue,
                notInParkingStop,
                offLineStop,
                operateType,
                offShelfReason,
                carParkingInfo,
                model
            )

        launchOnUITryCatch(
            {
                mutableStateLiveData.value = LoadingState(R.string.dialog_loading_finish)
                getCarMapApiService().changeCar(params)
            },
            { bean: BaseBean<Any> ->
                when (bean.code) {
                    ApiErrorCode.successCode -> {
                        val msg = bean.result
                        // The event carries the original carId, not newCarId.
                        mutableStateLiveData.value = ChangeCarFinishedEvent(carId)
                    }
                    else -> {
                        mutableStateLiveData.value = ErrorState(bean.message, bean.code)
                    }
                }
            },
            { e: Throwable ->
                val errorMes = ExceptionHandler.handleException(e)
                mutableStateLiveData.value = ErrorState(errorMes)
            },
            {
                mutableStateLiveData.value = NoError
            },
            true
        )
    }

    /**
     * Turns the finish-work inputs into the flat key map sent to changeCar.
     */
    private fun buildFinishWorkParams(
        carId: String?,
        newCarId: String,
        toParkingId: String,
        blue: Boolean,
        notInParkingStop: Boolean,
        offLineStop: Boolean,
        operateType: Int?,
        offShelfReason: String,
        carParkingInfo: String,
        model: PickModel?,
    ): ArrayMap<String, Any?> {
        // carParkingInfo must be empty or JSON that Gson can read as CarParkingFloorBean. An empty
        // string yields a default bean, so the three position keys are still written with that
        // bean's default values.
        val carParkingFloorBean =
            if (carParkingInfo.isNotEmpty()) {
                Gson().fromJson(carParkingInfo, CarParkingFloorBean::class.java)
            } else {
                CarParkingFloorBean()
            }

        val params = ArrayMap<String, Any?>()
        params["carId"] = carId
        params["newCarId"] = newCarId
        params["toParkingId"] = toParkingId
        params["blue"] = blue
        params["notInParkingStop"] = notInParkingStop
        params["offLineStop"] = offLineStop
        // A null operateType is sent as an empty string, so this key never holds null.
        params["operateType"] = operateType ?: ""
        params["offShelfReason"] = offShelfReason
        // Dotted keys flatten the position into the same map. For example, the bean's floor goes
        // under "carPositionInfo.parkingFloor" and its parkingNum under
        // "carPositionInfo.parkingNo".
        params["carPositionInfo.parkingFloor"] = carParkingFloorBean.floor
        params["carPositionInfo.parkingZone"] = carParkingFloorBean.area
        params["carPositionInfo.parkingNo"] = carParkingFloorBean.parkingNum

        // Without a model the three tag keys are left out of the map entirely, rather than sent as
        // null.
        model?.run {
            params["carTagBusinessCode"] = this.code
            params["carState"] = this.state
            params["carSubState"] = this.subState
        }

        return params
    }

    /**
     * Loads the floor data for parkingId. On success the result, which may be null, is posted as
     * ChangeCarStopEvent.
     */
    fun getParkingFloorInfo(parkingId: String) {
        launchOnUITryCatch(
            {
                mutableStateLiveData.value = LoadingState(R.string.dialog_loading)
                getCarMapApiService().getUndergroundParking(parkingId)
            },
            { bean: BaseBean<ParkingFloorBean> ->
                when (bean.code) {
                    ApiErrorCode.successCode -> {
                        mutableStateLiveData.value = ChangeCarStopEvent(bean.result)
                    }
                    else -> {
                        mutableStateLiveData.value = ErrorState(bean.message, bean.code)
                    }
                }
            },
            { e: Throwable ->
                val errorMes = ExceptionHandler.handleException(e)
                mutableStateLiveData.value = ErrorState(errorMes)
            },
            {
                mutableStateLiveData.value = NoError
            },
            true
        )
    }

    /**
     * Loads the list of car tags. The success state is FinishWorkViewModel.CarDownTagState, not a
     * type nested in this class, so observers of this LiveData must match on that type as well.
     */
    fun getCarTagList() {
        launchOnUITryCatch(
            {
                mutableStateLiveData.value = LoadingState(R.string.dialog_loading)
                getCarMapApiService().getCarTagList()
            },
            { bean: BaseBean<List<PickModel>> ->
                when (bean.code) {
                    ApiErrorCode.successCode -> {
                        mutableStateLiveData.value = FinishWorkViewModel.CarDownTagState(bean.result)
                    }
                    else -> {
                        mutableStateLiveData.value = ErrorState(bean.message, bean.code)
                    }
                }
            },
            { e: Throwable ->
                val errorMes = ExceptionHandler.handleException(e)
                mutableStateLiveData.value = ErrorState(errorMes)
            },
            {
                mutableStateLiveData.value = NoError
            },
            true
        )
    }

    data class CarListEvent(val mode: String, val bean: ReserveCarBean?) :
        ViewState()

    data class TakeCarEvent(val carId: String) : ViewState()

    data class ChangeCarDataEvent(val data: ChangeCarBean) : ViewState()

    /**
     * carId is private, so observers can match on this type but cannot read the id. The generated
     * equals and toString still include it.
     */
    data class ChangeCarFinishedEvent(private val carId: String?) : ViewState()

    /**
     * result is private as well, so a receiver learns only that the command succeeded, not its
     * payload.
     */
    data class BleResultEvent(private val result: Any?) : ViewState()

    data class ChangeCarStopEvent(val floor: ParkingFloorBean?) : ViewState()

    data class CancelGrabEvent(private val result: Any?) : ViewState()
}
