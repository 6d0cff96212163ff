/*
 * Sends the offline refuel map to reportOilFee and turns each request stage into a view state on
 * mBaseLiveData. Loading posts ValueState, loaded posts EmptyViewState, failure posts ErrorInfo
 * with message and code, and success posts ReportSucceeded.
 */
package com.dalvivo.work.ui.worktemplate.offlinerefuel.model

import androidx.collection.ArrayMap
import com.dalvivo.newbase.model.BaseModel
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.api.WorkApiProvider

class OffLineRefuelModel : BaseModel() {

    fun reportOffLineRefuelData(map: ArrayMap<String, String?>) {
        val response = requestData<Any?>()
        response.setOnLoading {
            mBaseLiveData.setValue(ValueState())
        }
        response.setOnLoaded {
            mBaseLiveData.setValue(
                EmptyViewState()
            )
        }
        response.setOnFail { code, message ->
            mBaseLiveData.setValue(ErrorInfo(message, code))
        }
        response.setOnSuccess { _, _ ->
            mBaseLiveData.setValue(ReportSucceeded())
        }
        response.request {
            WorkApiProvider.instance.reportOilFee(map)

        }
    }

    /**
     * A state with no data, so only its type tells observers that the report succeeded.
     */
    class ReportSucceeded : ViewState()

}
