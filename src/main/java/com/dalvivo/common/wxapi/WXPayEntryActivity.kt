/*
 * Receives WeChat payment callbacks the same way as the login entry, but also reports the outcome.
 * The result reaches onResultMessage, which logs the message and posts a payResult bus event. It
 * then sends an action_wx_pay_result broadcast; both carry whether errCode was 0. After that it
 * finishes.
 */
package com.dalvivo.common.wxapi

import android.content.Intent
import com.dalvivo.base.StringTracker
import com.dalvivo.base.util.ActivityStack
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.wxapi.viewmodel.WXViewModel
import com.fenviren.dj.dalvivo.bus.BusState.StringBusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp

/**
 * 微信支付回调Activity
 */
class WXPayEntryActivity : BaseMVVMActivity<WXViewModel>(), WxCallback {

    override fun getViewModelClass(): Class<WXViewModel> = WXViewModel::class.java

    override fun initView() {
    }

    override fun initListener() {
    }

    override fun initData() {
        super.initData()
        ActivityStack.getInstance().addActivity(this)
        initViewModel()
        handleWxIntent()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replace the stored intent first, because handleWxIntent reads the activity's current
        // intent.
        setIntent(intent)
        handleWxIntent()
    }

    override fun onReq(req: BaseReq?) {
        WxCallback.ResponseHandlers.handleReq(this, req)
    }

    override fun onResp(resp: BaseResp?) {
        WxCallback.ResponseHandlers.handleResp(this, resp)
    }

    override fun onResultCode(errCode: Int, msgRes: Int) {
        // Unlike the login entry, this does not finish the activity. Finishing waits for
        // onResultMessage, which handleResp calls only for pay responses.
        WxCallback.ResponseHandlers.dispatchResultCode(this, errCode, msgRes)
    }

    override fun onResultMessage(errCode: Int, errMsg: String) {
        WxCallback.ResponseHandlers.dispatchResultMessage(this, errCode, errMsg)
        StringTracker.track("支付回调：$errMsg")
        // errCode 0 is ERR_OK, so true means the payment succeeded. A cancel or any other code
        // sends false.
        StringBusState("payResult", errCode == 0).sendBusMsg()
        //通知支付结束
        val intent = Intent("action_wx_pay_result").apply {
            putExtra("wx_pay_result", errCode == 0)
        }
        sendBroadcast(intent)
        finish()
    }

    private fun handleWxIntent() {
        try {
            // WeChat's result arrives in the intent; the SDK hands it to onReq/onResp.
            initWxApi()
            mWXAPI.handleIntent(intent, this)
        } catch (e: Exception) {
        }
    }
}
