/*
 * Runs the review screen's three network calls through the base model's requestData builder and
 * reports every outcome by assigning a ViewState to mBaseLiveData. Both list fetches publish the
 * same VerifyListState type, so an observer cannot tell which list a page came from. Every failure
 * publishes ErrorInfo with the server message and drops the error code.
 */
package com.dalvivo.work.ui.verify.model

import androidx.collection.ArrayMap

import com.dalvivo.network.ApiResponse
import com.dalvivo.newbase.model.BaseModel
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.api.WorkApiProvider
import com.dalvivo.work.ui.verify.bean.VerifyBean

class VerifyModel : BaseModel() {

    /**
     * Data may be null on a successful response, and it is handed on without a check.
     */
    data class VerifyListState(val data:VerifyBean.VerifyListModel?):ViewState()
    /**
     * Result carries the raw submit response; the fragment only uses the arrival of this state to
     * trigger a reload.
     */
    data class VerifyAuthState(val result: Any?):ViewState()

    /**
     * 获取待审核的
     */
    fun getPendingList(pageNumber:Int) {
        requestData<VerifyBean.VerifyListModel>().apply {
            setOnFail { errorCode, errorMsg ->
                mBaseLiveData.value = ErrorInfo(errorMsg)
            }

            setOnSuccess { data, msg ->
                mBaseLiveData.value = VerifyListState(data)
            }
        }.request {
            WorkApiProvider.instance.createService().getPendingReportList(pageNumber)
        }

    }

    /**
     * 获取审核列表
     */
    fun getAuditList(pageNumber:Int) {
        requestData<VerifyBean.VerifyListModel>().apply {
            setOnFail { errorCode, errorMsg ->
                mBaseLiveData.value = ErrorInfo(errorMsg)
            }

            setOnSuccess { data, msg ->
                mBaseLiveData.value = VerifyListState(data)
            }
        }.request {
            WorkApiProvider.instance.createService().getAuditedReportList(pageNumber)
        }

    }
    /**
     * 提交审核
     */
    fun postAudit(carId: String, workNo: String, status: Int) {
        // Request body, for example carId "A1", updateAuditState 1 (approve) or 2 (reject) as
        // chosen in the fragment, and workNo "W7".
        val arrayMap = ArrayMap<String, Any>()
        arrayMap["carId"] = carId
        arrayMap["updateAuditState"] = status
        arrayMap["workNo"] = workNo
        requestData<Any>().apply {
            // Only the submit reports progress. It emits ValueState from the loading callback and
            // EmptyViewState from the loaded callback, in addition to the success or failure
            // state.
            setOnLoading {
                mBaseLiveData.value = ValueState()
            }
            setOnLoaded{
                mBaseLiveData.value = EmptyViewState()
            }
            setOnFail { errorCode, errorMsg ->
                mBaseLiveData.value = ErrorInfo(errorMsg)
            }

            setOnSuccess { data, msg ->
                mBaseLiveData.value = VerifyAuthState(data)
            }
        }.request {
            WorkApiProvider.instance.createService().auditExceptionReport(arrayMap)
        }
    }


}
