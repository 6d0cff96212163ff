/*
 * Fetches one gas station's detail from the work API and reports each stage as a ViewState on
 * mBaseLiveData: ValueState while loading, EmptyViewState when loading ends, ErrorInfo on failure
 * and DetailSuccess on success.
 */
package com.dalvivo.work.ui.oil.stationdetail.model

import com.dalvivo.base.util.AppPreferences
import com.dalvivo.newbase.model.BaseModel
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.api.WorkApiProvider
import com.dalvivo.work.ui.oil.bean.OilStationDetailBean

class StationDetailModel : BaseModel() {


    /**
     * The bean is nullable, so observers must handle a success that carries no detail.
     */
    class DetailSuccess(val bean: OilStationDetailBean?) : ViewState()


    fun getOilStationDetail(gasId: String, operatorId: String) {
        requestData<OilStationDetailBean>().apply {
            setOnLoading { mBaseLiveData.value = ValueState() }
            setOnLoaded { mBaseLiveData.value = EmptyViewState() }
            setOnFail { code, message -> mBaseLiveData.value = ErrorInfo(message, code) }
            setOnSuccess { data, _ -> mBaseLiveData.value = DetailSuccess(data) }
        }.request {
                // The user's phone number from AppPreferences is sent along with the station and
                // operator ids.
                WorkApiProvider.createService()
                    .getGasStationDetail(
                        gasId,
                        operatorId,
                        AppPreferences.userPhone
                    )
            }

    }


}
