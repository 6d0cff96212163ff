/*
 * Runs three work requests (grabbing a task, checking its destination and checking traffic
 * violations) and reports every step through the mBaseLiveData inherited from BaseModel. Each
 * method registers the same loading, loaded and failure callbacks, which post ValueState,
 * EmptyViewState and ErrorInfo, before starting its call. Because all three share one stream,
 * observers tell successes apart only by the result subclass posted.
 */
package com.dalvivo.work.ui.grabwork.model

import androidx.collection.ArrayMap
import com.dalvivo.newbase.model.BaseModel
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.api.WorkApiProvider
import com.dalvivo.work.ui.grabwork.bean.CheckDestinationBean
import com.dalvivo.work.ui.grabwork.bean.CheckTrafficViolationBean
import com.dalvivo.work.ui.grabwork.bean.GrabWorkBean

class GrabWorkModel: BaseModel() {

    /**
     * The fixed character value is 1, and pickType is sent as 0 when null, so a null pickType
     * posts 0 here and "0" in any error. recommendType and businessType go into the map even when
     * null.
     */
    fun grabWork(taskNo: String, carId: String, recommendType: Int?, pickType: Int?, businessType: Int?) {
        val params = ArrayMap<String, Any?>()
        params["taskNo"] = taskNo
        params["carId"] = carId
        params["character"] = 1
        params["recommendType"] = recommendType
        params["pickType"] = pickType ?: 0
        params["businessType"] = businessType
        // The callbacks are set up before request starts, so the loading state is already wired
        // when the call begins.
        requestData<GrabWorkBean>().run {
            setOnLoading {
                mBaseLiveData.value = ValueState()
            }
            setOnLoaded {
                mBaseLiveData.value = EmptyViewState()
            }
            setOnFail { errorCode, errMsg ->
                // The pick type (0 when absent) travels with the error
                mBaseLiveData.value = ErrorInfo(errMsg, errorCode, (pickType ?: 0).toString())
            }
            // The second success argument is ignored, so only the possibly null bean reaches
            // observers.
            setOnSuccess { data, _ ->
                mBaseLiveData.value = GrabWorkResult(data)
            }
            request {
                WorkApiProvider.instance.createService().multiDestine(params)
            }
        }
    }

    fun checkDestination(taskNo: String) {
        // Only the task number is sent for this check.
        val params = ArrayMap<String, String>()
        params["taskNo"] = taskNo
        requestData<CheckDestinationBean>().run {
            setOnLoading {
                mBaseLiveData.value = ValueState()
            }
            setOnLoaded {
                mBaseLiveData.value = EmptyViewState()
            }
            setOnFail { errorCode, errMsg ->
                mBaseLiveData.value = ErrorInfo(errMsg, errorCode)
            }
            setOnSuccess { data, _ ->
                mBaseLiveData.value = CheckDestinationResult(data)
            }
            request {
                WorkApiProvider.instance.createService().checkResetTaskToParkingDetail(params)
            }
        }
    }


    /**
     * The request has no parameters.
     */
    fun checkTrafficViolation() {
        requestData<CheckTrafficViolationBean>().run {
            setOnLoading {
                mBaseLiveData.value = ValueState()
            }
            setOnLoaded {
                mBaseLiveData.value = EmptyViewState()
            }
            setOnFail { errorCode, errMsg ->
                mBaseLiveData.value = ErrorInfo(errMsg, errorCode)
            }
            setOnSuccess { data, _ ->
                mBaseLiveData.value = CheckTrafficViolationResult(data)
            }
            request {
                WorkApiProvider.instance.createService().checkTrafficViolation()
            }
        }
    }

    /**
     * These wrappers let one shared stream carry three kinds of result, each holding a bean that
     * may be null.
     */
    class GrabWorkResult(val bean: GrabWorkBean?): ViewState()

    class CheckDestinationResult(val bean: CheckDestinationBean?): ViewState()

    class CheckTrafficViolationResult(val bean: CheckTrafficViolationBean?): ViewState()
}
