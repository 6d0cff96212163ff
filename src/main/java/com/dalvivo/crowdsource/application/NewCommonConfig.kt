package com.dalvivo.crowdsource.application

import android.app.Application
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.newcommon.provider.webview.IWebViewRequired

class NewCommonConfig : IWebViewRequired {

    constructor(application: Application): super() {

    }

    override fun getServerUrl(): String {
        // serverUrl is read again on every call, so a later change is picked up. It is kept in
        // AppPreferences, where the setting page and the start and login pages write it.
        return AppPreferences.servUrl
    }

    override fun isDebugMode(): Boolean {
        return false
    }

}
