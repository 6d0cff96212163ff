/*
 * Registers this app with the WeChat SDK each time this receiver gets a broadcast, using the
 * broadcast's context.
 */
package com.dalvivo.common.wxapi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信向第三方应用注册
 */
class AppRegister : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        WXAPIFactory.createWXAPI(context, null, false)
            .registerApp("YOUR_WX_APP_ID")
    }
}
