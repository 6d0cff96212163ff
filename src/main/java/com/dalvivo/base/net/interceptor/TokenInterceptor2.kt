package com.dalvivo.base.net.interceptor

import com.dalvivo.base.ext.getAppContext
import com.dalvivo.base.ext.getDeviceId
import com.dalvivo.base.util.AppPreferences
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.postBusMsg
import com.igexin.sdk.PushManager
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the session headers (token, city, location, device, push client id, work mode) to every
 * request and drops the `methodType` marker. A 401 answer means the token expired: bus
 * `tokenExpired` sends the user back to the login page.
 */
class TokenInterceptor2 : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val context = getAppContext()
        val request = chain.request().newBuilder()
            .removeHeader("methodType")
            .header("token", AppPreferences.token)
            .header("cityCode", AppPreferences.cityCode)
            .header("lat", AppPreferences.getLat())
            .header("lon", AppPreferences.getLng())
            .header("platform", "Android")
            .header("deviceId", getDeviceId(context))
            .header("pushToken", PushManager.getInstance().getClientid(context).orEmpty())
            .header("workMode", AppPreferences.getWorkModePreferences().orEmpty())
            .build()
        val response = chain.proceed(request)
        if (response.code == 401) {
            BusState.StringBusState("tokenExpired").postBusMsg()
        }
        return response
    }
}
