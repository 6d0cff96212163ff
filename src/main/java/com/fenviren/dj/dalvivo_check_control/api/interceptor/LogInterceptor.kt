/*
 * An OkHttp interceptor that merges a fixed header set into each request and, when enabled, logs
 * the request and the response through LogWriter. The enabled flag is copied once at construction,
 * while the logging switches and headers are read from the builder on every call. Text-like
 * response bodies are read, formatted, logged and then wrapped into a new response.
 */
package com.fenviren.dj.dalvivo_check_control.api.interceptor

import java.util.concurrent.TimeUnit

import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class LogInterceptor private constructor(private val builder: Builder) : Interceptor {
    private val enabled = builder.enabled

    /**
     * 根据类型判断 字符串 是不是文本格式
     */
    private fun isTextType(subtype: String?): Boolean = when {
        subtype == null -> false
        subtype.contains("json") -> true
        subtype.contains("xml") -> true
        subtype.contains("plain") -> true
        subtype.contains("html") -> true
        else -> false
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val headers = builder.headers
        // Runs before the enabled check, so builder headers are added even when logging is off.
        if (headers.size > 0) {
            // builder headers first, then the request's own headers are appended
            val existing = request.headers
            val names = existing.names().iterator()
            val newRequest = request.newBuilder().apply {
                headers(headers)
                while (names.hasNext()) {
                    val name = names.next()
                    // Headers.get returns the last value for a name, so a header repeated in the
                    // original request keeps only its last value.
                    val value = existing.get(name)
                    if (value != null) {
                        addHeader(name, value)
                    }
                }
            }

            request = newRequest.build()
        }

        if (!enabled) {
            return chain.proceed(request)
        }

        val requestBody = request.body
        val mediaType = requestBody?.contentType()
        val subtype = mediaType?.subtype

        if (builder.isRequestLogging) {
            // GET always takes the body-logging path; other methods take it only when the body
            // subtype is text-like.
            when {
                request.method == "GET" -> LogWriter.logRequestWithBody(builder, request)

                isTextType(subtype) -> LogWriter.logRequestWithBody(builder, request)

                else -> LogWriter.logRequest(builder, request)
            }
        }

        // Timing covers only chain.proceed, not the request logging above.
        val tsNsStart = System.nanoTime()
        val response = chain.proceed(request)
        if (builder.isResponseLogging) {

            val requestUrl =
                (request.tag() as Request?)?.url?.encodedPathSegments ?: arrayListOf<String>()
            // Holds milliseconds despite its name: 1,500,000,000 ns elapsed becomes 1500.
            val tookNs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - tsNsStart)
            val headerString = response.headers.toString()
            val statusCode = response.code
            val success = response.isSuccessful

            val responseBody = response.body
            val realBody = responseBody!!
            val realMediaType = realBody.contentType()

            return if (isTextType(realMediaType?.subtype)) {
                // string() reads and closes the body, so a new body holding the formatted text is
                // built below and handed to callers in place of the raw bytes.
                val rawBody = realBody.string()
                val body = LogWriter.formatBody(rawBody)
                LogWriter.logResponseWithBody(
                        builder,
                        tookNs,
                        success,
                        statusCode,
                        headerString,
                    body,
                    requestUrl,
                    request.url.toString()
                )
                val newBody = ResponseBody.create(realMediaType, body)
                response.newBuilder().body(newBody).build()


            } else {
                LogWriter.logResponse(
                        builder,
                        tookNs,
                        success,
                        statusCode,
                        headerString,
                    requestUrl,
                )
                response
            }
        }
        return response
    }

    /**
     * Each setter returns this builder for chaining, and every switch starts off.
     */
    class Builder {
        var enabled = false
            private set

        var isRequestLogging = false
            private set

        var isResponseLogging = false
            private set

        var isBodyLogging = false
            private set

        private var requestTag: String? = null
        private var responseTag: String? = null
        private var defaultTag = "DALVIVO_WORK_LOG"

        /**
         * Builds a fresh Headers snapshot from headersBuilder on each access.
         */
        val headers: Headers
            get() = headersBuilder.build()
        private val headersBuilder = Headers.Builder()

        fun setEnabled(enabled: Boolean): Builder {
            this.enabled = enabled
            return this
        }

        fun enableRequestLogging(): Builder {
            this.isRequestLogging = true
            return this
        }

        fun enableResponseLogging(): Builder {
            this.isResponseLogging = true
            return this
        }

        fun enableBody(): Builder {
            this.isBodyLogging = true
            return this
        }

        fun requestTag(tag: String): Builder {
            this.requestTag = tag
            return this
        }

        fun responseTag(tag: String): Builder {
            this.responseTag = tag
            return this
        }

        fun build(): LogInterceptor {
            return LogInterceptor(this)
        }

        /**
         * Falls back to defaultTag when the chosen tag is null, empty or blank, e.g. requestTag("
         * ") still yields DALVIVO_WORK_LOG.
         */
        fun getTag(isRequest: Boolean): String {
            val tag = if (isRequest) this.requestTag else this.responseTag
            return if (tag.isNullOrBlank()) this.defaultTag else tag
        }
    }
}
