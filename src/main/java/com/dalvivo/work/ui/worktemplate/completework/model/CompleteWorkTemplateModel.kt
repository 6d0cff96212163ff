/*
 * Loads work completion data from the work API service and reports progress through the shared
 * mBaseLiveData. Both request methods post ValueState while loading, EmptyViewState once loaded,
 * and ErrorInfo on failure. On success, one posts DetailState and the other posts StatusState.
 * Since both share one LiveData, observers tell the results apart by state class.
 */
package com.dalvivo.work.ui.worktemplate.completework.model

import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.api.WorkApiProvider
import com.dalvivo.work.ui.finish.model.FinishWorkDetailBean
import com.dalvivo.work.ui.worktemplate.base.model.BaseTemplateModel

class CompleteWorkTemplateModel : BaseTemplateModel() {

    /**
     * 任务完成详情
     */
    fun getCompletedWorkDetail(carId: String, workNo: String) {
        // All four handlers are attached to the response before request is called further down.
        val response = requestData<FinishWorkDetailBean>()
        response.setOnLoading {
            mBaseLiveData.value = ValueState()
        }
        response.setOnLoaded {
            mBaseLiveData.value = EmptyViewState()
        }
        // The success data goes into DetailState, whose detail is nullable, so observers must
        // handle a null detail.
        response.setOnSuccess { data, _ ->
            mBaseLiveData.value = DetailState(data)
        }
        // Here the server's error code is passed through, unlike getCarWorkStatus.
        response.setOnFail { errorCode, message ->
            mBaseLiveData.value = ErrorInfo(errorMsg = message, errorCode = errorCode)
        }
        response.request {
            WorkApiProvider.instance.createService().getFinishWorkDetail(carId, workNo)
        }
    }

    /**
     * 获取完成作业车辆的属性
     */
    fun getCarWorkStatus(carId: String) {
        val response = requestData<Int>()
        response.setOnLoading {
            mBaseLiveData.value = ValueState()
        }
        response.setOnLoaded {
            mBaseLiveData.value = EmptyViewState()
        }
        response.setOnSuccess { data, _ ->
            mBaseLiveData.value = StatusState(data)
        }
        // The server's error code is dropped and a fixed -100 is posted, so observers cannot tell
        // these failures apart by code.
        response.setOnFail { _, message ->
            mBaseLiveData.value = ErrorInfo(errorMsg = message, errorCode = -100)
        }
        response.request {
            WorkApiProvider.instance.createService().getCarWorkStatus(carId)
        }

    }
    /////////////////////////////////消息实体类/////////////////////////////////////
    /**
     * 完成作业详情状态
     */
    class DetailState(val detail: FinishWorkDetailBean?) : ViewState()

    /**
     * 车辆作业状态
     */
    class StatusState(val status: Int?) : ViewState()

}
