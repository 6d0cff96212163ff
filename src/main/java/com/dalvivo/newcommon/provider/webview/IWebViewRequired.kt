package com.dalvivo.newcommon.provider.webview

/**
 * What the H5 pages need from the app, registered once through WebViewConfig.registerWebViewRequired.
 */
interface IWebViewRequired {

    /** The server address the user chose, or "" for the default servers. */
    fun getServerUrl(): String

    fun isDebugMode(): Boolean
}
