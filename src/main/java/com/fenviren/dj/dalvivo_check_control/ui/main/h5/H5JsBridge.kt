/*
 * Exposes methods to JavaScript running in a WebView, each taking an optional argument from the
 * page. Some return session values read from UserSession, such as the city code, the token, or a
 * location JSON string. The others act on the host activity: they start other activities, finish
 * it, dial a number, or post a bus message.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.h5

import android.content.Intent
import android.webkit.JavascriptInterface

import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.postBusMsg
import com.fenviren.dj.dalvivo_check_control.common.extra.dialPhone
import com.fenviren.dj.dalvivo_check_control.common.extra.logJsCall
import com.fenviren.dj.dalvivo_check_control.common.util.JsonUtils
import com.fenviren.dj.dalvivo_check_control.common.util.UserSession
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view.TakingCarActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.view.MainActivity

import org.json.JSONObject

class H5JsBridge(private val activity: BaseActivity) {

    /**
     * 返回app首页
     */
    @JavascriptInterface
    fun backToHome(jsonStr: Any?) {
        // Opens the home screen and then finishes this activity, so the H5 page does not stay
        // behind it on the back stack.
        activity.startActivity(Intent(activity, MainActivity::class.java))
        activity.finish()
    }

    /**
     * 拨打电话
     */
    @JavascriptInterface
    fun callPhone(jsonStr: Any?) {
        jsonStr?.let {
            // The argument's string form is used as the number, and a null argument does nothing.
            activity.dialPhone(it.toString())
        }
    }

    /**
     * 关闭当前H5页面
     */
    @JavascriptInterface
    fun closePage(jsonStr: Any?) {
        activity.finish()
    }

    /**
     * 获取城市信息
     */
    @JavascriptInterface
    fun getCityCode(jsonStr: Any?): String {
        return UserSession.cityCode
    }

    /**
     * 获取经纬度信息
     */
    @JavascriptInterface
    fun getLatLng(jsonStr: Any?): String {
        // All four values are written as JSON strings, so a latitude of 39.9 comes out as "lat":
        // "39.9".
        return "{\"lat\": \"${UserSession.aMapLocLat}\", \"lng\": \"${UserSession.aMapLocLng}\", \"adCode\": \"${UserSession.adCode}\", \"cityName\": \"${UserSession.cityName}\"}"
    }

    /**
     * 获取token
     */
    @JavascriptInterface
    fun getToken(jsonStr: Any?): String {
        return UserSession.token
    }

    /**
     * 跳转车辆详情页面
     */
    @JavascriptInterface
    fun goToCarDetail(jsonStr: Any?) {
        logJsCall("js调用本地方法输出结果=$jsonStr")
        jsonStr?.let {
            val obj = JSONObject(it.toString())
            // optString returns "" when carId is absent, so the detail screen opens only for a
            // non-empty id.
            val carId = obj.optString("carId") ?: ""
            if (carId.isNotEmpty()) {
                val intent = Intent(activity, TakingCarActivity::class.java)
                intent.putExtra("carId", carId)
                activity.startActivity(intent)
            }
        }

    }

    /**
     * 打开外部H5页面
     */
    @JavascriptInterface
    fun openURL(jsonStr: Any?) {
        jsonStr?.let {
            val intent = Intent(activity, ExternalH5Activity::class.java)
            // The whole argument string is passed on as the URL.
            intent.putExtra("externalH5Url", it.toString())
            activity.startActivity(intent)
        }
    }

    /**
     * 通知显示导航弹窗
     */
    @JavascriptInterface
    fun showNaviDialog(jsonStr: Any?) {
        jsonStr?.let {
            // Only a valid JSON argument is posted, as the raw string under the key
            // "showNaviDialog".
            if(JsonUtils.isValidJson(it.toString())){
                BusState.StringBusState("showNaviDialog", it.toString()).postBusMsg()
            }
        }
    }

    /**
     * token失效，清除token并关闭页面
     */
    @JavascriptInterface
    fun tokenInvalid(jsonStr: Any?) {
        // The token is cleared before finishing, so later getToken calls return an empty string.
        UserSession.token = ""
        activity.finish()
    }
}
