/*
 * Receives WeChat login callbacks. On first setup and on each new intent, it passes the current
 * intent to the WeChat API, which calls back onReq or onResp. Both are forwarded to the shared
 * ResponseHandlers, and the result code that follows closes the activity.
 */
package com.dalvivo.common.wxapi

import android.content.Intent
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.wxapi.viewmodel.WXViewModel
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp

/**
 * 微信登录回调Activity
 */
class WXEntryActivity : BaseMVVMActivity<WXViewModel>(), WxCallback {

    override fun getViewModelClass(): Class<WXViewModel> = WXViewModel::class.java

    override fun initView() {
    }

    override fun initListener() {
    }

    override fun initData() {
        super.initData()
        initViewModel()
        handleWxIntent()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent must run before handleWxIntent, which reads the activity's intent; without it
        // the earlier intent would be handled again.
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
        // handleResp calls onResultCode for every response, so any response finishes this
        // activity.
        finish()
    }

    override fun observeViewModel() {
        super.observeViewModel()
    }

    private fun handleWxIntent() {
        try {
            // WeChat's result arrives in the intent; the SDK hands it to onReq/onResp.
            initWxApi()
            mWXAPI.handleIntent(intent, this)
        } catch (e: Exception) {
        }
    }

    override fun onResultMessage(errCode: Int, errMsg: String) {
        WxCallback.ResponseHandlers.dispatchResultMessage(this, errCode, errMsg)
    }
}
