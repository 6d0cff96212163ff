/*
 * Loads a car's oil records page by page and publishes loading, loaded, error and result states to
 * the shared live data. buildParams advances the page counter before each request, and the fail
 * handler undoes a load-more advance so that a failed page is requested again.
 */
package com.dalvivo.work.ui.oil.record.model

import androidx.collection.ArrayMap
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.newbase.model.BasePageModel
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.api.WorkApiProvider
import com.dalvivo.work.ui.oil.bean.OilRecordsBean

class OilRecordModel : BasePageModel() {


    /**
     * Refresh resets the counter to page 1 and load-more adds one, so page 2 becomes 3; each page
     * asks for 20 rows.
     */
    private fun buildParams(refresh: Boolean, carId: String): ArrayMap<String, Any> {
        val params = ArrayMap<String, Any>()
        if (refresh) {
            page = 1
        } else {
            page += 1
        }
        params["carId"] = carId
        params["currentPage"] = page
        params["pageSize"] = 20
        params["queryUserPhone"] = AppPreferences.instance.userPhone
        return params
    }

    fun getOilRecords(refresh: Boolean, carId: String) {
        val params = buildParams(refresh, carId)
        requestData<OilRecordsBean>().run {
            setOnLoading {
                mBaseLiveData.value = ValueState()
            }
            setOnLoaded {
                mBaseLiveData.value = EmptyViewState()
            }
            // After a failed page 3 the counter drops back to 2, so the next load-more asks for 3
            // again; a failed refresh stays on 1.
            setOnFail { _, msg ->
                if (!refresh) page -= 1
                mBaseLiveData.value = ErrorInfo(msg)
            }
            setOnSuccess { data, _ ->
                mBaseLiveData.value = RecordsState(refresh, data)
            }
            request {
                WorkApiProvider.instance.createService().querySimpleRefuelOrders(params)
            }
        }
    }

    class RecordsState(val refresh: Boolean, val bean: OilRecordsBean?) : ViewState()
}
