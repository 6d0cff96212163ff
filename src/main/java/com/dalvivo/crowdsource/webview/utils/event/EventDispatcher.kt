package com.dalvivo.crowdsource.webview.utils.event

import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.postBusMsg

/**
 * Hands a page event to the app: a StringBusState(key, value) on the "busKey" bus channel, posted
 * to the main thread (JS bridge calls arrive on a background thread).
 */
object EventDispatcher {

    @JvmStatic
    fun post(key: String, value: Any) {
        BusState.StringBusState(key, value).postBusMsg()
    }
}
