/*
 * Sends the car-task requests and reports each one's outcome as a ViewState in the shared
 * mBaseLiveData. Each public method gets an ApiResponse from requestData and attaches handlers
 * that write a state for each phase. It then starts the call through request. Observers of that
 * single stream tell results apart by the nested ViewState subclass, which holds the returned bean
 * when one is kept. Every method reports failure with the same ErrorInfo, so the state alone does
 * not say which call failed. Two methods, refreshPickingCarDetail and getResult, set no loading or
 * loaded handlers, so no ValueState or EmptyViewState surrounds their calls.
 */
package com.dalvivo.work.ui.worktemplate.car.model

import androidx.collection.ArrayMap
import com.dalvivo.network.ApiResponse
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.ui.car.model.ChangeParkingsBean
import com.dalvivo.work.ui.car.model.FerryReviewBean
import com.dalvivo.work.ui.car.model.TakeCarDetailBean
import com.dalvivo.work.ui.finish.model.FinishWorkBean
import com.dalvivo.work.ui.grabwork.bean.CheckDestinationBean
import com.dalvivo.work.ui.worktemplate.base.model.BaseTemplateModel

/**
 * Every method follows one shape: get a response, attach the handlers, then call request. Follow
 * the same order when adding a call.
 */
class CarTemplateModel : BaseTemplateModel() {

    /**获取自运营车辆作业详情**/
    fun getOperatingCarDetail(carId: String, taskNo: String) {
        // Each call gets its own ApiResponse, typed to the bean its success handler receives. The
        // handlers below are attached to this instance only.
        val response: ApiResponse<TakeCarDetailBean> = requestData()
        response.setOnLoading {
            // ValueState is posted while loading and EmptyViewState once loading ends, so the two
            // bracket the request for the observer.
            mBaseLiveData.value = ValueState()
        }
        response.setOnLoaded {
            mBaseLiveData.value = EmptyViewState()
        }
        // The handler receives code before message, but ErrorInfo takes message before code. Keep
        // that argument order when copying this pattern.
        response.setOnFail { code, msg ->
            mBaseLiveData.value = ErrorInfo(msg, code)
        }
        response.setOnSuccess { bean, _ ->
            mBaseLiveData.value =
                    OperatingCarDetailState(bean)
        }
        // request is called only after all handlers are attached. Moving it earlier would start
        // the call before its handlers are set.
        response.request { getOperatingCarDetailRequest(carId, taskNo) }
    }

    /**
     * bean can be read from outside but set only inside this class, and no method in this class
     * creates a CarDetailState.
     */
    class CarDetailState : ViewState() {
        var bean: TakeCarDetailBean? = null
            private set
    }

    /**
     * Posted by getOperatingCarDetail. The bean is nullable because the success handler's value is
     * passed through unchecked.
     */
    class OperatingCarDetailState(val bean: TakeCarDetailBean?) : ViewState()

    fun getPickingCarDetail(carId: String, taskNo: String) {
        val response: ApiResponse<TakeCarDetailBean> = requestData()
        response.setOnLoading {
            mBaseLiveData.value = ValueState()
        }
        response.setOnLoaded {
            mBaseLiveData.value = EmptyViewState()
        }
        response.setOnFail { code, msg ->
            mBaseLiveData.value = ErrorInfo(msg, code)
        }
        response.setOnSuccess { bean, _ ->
            mBaseLiveData.value =
                    PickingCarDetailState(bean)
        }
        response.request { getPickingCarDetailRequest(carId, taskNo) }
    }

    fun pickActivity(activityId: String, userId: String) {
        // The response is typed Any?, so whatever the server returns reaches PickActivityState
        // untyped.
        val response: ApiResponse<Any?> = requestData()
        response.setOnLoading {
            mBaseLiveData.value = ValueState()
        }
        response.setOnLoaded {
            mBaseLiveData.value = EmptyViewState()
        }
        response.setOnFail { code, msg ->
            mBaseLiveData.value = ErrorInfo(msg, code)
        }
        response.setOnSuccess { data, _ ->
            mBaseLiveData.value =
                PickActivityState(data)
        }
        response.request { pickActivityRequest(activityId, userId) }
    }

    class PickingCarDetailState(val bean: TakeCarDetailBean?) : ViewState()

    /**
     * data is private, so observers learn only that the pick succeeded, not what came back.
     */
    class PickActivityState(private val data: Any?) : ViewState()


    /**
     * Posts the same PickingCarDetailState as getPickingCarDetail, so an observer handles both
     * alike. It calls fetchPickingCarDetail instead and sets only failure and success handlers, so
     * no loading states appear.
     */
    fun refreshPickingCarDetail(carId: String, taskNo: String) {
        val response: ApiResponse<TakeCarDetailBean> = requestData()
        response.setOnFail { code, msg ->
            mBaseLiveData.value = ErrorInfo(msg, code)
        }
        response.setOnSuccess { bean, _ ->
            mBaseLiveData.value =
                    PickingCarDetailState(bean)
        }
        response.request { fetchPickingCarDetail(carId, taskNo) }
    }
 fun checkPickCarDestination(taskNo: String){
        // taskNo is sent inside a string-to-string map. For taskNo "T1" the request receives
        // {taskNo=T1}.
        val params = ArrayMap<String, String>()
        params["taskNo"] = taskNo
        val response: ApiResponse<CheckDestinationBean> = requestData()
        response.setOnLoading {
            mBaseLiveData.value = ValueState()
        }
        response.setOnLoaded {
            mBaseLiveData.value = EmptyViewState()
        }
        response.setOnFail { code, msg ->
            mBaseLiveData.value = ErrorInfo(msg, code)
        }
        response.setOnSuccess { bean, _ ->
            mBaseLiveData.value =
                    PickCarDestinationState(bean)
        }
        response.request { checkPickCarDestinationRequest(params) }
}
    class PickCarDestinationState(val bean: CheckDestinationBean?) : ViewState()
    /**
     * As with the refresh method, only failure and success are handled, so the review result
     * arrives without loading states.
     */
    fun getResult(auditNo: String) {
        val response: ApiResponse<FerryReviewBean> = requestData()
        response.setOnFail { code, msg ->
            mBaseLiveData.value = ErrorInfo(msg, code)
        }
        response.setOnSuccess { bean, _ ->
            mBaseLiveData.value =
                    ResultState(bean)
        }
        response.request { getResultRequest(auditNo) }
    }

    class ResultState(val bean: FerryReviewBean?) : ViewState()
    /**
     * The success value is a FerryReviewBean, the same type getResult and submitFerry return, but
     * here it is wrapped in StartUsingState, so observers can tell the three apart.
     */
    fun startUsing(carId: String) {
        val response: ApiResponse<FerryReviewBean> = requestData()
        response.setOnLoading {
            mBaseLiveData.value = ValueState()
        }
        response.setOnLoaded {
            mBaseLiveData.value = EmptyViewState()
        }
        response.setOnFail { code, msg ->
            mBaseLiveData.value = ErrorInfo(msg, code)
        }
        response.setOnSuccess { bean, _ ->
            mBaseLiveData.value =
                    StartUsingState(bean)
        }
        response.request { fetchStartUsing(carId) }
    }

    class StartUsingState(val bean: FerryReviewBean?) : ViewState()
    /**开始作业**/
    fun startWork(workNo:String){
            /**
             * Map values are typed Any, unlike the String map in checkPickCarDestination, though
             * only the string workNo is put in.
             */
            val params = ArrayMap<String, Any>()
            params["workNo"] = workNo
        val response: ApiResponse<FinishWorkBean> = requestData()
        response.setOnLoading {
            mBaseLiveData.value = ValueState()
        }
        response.setOnLoaded {
            mBaseLiveData.value = EmptyViewState()
        }
        response.setOnFail { code, msg ->
            mBaseLiveData.value = ErrorInfo(msg, code)
        }
        response.setOnSuccess { bean, _ ->
            mBaseLiveData.value =
                    StartWorkState(bean)
        }
        response.request { fetchStartWork(params) }
    }

    class StartWorkState(val bean: FinishWorkBean?) : ViewState()




     /**还车回区检查*/
    fun checkReturnCarDestination(taskNo: String, changeParkingId:String?, nearlyCheck:Boolean){
        /**
         * All three keys are always present. For taskNo "T1", a null changeParkingId and
         * nearlyCheck true, the map is {nearlyCheck=true, taskNo=T1, changeParkingId=""}.
         */
        val params = ArrayMap<String, Any>()
        params["nearlyCheck"] = nearlyCheck
        params["taskNo"] = taskNo
        /**
         * A null changeParkingId is replaced with an empty string rather than leaving the key out.
         */
        params["changeParkingId"] = changeParkingId?:""
        val response: ApiResponse<ChangeParkingsBean> = requestData()
        response.setOnLoading {
            mBaseLiveData.value = ValueState()
        }
        response.setOnLoaded {
            mBaseLiveData.value = EmptyViewState()
        }
        response.setOnFail { code, msg ->
            mBaseLiveData.value = ErrorInfo(msg, code)
        }
        /**
         * The captured nearlyCheck is copied into the state, so the observer can tell which kind
         * of check this bean answers.
         */
        response.setOnSuccess { bean, _ ->
            mBaseLiveData.value =
                    ReturnCarDestinationState(nearlyCheck, bean)
        }
        /**
         * nearlyCheck is passed both as its own argument and inside params.
         */
        response.request { checkReturnCarDestinationRequest(nearlyCheck, params) }
    }

    /**
     * Carries the nearlyCheck flag the call was made with, next to the server's
     * ChangeParkingsBean.
     */
    class ReturnCarDestinationState(val nearlyCheck: Boolean, val bean: ChangeParkingsBean?) :
            ViewState()

    /**取消作业**/
    fun cancelWork(workNo:String){
        /**
         * Builds the same workNo map as startWork. The two calls differ only in the request they
         * make and the state they post.
         */
        val params = ArrayMap<String, Any>()
        params["workNo"] = workNo
        val response: ApiResponse<FinishWorkBean> = requestData()
        response.setOnLoading {
            mBaseLiveData.value = ValueState()
        }
        response.setOnLoaded {
            mBaseLiveData.value = EmptyViewState()
        }
        response.setOnFail { code, msg ->
            mBaseLiveData.value = ErrorInfo(msg, code)
        }
        response.setOnSuccess { bean, _ ->
            mBaseLiveData.value =
                    CancelWorkState(bean)
        }
        response.request { cancelWorkRequest(params) }
    }

    class CancelWorkState(val bean: FinishWorkBean?) : ViewState()
    fun cancelFerry(auditNo: String) {
        val response: ApiResponse<Any?> = requestData()
        response.setOnLoading {
            mBaseLiveData.value = ValueState()
        }
        response.setOnLoaded {
            mBaseLiveData.value = EmptyViewState()
        }
        response.setOnFail { code, msg ->
            mBaseLiveData.value = ErrorInfo(msg, code)
        }
        /**
         * The success value is ignored, and CancelFerryState carries nothing; its arrival alone
         * means the cancel succeeded.
         */
        response.setOnSuccess { _, _ ->
            mBaseLiveData.value =
                    CancelFerryState()
        }
        response.request { cancelFerryRequest(auditNo) }
    }

    class CancelFerryState : ViewState()

    fun cancelReserveApply(taskNo: String) {
        val params = ArrayMap<String, String>()
        params["taskNo"] = taskNo
        val response: ApiResponse<Any?> = requestData()
        response.setOnLoading {
            mBaseLiveData.value = ValueState()
        }
        response.setOnLoaded {
            mBaseLiveData.value = EmptyViewState()
        }
        response.setOnFail { code, msg ->
            mBaseLiveData.value = ErrorInfo(msg, code)
        }
        /**
         * As in cancelFerry, the payload is dropped and only the CancelReserveState type tells the
         * observer the call succeeded.
         */
        response.setOnSuccess { _, _ ->
            mBaseLiveData.value =
                    CancelReserveState()
        }
        response.request { cancelReserveApplyRequest(params) }
    }

    class CancelReserveState : ViewState()

    /**
     * carId and reason are passed straight to fetchSubmitFerry without a params map, unlike the
     * work and destination calls.
     */
    fun submitFerry(carId: String, reason: String) {
        val response: ApiResponse<FerryReviewBean> = requestData()
        response.setOnLoading {
            mBaseLiveData.value = ValueState()
        }
        response.setOnLoaded {
            mBaseLiveData.value = EmptyViewState()
        }
        response.setOnFail { code, msg ->
            mBaseLiveData.value = ErrorInfo(msg, code)
        }
        response.setOnSuccess { bean, _ ->
            mBaseLiveData.value =
                    SubmitFerryState(bean)
        }
        response.request { fetchSubmitFerry(carId, reason) }
    }

    /**
     * Holds the FerryReviewBean returned after a ferry submission. It may be null, like every bean
     * held by these states.
     */
    class SubmitFerryState(val bean: FerryReviewBean?) : ViewState()

}
