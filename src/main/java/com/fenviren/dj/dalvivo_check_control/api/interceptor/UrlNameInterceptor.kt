/*
 * Redirects a request to another server when it carries an "urlname" header. The header is
 * removed, and its first value picks the target: "new" is the user-configured server resolved by
 * CarTaskContextUtils, "app" is a fixed crowdsource host, and anything else keeps the original
 * URL. Only scheme, host and port are swapped; the original path and query stay. Requests without
 * the header pass through untouched.
 */
package com.fenviren.dj.dalvivo_check_control.api.interceptor

import android.util.Log

import com.fenviren.dj.dalvivo.CarTaskContextUtils
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 切换url Interceptor
 *
 */
class UrlNameInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // 获取原有的 url
        val oldHttpUrl = request.url
        // 获取老 builder
        val builder = request.newBuilder()
        // 获取 urlname 的值
        val headerValues = request.headers("urlname")

        // A request with no urlname header skips this block and goes to the plain proceed below.
        if (headerValues != null && headerValues.isNotEmpty()) {
            // 有需要更换 baseUrl 的 配置
            // 将这个 配置移除
            builder.removeHeader("urlname")

            // 获取这个值
            val headerValue = headerValues[0]

            // 获取新的 url 字符串
            val newUrl: HttpUrl?
            if ("new" == headerValue) {
                //用户配置的服务器地址
                newUrl = CarTaskContextUtils.resolveUrl(AppPreferences2.serverUrl).toHttpUrlOrNull()
            } else if ("app" == headerValue) {
                // Only this base's scheme, host and port are used, so any path in it is ignored.
                newUrl = "http://crowdsourceapi.example/".toHttpUrlOrNull()
            } else {
                newUrl = oldHttpUrl
            }

            val newFullUrl = oldHttpUrl.newBuilder().scheme(newUrl!!.scheme)
                .host(newUrl.host)
                .port(newUrl.port)
                .build()
            // Logs every redirected URL at error level.
            Log.e("Url", "intercept: $newFullUrl")
            // 生成新的请求， 并返回
            return chain.proceed(builder.url(newFullUrl).build())
        }
        // Without the header the request is sent exactly as received.
        return chain.proceed(request)
    }

}
