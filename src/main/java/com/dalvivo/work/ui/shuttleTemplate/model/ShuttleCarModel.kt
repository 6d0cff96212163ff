/*
 * Sends shuttle work-order requests through the work API service and reports each outcome as a
 * ViewState on the base model's mBaseLiveData. Each request method builds a requestData builder,
 * registers loading, loaded, failure and success callbacks, then calls request with the matching
 * service call. Loading posts a ValueState and completion posts an EmptyViewState. Failure posts
 * an ErrorInfo, except for the not-sent info lookup, which has its own error state. Success wraps
 * the payload in one of the nested state classes, and because every method writes the same live
 * data, observers tell the results apart by the state's type.
 */
package com.dalvivo.work.ui.shuttleTemplate.model

import androidx.collection.ArrayMap
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.api.WorkApiProvider
import com.dalvivo.work.ui.carorder.bean.SendSmsInfo
import com.dalvivo.work.ui.finish.model.FinishWorkBean
import com.dalvivo.work.ui.shuttleTemplate.base.model.BaseShuttleModel
import com.dalvivo.work.ui.shuttleTemplate.bean.ShuttleBean

class ShuttleCarModel : BaseShuttleModel() {
    /**
     * Each nested state carries one call's result, and its payload is nullable, so observers must
     * handle a success that delivers null.
     */
    data class CancelWorkState(val finishWorkBean: FinishWorkBean?) : ViewState()

    data class ArrivedPlaceState(val sendSmsInfo: SendSmsInfo?) : ViewState()

    data class SettleOrderDetailState(val settleOrderDetail: ShuttleBean.SettleOrderDetail?) : ViewState()

    data class WorkRecordState(val workStatusChangeRecords: List<ShuttleBean.WorkStatusChangeRecord>?) : ViewState()

    data class EndTimeState(val endTime: ShuttleBean.EndTime?) : ViewState()

    /**
     * PostSuccessState and SuccessState are plain classes with no data, so two instances are never
     * equal; observers should check their type, not compare them by value.
     */
    class PostSuccessState : ViewState()

    data class NotSendReasonState(val reasons: List<String>?) : ViewState()

    data class NotSendInfoState(val notSendInfo: ShuttleBean.NotSendInfoDetail?) : ViewState()

    /**
     * Carries only the message, with the failure code dropped, so the screen can treat a failed
     * not-sent lookup differently from a generic ErrorInfo.
     */
    data class NotSendInfoErrorState(val msg: String?) : ViewState()

    class SuccessState : ViewState()

    /** 取消工单 */
    fun cancelWork(workNo: String) {
        /**
         * The body always sends businessType 2 together with the given workNo, so the caller only
         * supplies the order number.
         */
        var map = ArrayMap<String, Any>().apply {
            put("workNo", workNo)
            put("businessType", 2)
        }
        requestData<FinishWorkBean>().apply {
            setOnLoading {
                // Posted when the request starts, so observers can show progress before any result
                // arrives.
                mBaseLiveData.value = ValueState()
            }
            setOnLoaded {
                // Posted after loading finishes and before or alongside the success or failure
                // state, so a progress indicator can be cleared on both outcomes.
                mBaseLiveData.value = EmptyViewState()
            }
            setOnFail { code, message ->
                mBaseLiveData.value = ErrorInfo(message, code)
            }

            setOnSuccess { data, _ ->
                mBaseLiveData.value = CancelWorkState(data)
            }
        }.request {
            // The map is captured by the lambda, so the body is whatever the map holds when
            // request runs the call.
            WorkApiProvider.instance.createService().cancelWork(map)
        }
    }

    /** 获取未送达信息 */
    fun getNotSendInfo(workNo: String) {
        requestData<ShuttleBean.NotSendInfoDetail>().apply {
            setOnLoading {
                mBaseLiveData.value = ValueState()
            }
            setOnLoaded {
                mBaseLiveData.value = EmptyViewState()
            }
            // The error code is ignored here, and only the message reaches the observer through
            // NotSendInfoErrorState.
            setOnFail { _, msg ->
                mBaseLiveData.value = NotSendInfoErrorState(msg)
            }

            setOnSuccess { data, _ ->
                mBaseLiveData.value = NotSendInfoState(data)
            }
        }.request {
            WorkApiProvider.instance.createService().getNotSendInfo(workNo)
        }
    }


    /** 获取取车倒计时 */
    fun getPickCarEndTime(taskNo: String) {
        requestData<ShuttleBean.EndTime>().apply {
            setOnLoading {
                mBaseLiveData.value = ValueState()
            }
            setOnLoaded {
                mBaseLiveData.value = EmptyViewState()
            }
            setOnFail { code, message ->
                mBaseLiveData.value = ErrorInfo(message, code)
            }

            setOnSuccess { data, _ ->
                mBaseLiveData.value = EndTimeState(data)
            }
        }.request {
            // This call is keyed by taskNo, not workNo, so callers must pass the task number.
            WorkApiProvider.instance.createService().getPickCarEndTime(taskNo)
        }
    }


    /** 获取结算订单详情 */
    fun getSettleOrderDetail(workNo: String) {
        requestData<ShuttleBean.SettleOrderDetail>().apply {
            setOnLoading {
                mBaseLiveData.value = ValueState()
            }
            setOnLoaded {
                mBaseLiveData.value = EmptyViewState()
            }
            setOnFail { code, message ->
                mBaseLiveData.value = ErrorInfo(message, code)
            }

            setOnSuccess { data, _ ->
                mBaseLiveData.value = SettleOrderDetailState(data)
            }
        }.request {
            WorkApiProvider.instance.createService().getSettleOrderDetail(workNo)
        }
    }

    /** 工单流程 */
    fun getWorkStatusChangeRecord(workNo: String) {
        // The record list may arrive empty or null, and WorkRecordState passes it on unchanged for
        // the observer to handle.
        requestData<List<ShuttleBean.WorkStatusChangeRecord>>().apply {
            setOnLoading {
                mBaseLiveData.value = ValueState()
            }
            setOnLoaded {
                mBaseLiveData.value = EmptyViewState()
            }
            setOnFail { code, message ->
                mBaseLiveData.value = ErrorInfo(message, code)
            }

            setOnSuccess { data, _ ->
                mBaseLiveData.value = WorkRecordState(data)
            }
        }.request {
            WorkApiProvider.instance.createService().getWorkStatusChangeRecords(workNo)
        }
    }

    /** 到达地点（type 为 1 时取车，否则还车） */
    fun postArrivedPlace(map: ArrayMap<String, Any?>, type: Int) {
        requestData<SendSmsInfo>().apply {
            setOnLoading {
                mBaseLiveData.value = ValueState()
            }
            setOnLoaded {
                mBaseLiveData.value = EmptyViewState()
            }
            setOnFail { code, message ->
                mBaseLiveData.value = ErrorInfo(message, code)
            }

            setOnSuccess { data, _ ->
                mBaseLiveData.value = ArrivedPlaceState(data)
            }
        }.request {
            // The endpoint is chosen when the request runs: type 1 submits a pick-up arrival, and
            // any other value, such as 0 or 2, submits a return arrival with the same map.
            if (type == 1) {
                WorkApiProvider.instance.createService().submitPickArrivedPlace(map)
            } else {
                WorkApiProvider.instance.createService().submitReturnArrivedPlace(map)
            }
        }
    }


    /** 未送达提交 */
    fun postNotSendDetail(map: ArrayMap<String, Any>) {
        // The body is typed Any? because the response content is not used; success only posts
        // PostSuccessState.
        requestData<Any?>().apply {
            setOnLoading {
                mBaseLiveData.value = ValueState()
            }
            setOnLoaded {
                mBaseLiveData.value = EmptyViewState()
            }
            setOnFail { code, message ->
                mBaseLiveData.value = ErrorInfo(message, code)
            }

            // Both success parameters are ignored, so the observer learns only that the submission
            // succeeded.
            setOnSuccess { _, _ ->
                mBaseLiveData.value = PostSuccessState()
            }
        }.request {
            WorkApiProvider.instance.createService().submitNotSend(map)
        }
    }


    /** 不能送达原因列表 */
    fun getNotSendReasons() {
        requestData<List<String>>().apply {
            setOnLoading {
                mBaseLiveData.value = ValueState()
            }
            setOnLoaded {
                mBaseLiveData.value = EmptyViewState()
            }
            setOnFail { code, message ->
                mBaseLiveData.value = ErrorInfo(message, code)
            }

            setOnSuccess { data, _ ->
                mBaseLiveData.value = NotSendReasonState(data)
            }
        }.request {
            // Takes no arguments, so the same reason list is requested each time and delivered
            // through NotSendReasonState.
            WorkApiProvider.instance.createService().getNotSendReasons()
        }
    }

    /** 取消预约申请 */
    fun cancelReserveApply(taskNo: String) {
        // This body uses String values, unlike the Any-valued maps passed to the other submit
        // calls, and holds only taskNo.
        var map = ArrayMap<String, String>().apply {
            put("taskNo", taskNo)
        }

        requestData<Any?>().apply {
            setOnLoading {
                mBaseLiveData.value = ValueState()
            }
            setOnLoaded {
                mBaseLiveData.value = EmptyViewState()
            }
            setOnFail { code, message ->
                mBaseLiveData.value = ErrorInfo(message, code)
            }

            setOnSuccess { _, _ ->
                mBaseLiveData.value = SuccessState()
            }
        }.request {
            // Sends the cancellation to the cancelWorkApply endpoint; success posts the data-less
            // SuccessState, separate from the CancelWorkState used by cancelWork.
            WorkApiProvider.instance.createService().cancelWorkApply(map)
        }

    }
}
