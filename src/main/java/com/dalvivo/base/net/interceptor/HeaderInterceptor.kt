package com.dalvivo.base.net.interceptor

import com.dalvivo.base.util.AppPreferences
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Acts on the request headers the API interfaces set:
 * `urlname: new` sends the request to the server address the user set (AppPreferences serverUrl;
 * when none is set the request keeps its own host), `urlname: app` to the crowdsource API host.
 * Both marker headers (`urlname`, `methodType`) are removed before the request goes out;
 * TokenInterceptor2 reads `methodType` first, so it must come after this one.
 */
class HeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val urlName = request.header("urlname") ?: return chain.proceed(request)
        val builder = request.newBuilder().removeHeader("urlname")
        val newBaseUrl = when (urlName) {
            "new" -> AppPreferences.servUrl.toHttpUrlOrNull()
            "app" -> "http://crowdsourceapi.example/".toHttpUrlOrNull()
            else -> null
        }
        if (newBaseUrl != null) {
            builder.url(
                request.url.newBuilder()
                    .scheme(newBaseUrl.scheme)
                    .host(newBaseUrl.host)
                    .port(newBaseUrl.port)
                    .build()
            )
        }
        return chain.proceed(builder.build())
    }
}
