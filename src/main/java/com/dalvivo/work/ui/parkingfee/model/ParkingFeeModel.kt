/*
 * Runs two server calls, a fee-info lookup and a fee report, and reports each one's progress
 * through the shared mBaseLiveData as ViewState objects. Every request registers its handlers
 * first and then supplies the service call in request. While waiting it posts ValueState, then
 * EmptyViewState once loading ends. A failure posts ErrorInfo, and a success posts the call's own
 * state type.
 */
package com.dalvivo.work.ui.parkingfee.model

import androidx.collection.ArrayMap
import com.dalvivo.base.StringTracker
import com.dalvivo.network.ApiResponse
import com.dalvivo.newbase.model.BaseModel
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.api.WorkApiProvider
import com.dalvivo.work.ui.parkingfee.bean.ParkingFeeInfoBean

class ParkingFeeModel : BaseModel() {

    /**
     * Looks up the report for one work number and form code, and posts the result as
     * ParkingFeeInfoState.
     */
    fun getParkingFeeInfo(workNo: String, formCode: Int) {
        requestData<ParkingFeeInfoBean>().apply {

            setOnLoading {
                mBaseLiveData.value = ValueState()
            }
            setOnLoaded {
                mBaseLiveData.value = EmptyViewState()
            }
            // ErrorInfo takes the message first and the code second, the reverse of the callback's
            // order.
            setOnFail { errCode, errMsg ->
                mBaseLiveData.value = ErrorInfo(errMsg,errCode)
            }

            setOnSuccess { data, _ ->
                mBaseLiveData.value = ParkingFeeInfoState(data)
            }
            request {
                WorkApiProvider.createService()
                    .getCommonFeeReport(workNo, formCode)
            }
        }

    }

    /**
     * Sends the given fields as a fee report. The map is logged through StringTracker before the
     * request is built.
     */
    fun reportParkingFee(map:ArrayMap<String,Any?>){
        StringTracker.track("map==$map")
        requestData<Any>().apply {

            setOnLoading {
                mBaseLiveData.value = ValueState()
            }
            setOnLoaded {
                mBaseLiveData.value = EmptyViewState()
            }
            setOnFail { errCode, errMsg ->
                mBaseLiveData.value = ErrorInfo(errMsg,errCode)
            }

            setOnSuccess { data, _ ->
                mBaseLiveData.value = ReportState(data)
            }
            request {
                WorkApiProvider.createService()
                    .reportCommonFee(map as ArrayMap<String, Any>)
            }
        }
    }


    /**
     * The bean may be null when the response carries no data.
     */
    class ParkingFeeInfoState(val bean: ParkingFeeInfoBean?):ViewState()

    /**
     * The payload is private, so observers learn only that the report succeeded.
     */
    class ReportState(private val data: Any?):ViewState()
}
