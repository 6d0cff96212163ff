/*
 * Sends the car pick-up and return work-order requests and reports each outcome as a state object
 * on the shared mBaseLiveData. Every method follows one shape. It asks requestData for a request
 * typed by the expected response, registers loading, loaded, fail and success callbacks, then
 * supplies a request block that picks the endpoint. Most methods take a type: 1 selects the
 * pick-up endpoint and any other value selects the return endpoint. All methods write to the same
 * mBaseLiveData, so a later result replaces an earlier one, and observers tell results apart only
 * by the state's class.
 */
package com.dalvivo.work.ui.carorder.model

import androidx.collection.ArrayMap
import com.dalvivo.newbase.model.BaseModel
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.api.WorkApiProvider
import com.dalvivo.work.ui.carorder.bean.CarInfo
import com.dalvivo.work.ui.carorder.bean.CarOrderInfo
import com.dalvivo.work.ui.carorder.bean.PhotoInfo
import com.dalvivo.work.ui.carorder.bean.SendSmsInfo

class CarOrderModel : BaseModel() {
    /**
     * The map goes to the endpoint as given, so the caller must fill every field the check needs.
     * For example, type 1 calls checkPickCar, while type 2 or 0 calls checkReturnCar; either way a
     * success becomes CarCheckState.
     */
    fun postCarCheck(map: ArrayMap<String, Any>, type: Int) {
        requestData<SendSmsInfo>().apply {
            // ValueState carries no value here. It only marks that a request has started.
            setOnLoading { mBaseLiveData.value = ValueState() }
            setOnLoaded { mBaseLiveData.value = EmptyViewState() }
            // The callback gives code then message; they are handed to ErrorInfo as message then
            // code.
            setOnFail { code, message ->
                mBaseLiveData.value = ErrorInfo(message, code)
            }
            // The second callback argument is ignored; only the parsed body, which may be null,
            // goes into the state.
            setOnSuccess { viewModel, _ ->
                mBaseLiveData.value = CarCheckState(viewModel)
            }
            request {
                if (type == 1) {
                    WorkApiProvider.instance.createService()
                        .checkPickCar(map)
                } else {
                    WorkApiProvider.instance.createService()
                        .checkReturnCar(map)
                }
            }
        }
    }

    /**
     * Type 1 goes to submitPickDriveInfo and any other value to submitReturnDriveInfo, both with
     * the caller's map; success becomes DriverInfoState.
     */
    fun postDriverInfo(map: ArrayMap<String, Any>, type: Int) {
        requestData<SendSmsInfo>().apply {
            setOnLoading { mBaseLiveData.value = ValueState() }
            setOnLoaded { mBaseLiveData.value = EmptyViewState() }
            setOnFail { code, message ->
                mBaseLiveData.value = ErrorInfo(message, code)
            }
            setOnSuccess { viewModel, _ ->
                mBaseLiveData.value = DriverInfoState(viewModel)
            }
            request {
                if (type == 1) {
                    WorkApiProvider.instance.createService()
                        .submitPickDriveInfo(map)
                } else {
                    WorkApiProvider.instance.createService()
                        .submitReturnDriveInfo(map)
                }
            }
        }
    }

    /**
     * Both branches take the same map and a success yields PhotoInfoState in either case, so the
     * state does not show which endpoint answered.
     */
    fun postPhotoInfo(map: ArrayMap<String, Any>, type: Int) {
        requestData<SendSmsInfo>().apply {
            setOnLoading { mBaseLiveData.value = ValueState() }
            setOnLoaded { mBaseLiveData.value = EmptyViewState() }
            setOnFail { code, message ->
                mBaseLiveData.value = ErrorInfo(message, code)
            }
            setOnSuccess { viewModel, _ ->
                mBaseLiveData.value = PhotoInfoState(viewModel)
            }
            request {
                if (type == 1) {
                    WorkApiProvider.instance.createService()
                        .getPickPhotoInfo(map)
                } else {
                    WorkApiProvider.instance.createService()
                        .submitReturnPhotoInfo(map)
                }
            }
        }
    }

    /**
     * Type 1 calls confirmPick and other values call confirmReturn, but success is always
     * PickConfirmState.
     */
    fun postPickConfirm(map: ArrayMap<String, Any>, type: Int) {
        requestData<SendSmsInfo>().apply {
            setOnLoading { mBaseLiveData.value = ValueState() }
            setOnLoaded { mBaseLiveData.value = EmptyViewState() }
            setOnFail { code, message ->
                mBaseLiveData.value = ErrorInfo(message, code)
            }
            setOnSuccess { viewModel, _ ->
                mBaseLiveData.value = PickConfirmState(viewModel)
            }
            request {
                if (type == 1) {
                    WorkApiProvider.instance.createService()
                        .confirmPick(map)
                } else {
                    WorkApiProvider.instance.createService()
                        .confirmReturn(map)
                }
            }
        }
    }

    /**
     * One detail endpoint serves both flows, keyed by workNo alone, so there is no type switch.
     * The callbacks are registered in a different order from the other methods, but each one
     * writes the same kind of state as elsewhere.
     */
    fun getCarOrderInfo(workNo: String) {
        requestData<CarOrderInfo>().apply {
            setOnLoading {
                mBaseLiveData.value = ValueState()
            }
            setOnSuccess { viewModel, _ ->
                mBaseLiveData.value = CarOrderInfoState(viewModel)
            }
            setOnFail { code, message ->
                mBaseLiveData.value = ErrorInfo(message, code)
            }
            setOnLoaded {
                mBaseLiveData.value = EmptyViewState()
            }
            request {
                WorkApiProvider.instance.createService()
                    .getPickAndReturnDetail(workNo)
            }
        }
    }

    /**
     * Builds its own one-entry map holding workNo, so callers pass only the work number. For
     * example, getCode("W1", 1) sends {workNo=W1} to sendPickSms, and getCode("W1", 2) sends it to
     * sendReturnSms; the reply becomes CodeState.
     */
    fun getCode(workNo: String, type: Int) {
        val map = ArrayMap<String, Any>()
        map["workNo"] = workNo
        requestData<SendSmsInfo>().apply {
            setOnLoading { mBaseLiveData.value = ValueState() }
            setOnLoaded { mBaseLiveData.value = EmptyViewState() }
            setOnFail { code, message ->
                mBaseLiveData.value = ErrorInfo(message, code)
            }
            setOnSuccess { viewModel, _ ->
                mBaseLiveData.value = CodeState(viewModel)
            }
            request {
                if (type == 1) {
                    WorkApiProvider.instance.createService()
                        .sendPickSms(map)
                } else {
                    WorkApiProvider.instance.createService()
                        .sendReturnSms(map)
                }
            }
        }
    }

    /**
     * Serves the return flow as well: type 1 calls checkPickId and other values call
     * checkReturnId.
     */
    fun pickIdCheck(map: ArrayMap<String, Any>, type: Int) {
        requestData<SendSmsInfo>().apply {
            setOnLoading { mBaseLiveData.value = ValueState() }
            setOnLoaded { mBaseLiveData.value = EmptyViewState() }
            setOnFail { code, message ->
                mBaseLiveData.value = ErrorInfo(message, code)
            }
            setOnSuccess { viewModel, _ ->
                mBaseLiveData.value = PickIdCheckState(viewModel)
            }
            request {
                if (type == 1) {
                    WorkApiProvider.instance.createService()
                        .checkPickId(map)
                } else {
                    WorkApiProvider.instance.createService()
                        .checkReturnId(map)
                }
            }
        }
    }

    /**
     * Takes no arguments and has no type switch; the list it receives, possibly null, is delivered
     * as PhotoOptionState.
     */
    fun getPhotoOptions() {
        requestData<List<PhotoInfo>>().apply {
            setOnLoading { mBaseLiveData.value = ValueState() }
            setOnLoaded { mBaseLiveData.value = EmptyViewState() }
            setOnFail { code, message ->
                mBaseLiveData.value = ErrorInfo(message, code)
            }
            setOnSuccess { viewModel, _ ->
                mBaseLiveData.value = PhotoOptionState(viewModel)
            }
            request {
                WorkApiProvider.instance.createService()
                    .getPhotoOptions()
            }
        }
    }

    /**
     * The step value is forwarded only on the return branch and is ignored for type 1, so it may
     * be null there.
     */
    fun getPickDetail(workNo: String, type: Int, step: String?) {
        requestData<CarInfo>().apply {
            setOnLoading { mBaseLiveData.value = ValueState() }
            setOnLoaded { mBaseLiveData.value = EmptyViewState() }
            setOnFail { code, message ->
                mBaseLiveData.value = ErrorInfo(message, code)
            }
            setOnSuccess { viewModel, _ ->
                mBaseLiveData.value = PickCarInfoState(viewModel)
            }
            request {
                if (type == 1) {
                    WorkApiProvider.instance.createService()
                        .getPickDetail(workNo)
                } else {
                    WorkApiProvider.instance.createService()
                        .getReturnDetail(workNo, step)
                }
            }
        }
    }

    /**
     * Data-class states compare by content, so two results with equal payloads are equal.
     */
    data class CarOrderInfoState(val carOrderInfo: CarOrderInfo?) : ViewState()

    /**
     * As a plain class, CodeState compares by identity: two CodeState objects holding equal
     * SendSmsInfo values are not equal.
     */
    class CodeState(val sendSmsInfo: SendSmsInfo?) : ViewState()

    /**
     * The payload is private, so observers can react to the arrival of this state but cannot read
     * its SendSmsInfo. PhotoInfoState, CarCheckState, DriverInfoState and PickConfirmState hold
     * their payload the same way.
     */
    data class PickIdCheckState(private val mSendSmsInfo: SendSmsInfo?) : ViewState()

    data class PhotoOptionState(val photoInfoList: List<PhotoInfo>?) : ViewState()

    data class PhotoInfoState(private val mSendSmsInfo: SendSmsInfo?) : ViewState()

    data class CarCheckState(private val mSendSmsInfo: SendSmsInfo?) : ViewState()

    data class DriverInfoState(private val mSendSmsInfo: SendSmsInfo?) : ViewState()

    /**
     * Holds the detail for both pick and return, since getPickDetail wraps either response in this
     * one state.
     */
    data class PickCarInfoState(val carInfo: CarInfo?) : ViewState()

    data class PickConfirmState(private val mSendSmsInfo: SendSmsInfo?) : ViewState()
}
