package com.dalvivo.common.widget

import android.app.Application
import android.content.Context
import android.content.MutableContextWrapper
import android.os.Looper
import com.dalvivo.common.dsbridge.DWebView

/**
 * Keeps one pre-built WebView ready, because the first WebView of a process is slow to create.
 * init builds it when the main thread is next idle; obtainWebView hands it to a page (switched to
 * that page's context) and builds the next one on the next idle.
 */
class WebViewPool private constructor() {

    private var application: Application? = null
    private var cached: DWebView? = null

    fun init(application: Application) {
        this.application = application
        prepareWhenIdle()
    }

    fun obtainWebView(context: Context): DWebView {
        val webView = cached
        cached = null
        prepareWhenIdle()
        if (webView == null) {
            return DWebView(context)
        }
        (webView.context as MutableContextWrapper).baseContext = context
        return webView
    }

    private fun prepareWhenIdle() {
        val app = application ?: return
        Looper.myQueue().addIdleHandler {
            if (cached == null) {
                cached = DWebView(MutableContextWrapper(app))
            }
            false
        }
    }

    companion object {
        @get:JvmName("instanceValue")
        private val instance by lazy { WebViewPool() }

        @JvmStatic
        fun getInstance(): WebViewPool = instance
    }
}
