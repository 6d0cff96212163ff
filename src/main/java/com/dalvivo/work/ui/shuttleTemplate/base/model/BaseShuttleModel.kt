/*
 * Loads a work template from the work API and reports each stage of that request as a view state
 * on the shared live data. While loading, it posts an empty ValueState. When loading ends, it
 * posts an EmptyViewState. On success it posts the template wrapped in TemplateLoaded, and on
 * failure it posts the message and code as ErrorInfo.
 */
package com.dalvivo.work.ui.shuttleTemplate.base.model

import com.dalvivo.newbase.model.BaseModel
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.api.WorkApiProvider
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateBean

open class BaseShuttleModel : BaseModel() {

    open fun getTemplateData(taskNo: String, workNo: String?,toParkingId :String?,templateId : Int?) {
        requestData<WorkTemplateBean>().apply {
            setOnLoading {
                mBaseLiveData.value = ValueState()

            }
            setOnLoaded {
                mBaseLiveData.value = EmptyViewState()
            }
            setOnSuccess { t, _ ->
                mBaseLiveData.value = TemplateLoaded(t)

            }
            setOnFail { code, message ->
                mBaseLiveData.value = ErrorInfo(message, code)
            }
            request {
                WorkApiProvider.getService().getWorkTemplate(taskNo, workNo, toParkingId , templateId, false)
            }
        }
    }
    /**
     * Carries the template exactly as the request delivered it, so the value may be null, and
     * receivers must handle that.
     */
    class TemplateLoaded(val template:WorkTemplateBean?):ViewState()
}
