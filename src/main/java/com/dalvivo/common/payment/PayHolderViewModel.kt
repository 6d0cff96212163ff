/*
 * Fetches a payment configuration from the common API service, either for a work number or for a
 * deposit, and publishes loading, result, error and empty states through a single LiveData. A
 * caller holding a PayConfigBean can pass it to pay, which, for the WeChat payment types, builds a
 * PayReq from the bean's fields. It then sends that request through the given IWXAPI on an IO
 * coroutine.
 */
package com.dalvivo.common.payment

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dalvivo.base.R
import com.dalvivo.base.util.CoroutineHelper
import com.dalvivo.common.base.viewmodel.BaseViewModel
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.base.viewmodel.ViewModelBase
import com.dalvivo.common.common.api.mCommonAPiService
import com.dalvivo.common.common.model.PayConfigBean
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI

class PayHolderViewModel : BaseViewModel() {
    /**
     * Carries the requested payType alongside the fetched config so an observer knows which
     * payment path the bean belongs to. payConfig is nullable because it is taken straight from
     * the response result.
     */
    class PayConfigState(val payType: Int, val payConfig: PayConfigBean?) : ViewModelBase()

    /**
     * Both request methods write into this one stream, so the latest state replaces earlier ones
     * no matter which request produced it.
     */
    private val stateData = MutableLiveData<ViewModelBase>()
    fun getStateData(): LiveData<ViewModelBase> = stateData

    private fun buildPayParams(workNo: String, payType: Int): ArrayMap<String, Any> {
        val map = ArrayMap<String, Any>()
        map["workNo"] = workNo
        map["payType"] = payType
        // Only payType 3 adds tradeType; for example, workNo "A1" with payType 10 sends just
        // workNo and payType.
        if (payType == 3) {
            map["tradeType"] = "APP"
        }
        return map
    }

    fun requestPayConfig(workNo: String, payType: Int) {
        val map = buildPayParams(workNo, payType)
        launchOnUITryCatch({
            // Loading is posted inside the launched block, before the API call, so observers see
            // it ahead of any result or error.
            stateData.value = CodeState(R.string.dialog_loading)
            mCommonAPiService.getPayConfig(map)
        }, { retMap ->
            stateData.value = PayConfigState(payType, retMap.result)
        }, { msg, code ->
            stateData.value = ErrorInfo(msg, code)
        }, {
            stateData.value = EmptyState
        }, true)
    }

    /** 充值支付配置 */
    fun requestDepositPayConfig(payType: Int) {
        launchOnUITryCatch({
            stateData.value = CodeState(R.string.dialog_loading)
            mCommonAPiService.getPayDeposit(payType)
        }, { retMap ->
            stateData.value = PayConfigState(payType, retMap.result)
        }, { msg, code ->
            stateData.value = ErrorInfo(msg, code)
        }, {
            stateData.value = EmptyState
        }, true)
    }

    /**
     * Any payType other than 3 or 10 does nothing here.
     */
    fun pay(payType: Int, payConfigBean: PayConfigBean, iwxapi: IWXAPI?) {
        // 3 and 10 are paid through WeChat
        if (payType == 3 || payType == 10) {
            payWithWX(payConfigBean, iwxapi!!)
        }
    }

    private fun payWithWX(payConfigBean: PayConfigBean, iwxapi: IWXAPI) {
        // The PayReq is built and sent off the main thread.
        CoroutineHelper.launchIO {
            val payReq = PayReq()
            payReq.appId = "YOUR_WX_APP_ID"
            payReq.partnerId = "YOUR_WX_PARTNER_ID"
            payReq.prepayId = payConfigBean.prepayId
            payReq.nonceStr = payConfigBean.noncestr
            payReq.timeStamp = payConfigBean.timestamp
            payReq.packageValue = payConfigBean.packageValue
            payReq.sign = payConfigBean.sign
            iwxapi.sendReq(payReq)
        }
    }

}
