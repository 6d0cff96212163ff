/*
 * Drives the end-of-work screen for a car: it fetches car detail, parking floors, offline reasons
 * and business types, submits the finish-work form and sends terminal commands, and publishes
 * every outcome through one ViewState LiveData. Each public operation hands launchOnUITryCatch
 * four blocks plus a true flag: a request block that posts a LoadingState and calls the API, a
 * block that maps the response code to a success or ErrorState, a block that turns exceptions into
 * an ErrorState via ExceptionHandler, and a block that posts NoError. All operations write the
 * same stream, so an observer sees only the latest state and must tell operations apart by the
 * state subclass.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.viewmodel

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.dalvivo.network.error.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.bean.PickModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarCommandApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarMapApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.model.BusinessTypeBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.model.CarDetailBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.model.CarParkingFloorBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.model.ParkingFloorBean

class FinishWorkViewModel : BaseViewModel() {
    /**
     * Shared by every request; a later request's LoadingState or result replaces an earlier one,
     * and because value is set directly rather than posted, the blocks writing it must run on the
     * main thread.
     */
    private val stateLiveData = MutableLiveData<ViewState>()
    val state: LiveData<ViewState>
        get() = stateLiveData

    /**
     * One state subclass per operation, so observers can route results by type; these wrap the
     * response result, except FinishWorkState, which carries the caller's carId.
     */
    data class CarDetailState(val carDetailBean: CarDetailBean) : ViewState()
    data class FinishWorkState(val carId: String?) : ViewState()
    data class CarCommandState(val result: Any?) : ViewState()
    data class ParkingFloorState(val parkingFloorBean: ParkingFloorBean?) : ViewState()

    /**
     * desc :获取车辆下线原因
     */
    data class CarDownTagState(val reasons: List<PickModel>?) : ViewState()

    /**
     * desc :业务类别
     */
    data class BusinessTypesState(val businessTypes: List<BusinessTypeBean>?) : ViewState()

    /**
     * desc 获取车辆信息
     */
    fun getCarDetail(carId: String?, parkingId: String, workNo: String?) {
        launchOnUITryCatch({
            stateLiveData.value = LoadingState(R.string.dialog_loading_card_detail)
            getCarMapApiService().getCarDetail(carId, parkingId, workNo)
        }, {
            // Only ApiErrorCode.successCode yields CarDetailState; any other code becomes an
            // ErrorState that keeps the server message and code.
            when (it.code) {
                ApiErrorCode.successCode -> {
                    stateLiveData.value = CarDetailState(it.result)
                }
                else -> {
                    stateLiveData.value = ErrorState(it.message, it.code)
                }
            }
        }, {
            //出现异常，捕获处理
            val errorMessage = ExceptionHandler.handleException(it)
            // Exception errors are built without a code, unlike the response-code branch above.
            stateLiveData.value = ErrorState(errorMessage)
        }, {
            // Posted after the result or error, so an observer that reacts to every emission sees
            // LoadingState, then the outcome, then NoError.
            stateLiveData.value = NoError
        }, true)
    }

    /**
     * 获取车位楼层信息
     */
    fun getParkingFloorInfo(parkingId: String) {
        // Same four-block pattern as getCarDetail, differing only in the endpoint, loading text
        // and success state.
        launchOnUITryCatch({
            stateLiveData.value = LoadingState(R.string.dialog_loading)
            getCarMapApiService().getUndergroundParking(parkingId)
        }, {
            when (it.code) {
                ApiErrorCode.successCode -> {
                    stateLiveData.value = ParkingFloorState(it.result)
                }
                else -> {
                    stateLiveData.value = ErrorState(it.message, it.code)
                }
            }
        }, {
            //出现异常，捕获处理
            val errorMessage = ExceptionHandler.handleException(it)
            stateLiveData.value = ErrorState(errorMessage)
        }, {
            stateLiveData.value = NoError
        }, true)
    }

    /**
     * Command payload is just the command name and car id; a null carId is stored as a null value,
     * not dropped.
     */
    private fun buildCommandMap(command: String, carId: String?): ArrayMap<String, Any?> {
        val params = ArrayMap<String, Any?>()
        params["command"] = command
        params["carId"] = carId
        return params
    }

    fun finishWork(
        carId: String?,
        toParkingId: String,
        blue: Boolean,
        notInParkingStop: Boolean,
        offLineStop: Boolean,
        operateType: Int?,
        offShelfReason: String,
        cancelReason: String,
        carParkingInfo: String,
        cleanNess: String?,
        shapeCondition: String?,
        businessTypes: List<Int>,
        model: PickModel?) {
        // The form map is built before launchOnUITryCatch starts, so a Gson parse failure on
        // carParkingInfo is thrown to the caller and never reaches the exception block or any
        // LoadingState.
        val map = buildFinishWorkParams(
            carId,
            toParkingId,
            blue,
            notInParkingStop,
            offLineStop,
            operateType,
            offShelfReason,
            cancelReason,
            carParkingInfo,
            cleanNess,
            shapeCondition,
            businessTypes,
            model
        )
        launchOnUITryCatch({
            stateLiveData.value = LoadingState(R.string.dialog_loading_finish)
            getCarMapApiService().finishWork(map)
        }, {
            when (it.code) {
                ApiErrorCode.successCode -> {
                    // The success state echoes the carId argument, whatever the response body
                    // contains.
                    stateLiveData.value = FinishWorkState(carId)
                }
                else -> {
                    stateLiveData.value = ErrorState(it.message, it.code)
                }
            }
        }, {
            //出现异常，捕获处理
            val errorMessage = ExceptionHandler.handleException(it)
            stateLiveData.value = ErrorState(errorMessage)
        }, {
            stateLiveData.value = NoError
        }, true)
    }

    /**
     * Flattens the form into one request map: nullable text fields become empty strings, business
     * codes are joined by commas, and the parking JSON is split into three position keys.
     */
    private fun buildFinishWorkParams(
        carId: String?,
        toParkingId: String,
        blue: Boolean,
        notInParkingStop: Boolean,
        offLineStop: Boolean,
        operateType: Int?,
        offShelfReason: String,
        cancelReason: String,
        carParkingInfo: String,
        cleanNess: String?,
        shapeCondition: String?,
        businessTypes: List<Int>,
        model: PickModel?
    ): ArrayMap<String, Any?> {
        // An empty string skips parsing and uses a default CarParkingFloorBean, so the three
        // position keys take that bean's default values.
        val carParkingFloorBean =
            if (carParkingInfo.isNotEmpty()) Gson().fromJson(
                carParkingInfo,
                CarParkingFloorBean::class.java
            ) else CarParkingFloorBean()

        // Appends each code plus a comma and then drops the last character: [1, 2, 3] gives
        // "1,2,3," and then "1,2,3"; an empty list gives "" and dropLast leaves "".
        val businessTypesStr = StringBuilder()
        businessTypes.forEach {
            businessTypesStr.append(it)
            businessTypesStr.append(",")
        }
        // drop the trailing separator
        val businessTypesValue = businessTypesStr.dropLast(1)

        val map = ArrayMap<String, Any?>()
        map["carId"] = carId
        // Always sent as an empty string; no argument feeds it.
        map["newCarId"] = ""
        map["toParkingId"] = toParkingId                                //最终车位

        map["blue"] = blue                                              //是否蓝牙车辆
        map["notInParkingStop"] = notInParkingStop                      //是否非车位停放
        map["offLineStop"] = offLineStop                                //是否信号停车

        // A null operateType is sent as "" rather than null, matching cleanNess and shapeCondition
        // below.
        map["operateType"] = operateType ?: ""                          //操作类型
        map["offShelfReason"] = offShelfReason                          //车辆下线原因
        map["cancelReason"] = cancelReason                              //车辆取消下线原因
        // Keys are flat strings containing dots, not nested maps.
        map["carPositionInfo.parkingFloor"] = carParkingFloorBean.floor   //楼层
        map["carPositionInfo.parkingZone"] = carParkingFloorBean.area        //区域
        map["carPositionInfo.parkingNo"] = carParkingFloorBean.parkingNum    //车位号
        map["cleanNess"] = cleanNess ?: ""                            //是否有污垢
        map["shapeCondition"] = shapeCondition ?: ""                  //车架状态
        map["businessTypes"] = businessTypesValue.toString()                     //翻牌及业务类别编码 格式为1,2,3
        // With a null model, the three tag keys are left out of the map entirely instead of being
        // set to null.
        model?.apply {
            map["carTagBusinessCode"] = code
            map["carState"] = state
            map["carSubState"] = subState
        }
        return map
    }

    /**
     * Unlike the other calls, this one uses the command API service and rewrites most error codes
     * to -1.
     */
    fun sendCarCommand(command: String, carId: String?) {
        val params = buildCommandMap(command, carId)
        launchOnUITryCatch({
            stateLiveData.value = LoadingState(R.string.dialog_loading_command)
            getCarCommandApiService().sendTerminalCommand(params)
        }, {
            when (it.code) {
                ApiErrorCode.successCode -> {
                    stateLiveData.value = CarCommandState(it.result)
                }
                // Only code 1005 keeps its own code in the ErrorState, so an observer can single
                // it out.
                1005 -> {
                    stateLiveData.value = ErrorState(it.message, it.code)
                }
                else -> {
                    // Every other failure code, like thrown exceptions below, is reported as -1,
                    // and the original code is lost.
                    stateLiveData.value = ErrorState(it.message, -1)
                }
            }
        }, {
            //出现异常，捕获处理
            val errorMessage = ExceptionHandler.handleException(it)
            stateLiveData.value = ErrorState(errorMessage, -1)
        }, {
            stateLiveData.value = NoError
        }, true)
    }

    /**
     * desc :获取车辆下线原因
     */
    fun getCarTagList() {
        // The result list may be null, and CarDownTagState passes it through unchanged.
        launchOnUITryCatch(
            {
                stateLiveData.value = LoadingState(R.string.dialog_loading)
                getCarMapApiService().getCarTagList()
            },
            {
                when (it.code) {
                    ApiErrorCode.successCode -> {
                        stateLiveData.value = CarDownTagState(it.result)
                    }

                    else -> {
                        stateLiveData.value = ErrorState(it.message, it.code)
                    }
                }
            },
            {
                //出现异常，捕获处理
                val errorMessage = ExceptionHandler.handleException(it)
                stateLiveData.value = ErrorState(errorMessage)
            },
            {
                stateLiveData.value = NoError
            }, true
        )
    }

    /**
     * desc :业务类别
     */
    fun getBusinessTypes(carId: String) {
        // Queries the business types supported for the given carId; the result list may be null
        // and is passed to BusinessTypesState unchanged.
        launchOnUITryCatch(
            {
                stateLiveData.value = LoadingState(R.string.dialog_loading)
                getCarMapApiService().getSupportBusinessTypes(carId)
            },
            {
                when (it.code) {
                    ApiErrorCode.successCode -> {
                        stateLiveData.value = BusinessTypesState(it.result)
                    }

                    else -> {
                        stateLiveData.value = ErrorState(it.message, it.code)
                    }
                }
            },
            {
                //出现异常，捕获处理
                val errorMessage = ExceptionHandler.handleException(it)
                stateLiveData.value = ErrorState(errorMessage)
            },
            {
                stateLiveData.value = NoError
            }, true
        )
    }
}
