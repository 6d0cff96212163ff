package com.dalvivo.crowdsource.application

import android.app.Application
import com.dalvivo.newcommon.cache.CacheStore
import com.dalvivo.newcommon.config.webview.IWebViewRequired

class NewCommonConfig : IWebViewRequired {

    constructor(application: Application): super() {

    }

    override fun getServerUrl(): String {
        // serverUrl is read again on every call, so a later cache update is picked up.
        return CacheStore.instance.get("serverUrl", "", 2)
    }

    override fun isDebugMode(): Boolean {
        return false
    }

}
