/*
 * Formats OkHttp requests and responses into single info entries in logcat. Requests use
 * getTag(true) and responses use getTag(false). The binary variants print a placeholder in place
 * of the body. Response text and headers arrive already read, and only request bodies are read
 * here.
 */
package com.dalvivo.network.logging

import android.util.Log
import okhttp3.Request
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject

/**
 * Writes LoggingInterceptor's request and response logs to logcat under the builder's tags.
 */
object LogWriter {

    fun logRequest(config: LoggingInterceptor.Builder, request: Request) {
        val body = request.body?.let {
            val buffer = Buffer()
            // The body is written into a new Buffer and decoded as UTF-8 to get its text.
            it.writeTo(buffer)
            buffer.readUtf8()
        } ?: ""
        // A request without a body gives "", which formatBody returns unchanged, so only the
        // method, URL and headers appear.
        Log.i(config.getTag(true), "${request.method} ${request.url}\n${request.headers}${formatBody(body)}")
    }

    fun logBinaryRequest(config: LoggingInterceptor.Builder, request: Request) {
        Log.i(config.getTag(true), "${request.method} ${request.url}\n${request.headers}(binary body omitted)")
    }

    fun logResponse(
        config: LoggingInterceptor.Builder, tookMs: Long, isSuccessful: Boolean, code: Int,
        headers: String, body: String, segments: List<String?>?
    ) {
        // Null segments print as an empty string. The time is added only when the builder has
        // timing switched on.
        Log.i(config.getTag(false), "${segments ?: ""} $code ok=$isSuccessful ${timing(config, tookMs)}\n$headers$body")
    }

    fun logBinaryResponse(
        config: LoggingInterceptor.Builder, tookMs: Long, isSuccessful: Boolean, code: Int,
        headers: String, segments: List<String?>?
    ) {
        Log.i(config.getTag(false), "${segments ?: ""} $code ok=$isSuccessful ${timing(config, tookMs)}\n$headers(binary body omitted)")
    }

    /**
     * JSON text is indented; any other text is returned as it is.
     */
    fun formatBody(body: String): String {
        val text = body.trim()
        return try {
            when {
                // Trimming is used only to detect JSON. For example, ' {"a":1}' is printed
                // indented by two spaces. Malformed JSON falls to the catch, which returns the
                // original body.
                text.startsWith("{") -> JSONObject(text).toString(2)
                text.startsWith("[") -> JSONArray(text).toString(2)
                else -> body
            }
        } catch (e: Exception) {
            body
        }
    }

    private fun timing(config: LoggingInterceptor.Builder, tookMs: Long) =
        if (config.getTiming()) "(${tookMs}ms)" else ""
}
