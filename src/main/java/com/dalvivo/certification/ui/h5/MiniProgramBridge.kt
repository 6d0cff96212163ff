/*
 * Exposes one JavaScript-callable method that logs what a web page passes in and forwards non-null
 * values on the bus.
 */
package com.dalvivo.certification.ui.h5

import android.webkit.JavascriptInterface
import com.dalvivo.base.track
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.postBusMsg

/**
 * Description: web 页面调用小程序的桥梁
 */
class MiniProgramBridge {
    @JavascriptInterface
    fun openMiniProgram(path: Any?) {
        track("小程序参数==" + path)
        // A null argument is logged but not posted.
        if (null != path) {
            BusState.StringBusState("WXMiniProgramInfo", path).postBusMsg()
        }
    }
}
