package com.dalvivo.crowdsource.webview.mainprocess

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * The service web pages bind to reach the main process's bridge methods.
 */
class MainProHandleRemoteService : Service() {

    override fun onBind(intent: Intent?): IBinder {
        return RemoteServiceConnector.RemoteServiceBinder(this)
    }
}
