/*
 * Extension functions on PayHolderFragment that run a payment flow through a LiveData bus keyed by
 * strings. A "payConfig" message sets the amount, busy mode and tag, then shows the payment
 * dialog. A "payResult" message reports the outcome, and an "h5PayConfig" message parses a config
 * and starts payment. Alipay runs in an IO coroutine; its result either goes back over the bus as
 * "h5PayResult" or to handlePaySuccess. isBusy chooses between finishing the activity and
 * refreshing a deposit screen, and isCancelled marks the H5 route.
 */
package com.dalvivo.common.payment

import androidx.lifecycle.Observer
import com.alipay.sdk.app.PayTask
import com.dalvivo.base.R
import com.dalvivo.base.StringTracker
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.isAliPayInstalled
import com.dalvivo.base.ext.toast
import com.dalvivo.base.ext.toastRes
import com.dalvivo.common.common.model.PayConfigBean
import com.google.gson.Gson
import com.fenviren.dj.dalvivo.bus.BusState.StringBusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * In busy mode the dialog index goes to handleState; otherwise the result is queried by payTag,
 * using an empty tag when payTag is null.
 */
fun PayHolderFragment.paymentDialogCallback(index: Int) {
    if (isBusy) {
        handleState(index)
    } else {
        queryPayResult(payTag ?: "", index)
    }
}

fun PayHolderFragment.initLiveBusData() {
    try {
        LiveDataBus.get()
            .with("busKey", StringBusState::class.java)
            .observe(this, Observer {
                it?.run {
                    when (key) {
                        "payConfig" -> {
                            var amount: Double
                            val objValue = value
                            // A Pair carries a tag and an amount and means non-busy mode; a bare
                            // Double means busy mode and leaves payTag unchanged. For example,
                            // Pair("order1", 9.9) sets payTag to "order1", the amount to 9.9 and
                            // isBusy to false.
                            if (objValue is Pair<*, *>) {
                                val pair = objValue as Pair<String, Double>
                                payTag = pair.first
                                amount = pair.second
                                isBusy = false
                            } else {
                                amount = value as Double
                                isBusy = true
                            }
                            // Resetting this flag lets later "payResult" messages and Alipay
                            // results be handled here again.
                            isCancelled = false
                            mPaymentDialog.setPayMoney(amount)
                            mPaymentDialog.show()


                            // The callback runs only after the dialog is shown and gets the
                            // dialog's init value and its WeChat pay view.
                            if (initTypeCallBack != null) {
                                initTypeCallBack?.invoke(
                                    mPaymentDialog.initDialog(),
                                    mPaymentDialog.getWechatPayView()
                                )
                            }

                        }
                        "payResult" -> {
                            if (!isCancelled) {
                                // Comparing the untyped value with true makes null or any
                                // non-Boolean value count as a failure.
                                if (value == true) {
                                    handlePaySuccess()
                                } else {
                                    activity?.toast(getString(R.string.pay_failed))
                                }
                            }

                        }

                        "h5PayConfig" -> {
                            // Until the next "payConfig", this flag makes "payResult" messages be
                            // ignored and makes the Alipay result go back over the bus as "h5PayResult".
                            isCancelled = true
                            val pair = value as Pair<Int, String>
                            val payType = pair.first
                            val payConfigBeanString = pair.second
                            val payConfigBean =
                                Gson().fromJson(
                                    payConfigBeanString,
                                    PayConfigBean::class.java
                                )
                            startPay(payType, payConfigBean)
                        }

                    }
                }
            })
    } catch (e: Exception) {

    }

}

/**
 * Non-busy mode runs the success callback and finishes the host activity; busy mode broadcasts
 * "refreshDepositActivity" and only dismisses the dialog.
 */
fun PayHolderFragment.handlePaySuccess() {
    activity?.toastRes(R.string.pay_success)
    if (!isBusy) {
        successCallBack?.invoke()
        activity?.finish()
    } else {
        StringBusState("refreshDepositActivity").sendBusMsg()
        mPaymentDialog.dismissSafely()
    }
}

fun PayHolderFragment.payWithAlipay(payConfigBean: PayConfigBean) {
    // The comparison with true treats a null result as not installed.
    if (requireContext().isAliPayInstalled != true) {
        activity?.toast("请先安装支付宝应用")
        return
    }
    if (payConfigBean.build.isNullOrEmpty()) {
        activity?.toast("支付信息错误")
        return
    }
    GlobalScope.launch(Dispatchers.Main) {
        // With a lazy start the PayTask runs only when await is reached below; payV2 blocks, so it
        // runs on IO while the Main coroutine suspends.
        mDeferred = GlobalScope.async(Dispatchers.IO, start = CoroutineStart.LAZY) {
            val alipay = PayTask(activity)
            return@async alipay.payV2(payConfigBean.build, true)
        }
        val result = mDeferred.await()
        StringTracker.track("支付结果==$result")
        // A status of "9000" is the only one treated as success; any other status, or none, counts
        // as failure.
        val resultStatus = result.get("resultStatus")
        // isCancelled is read after payment returns, so a config message that arrives during
        // payment decides where the result goes.
        if (isCancelled) {
            StringBusState("h5PayResult", resultStatus == "9000").sendBusMsg()
        } else {
            if (resultStatus == "9000") {
                handlePaySuccess()
            } else {
                activity?.toast(getString(R.string.pay_failed))
            }
        }

    }
}
