/*
 * Sends one fuel payment request and reports its progress as view states. payOilFee turns an
 * OilPayBean into a key-value map with buildPayParams. It then sets loading, loaded, failure and
 * success handlers on the response from requestData before starting the request through the work
 * API service. Each handler writes a state into mBaseLiveData.
 */
package com.dalvivo.work.ui.oil.pay.model

import androidx.collection.ArrayMap
import com.dalvivo.newbase.model.BaseModel
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.api.WorkApiProvider
import com.dalvivo.work.ui.oil.bean.OilPayBean

class OilPayModel :
    BaseModel() {

    /**
     * Carries no data; its type alone tells the observer that the payment went through.
     */
    class PaySuccess : ViewState()

    private fun buildPayParams(bean: OilPayBean): ArrayMap<String, Any?> {
        return ArrayMap<String, Any?>().apply {
            put("amountGun",bean.amount)
            put("taskNo",bean.taskNo)
            put("carId",bean.carId)
            put("gasId",bean.gasId)
            put("gasName",bean.gasName)
            put("gasScreenPhotoUrl",bean.gasScreenPhotoUrl)
            put("afterPanelPhotoUrl",bean.afterPanelPhotoUrl)
            // Photos are read by position: index 0 is sent as the front panel photo and index 1 as
            // the gas station photo. A null list puts null under both keys.
            put("frontPanelPhotoUrl",bean.photoUrl?.get(0))
            put("gasStationPhotoUrl",bean.photoUrl?.get(1))
            put("gunNo",bean.gunNo)
            put("litre",bean.litre)
            put("oilNo",bean.oilNo)
            put("operatorId",bean.operatorId)
            put("priceGun",bean.priceGun)
            put("priceUnit",bean.priceUnit)
        }

    }

    fun payOilFee(oilPayBean: OilPayBean) {
        val data = buildPayParams(oilPayBean)
        val apiResponse = requestData<Any>()
        apiResponse.setOnLoading {
            mBaseLiveData.value = ValueState()
        }
        apiResponse.setOnLoaded {
            mBaseLiveData.value = EmptyViewState()
        }
        apiResponse.setOnFail { errorCode, errorMsg ->
            mBaseLiveData.value = ErrorInfo(errorMsg, errorCode)
        }
        apiResponse.setOnSuccess { _, _ ->
            mBaseLiveData.value = PaySuccess()
        }
        apiResponse.request {
            WorkApiProvider.instance.createService()
                .payRefuel(data)
        }
    }
}
