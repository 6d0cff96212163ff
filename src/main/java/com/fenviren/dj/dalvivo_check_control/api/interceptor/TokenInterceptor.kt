/*
 * Rewrites every outgoing OkHttp request with session and device data, then watches the answer for
 * an expired token. intercept builds a new request from the original in three steps: buildRequest
 * copies it with common headers and, for ordinary posts, re-sends the body as JSON; addQueryParams
 * appends the same values to the URL; handleResponse sends it and posts a "tokenExpired" bus
 * message on HTTP 401 unless the app is in crowdsource work mode. Values come from AppPreferences2
 * and the push SDK on each request, so changes apply from the next call. Every failure leaves as
 * an IOException.
 */
package com.fenviren.dj.dalvivo_check_control.api.interceptor

import com.igexin.sdk.PushManager
import com.fenviren.dj.dalvivo.CarTaskContextUtils
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.postBusMsg
import com.fenviren.dj.dalvivo_check_control.common.cache.ACache
import com.fenviren.dj.dalvivo_check_control.common.extra.extraContext
import com.fenviren.dj.dalvivo_check_control.common.extra.getDeviceId
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import okio.Buffer

/**
 * token Interceptor
 *
 */
class TokenInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            val originRequest = chain.request()
            // addQueryParams runs after buildRequest because it replaces the URL on the builder
            // that buildRequest returns; both read the original request, not the builder.
            val requestBuilder = buildRequest(originRequest)
            // URL 添加基础参数
            addQueryParams(originRequest, requestBuilder)
            return handleResponse(requestBuilder, chain)
        } catch (e: Throwable) {
            // OkHttp's Call failure paths report IOException, so any other Throwable is wrapped to
            // reach callers the same way.
            if (e is IOException) {
                throw e
            } else {
                throw IOException(e)
            }
        }

    }

    /**
     * 处理response
     */
    private fun handleResponse(requestBuilder: Request.Builder, chain: Interceptor.Chain): Response {
        val request = requestBuilder.build()
        val response = chain.proceed(request)
        // In crowdsource mode a 401 goes back to the caller unchanged and no bus message is
        // posted.
        if (AppPreferences.getWorkMode() == CarTaskContextUtils.WorkModeEnum.CROWDSOURCE.workModeId) {
            // 众包模式不处理重新登录
            return response
        }
        // Only status 401 triggers the message; the response is still returned, so the caller also
        // sees the 401.
        val tokenExpiredCode = 401
        when (response.code) {
            tokenExpiredCode -> {
                BusState.StringBusState("tokenExpired").postBusMsg()
            }
        }
        return response
    }

    /**
     * 构建 request
     */
    private fun buildRequest(originRequest: Request): Request.Builder {
        val builder: Request.Builder
        // A GET has no body to rewrite, so only headers are added.
        if (originRequest.method == "GET") {
            builder = addCommonHeaders(originRequest)
        } else if (originRequest.headers("methodType").contains("postFile")) {
            //文件上传
            builder = addCommonHeaders(originRequest)
        } else {
            // Any other request is re-sent as a POST whose body is the original body's text,
            // labeled application/json with UTF-8.
            builder = addCommonHeaders(originRequest).post(
                bodyToString(originRequest.body)
                    .toRequestBody("application/json;charset=UTF-8".toMediaTypeOrNull())
            )
        }
        return builder
    }

    /**
     * 系统的公共 Headers
     */
    private fun addCommonHeaders(originRequest: Request): Request.Builder {
        val cityCode = AppPreferences2.cityCode
        val token = AppPreferences2.token
        // header() needs a non-null String, so a missing push client id is sent as an empty value.
        val pushToken = PushManager.getInstance().getClientid(extraContext()).orEmpty()
        // Same for work mode: no stored mode gives an empty workMode header.
        val workMode = AppPreferences.getWorkMode().orEmpty()
        return originRequest.newBuilder()
            .header("token", token)
            .header("cityCode", cityCode)
            .header("lat", AppPreferences2.lat)
            .header("lon", AppPreferences2.lng)
            .header("loginTime", AppPreferences2.loginTime)
            .header("platform", "Android")
            .header("appVersion", "1.7.9.179")
            .header("deviceId", getDeviceId(extraContext()))
            .header("pushToken", pushToken)
            .header("workMode", workMode)
    }

    /**
     * 系统基础参数 添加
     */
    private fun addQueryParams(originRequest: Request, requestBuilder: Request.Builder) {
        val originUrl = originRequest.url
        // addQueryParameter appends instead of replacing, so a request that already has cityCode
        // ends up carrying it twice.
        val newUrl = originUrl.newBuilder()
            .addQueryParameter("cityCode", AppPreferences2.cityCode)
            .addQueryParameter("lat", AppPreferences2.lat)
            .addQueryParameter("lon", AppPreferences2.lng)
            .addQueryParameter("loginTime", AppPreferences2.loginTime)
            .addEncodedQueryParameter("platform", "Android")
            .addQueryParameter("appVersion", "1.7.9.179")
            .addQueryParameter("deviceId", getDeviceId(extraContext()))
            .addQueryParameter("pushToken", PushManager.getInstance().getClientid(extraContext()))
            .build()
        // Swaps the URL on the builder that buildRequest made, keeping its headers and body.
        requestBuilder.url(newUrl)
    }


    /**
     * 把请求体转为 String
     */
    private fun bodyToString(body: RequestBody?): String {
        try {
            // A null body returns an empty string, which becomes an empty JSON-typed body;
            // otherwise the body bytes are written into the buffer and decoded as UTF-8.
            val buffer = Buffer()
            if (body != null) {
                body.writeTo(buffer)
            } else {
                return ""
            }
            return buffer.readUtf8()
        } catch (e: IOException) {
            return "did not work"
        }
    }

    private val mACache: ACache by lazy { ACache.get(extraContext()) }

    companion object
}
