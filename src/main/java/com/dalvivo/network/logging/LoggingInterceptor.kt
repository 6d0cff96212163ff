/*
 * OkHttp interceptor that merges configured headers into each request and, when enabled, logs the
 * request and response through LogWriter. It can only be created through its nested Builder, which
 * holds the flags, tags and header set. The interceptor keeps that builder and reads most flags
 * from it on every call, but copies the enabled flag once at construction. Request logging depends
 * on the body flag and response logging on the header flag. Text response bodies are read and
 * re-wrapped so the caller can still consume them.
 */
package com.dalvivo.network.logging

import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class LoggingInterceptor private constructor(private val config: Builder) : Interceptor {
    /**
     * Fixed at build time, so calling setEnabled on the builder afterwards has no effect here. The
     * other flags are read from the builder on each request.
     */
    private val enabled: Boolean

    init {
        enabled = config.isEnabled()
    }

    /**
     * Matches by substring of the MIME subtype, so json, vnd.api+json, xml, plain and html count
     * as text, while octet-stream, form-data or a null subtype do not.
     */
    private fun isTextContent(type: String?): Boolean {
        return (type != null && (type.contains("json") || type.contains("xml")
                || type.contains("plain") || type.contains("html")))
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        var request = chain.request()
        //header
        if (config.getHeaders().size > 0) {
            val oldHedaers = request.headers
            val headerNames: Set<String> = oldHedaers.names()
            val builder = request.newBuilder()
            // Replaces the request's headers with the configured ones, then adds each original
            // header name back with one value from the old set. Configured headers therefore come
            // first, and a name present in both appears twice.
            builder.headers(config.getHeaders())
            for (name in headerNames) {
                var value = oldHedaers[name]
                if (value == null) value = ""
                builder.addHeader(name, value)
            }
            request = builder.build()
        }

        // log disabled
        if (!enabled) return chain.proceed(request)

        // log req
        val reqBody = request.body
        val contentType = reqBody?.contentType()
        var subtype: String? = null
        if (contentType != null) subtype = contentType.subtype
        if (config.getLogBody()) {
            // GET is logged as text whatever its content type. Other methods take the text or
            // binary path by subtype, so a POST without a body (null subtype) is logged as binary.
            if (request.method == "GET") {
                LogWriter.logRequest(config, request)
            } else if (isTextContent(subtype)) {
                LogWriter.logRequest(config, request)
            } else {
                LogWriter.logBinaryRequest(config, request)
            }
        }
        val startNs = System.nanoTime()
        var response = chain.proceed(request)
        if (config.getLogHeaders()) {
            // Path segments come from a Request stored as this request's tag; with no tag the list
            // stays empty.
            var path: List<String?>? = ArrayList()
            val tag = request.tag()
            if (tag != null) {
                val requestTag = tag as Request
                path = requestTag.url.encodedPathSegments
            }
            // The time spans the call to proceed and is taken before the response body is read.
            val tookMs: Long = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)
            val headerJson = response.headers.toString()
            val code = response.code
            val isSuccessfull = response.isSuccessful

            // 响应 body 是流，读取后需重新生成 body，否则外层拿不到数据
            val mediaType = response.body?.contentType()
            if (isTextContent(mediaType?.subtype)) {
                val resp = response.body?.string() ?: ""
                val respBody =
                    LogWriter.formatBody(resp)
                LogWriter.logResponse(config, tookMs, isSuccessfull, code, headerJson, respBody, path)
                // The rebuilt body holds the formatBody result with the original media type,
                // because string() has already consumed the raw stream.
                val body = respBody.toResponseBody(mediaType)
                response = response.newBuilder().body(body).build()
            } else {
                LogWriter.logBinaryResponse(config, tookMs, isSuccessfull, code, headerJson, path)
            }
        }
        return response
    }

    class Builder {
        private var timing = false
        private var logBody = false
        private var logHeaders = false
        private var responseTag: String? = null
        private var requestTag: String? = null
        private var enabled = false
        private var defaultTag = "DALVIVO_WORK_LOG"
        private val headers: Headers.Builder = Headers.Builder()

        /**
         * set request tag
         */
        fun setRequestTag(tag: String): Builder {
            requestTag = tag
            return this
        }

        /**
         * set response tag
         */
        fun setResponseTag(tag: String): Builder {
            responseTag = tag
            return this
        }

        /**
         * 开启请求日志，默认false
         */
        fun enableLogBody(): Builder {
            logBody = true
            return this
        }

        /**
         * 开启响应日志（含header），默认false
         */
        fun enableLogHeaders(): Builder {
            logHeaders = true
            return this
        }

        /**
         * 日志包含耗时，默认false
         */
        fun enableTiming(): Builder {
            timing = true
            return this
        }

        /**
         * 是否开启日志打印
         */
        fun setEnabled(enable: Boolean): Builder {
            enabled = enable
            return this
        }

        /**
         * 是否开启日志打印
         */
        fun isEnabled(): Boolean {
            return enabled
        }

        /**
         * 获取日志 tag，未设置时使用默认 tag
         *
         * @param isRequest 是否为请求日志
         */
        fun getTag(isRequest: Boolean): String {
            // A blank or unset tag falls back to defaultTag, e.g. setRequestTag("  ") still yields
            // DALVIVO_WORK_LOG for request logs.
            val tag = if (isRequest) requestTag else responseTag
            return if (!tag.isNullOrBlank()) tag else defaultTag
        }

        fun getTiming(): Boolean {
            return timing
        }

        fun getLogBody(): Boolean {
            return logBody
        }

        fun getLogHeaders(): Boolean {
            return logHeaders
        }

        /**
         * Builds a new Headers snapshot on each call, and intercept calls it twice per request.
         */
        fun getHeaders(): Headers {
            return headers.build()
        }

        fun build(): LoggingInterceptor {
            return LoggingInterceptor(this)
        }
    }
}
