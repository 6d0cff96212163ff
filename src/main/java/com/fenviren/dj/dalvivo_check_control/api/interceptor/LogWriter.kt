/*
 * Writes LogInterceptor's request and response logs at info level, using builder.getTag(true) for
 * requests and getTag(false) for responses. Body text is added only when the builder's
 * isBodyLogging is set.
 */
package com.fenviren.dj.dalvivo_check_control.api.interceptor

import android.util.Log
import okhttp3.Request
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject

/**
 * Writes LogInterceptor's request and response logs under the Builder's request or response tag.
 */
internal object LogWriter {

    /**
     * A request without a body, or one whose writeTo throws, gives an empty string in place of a
     * body.
     */
    private fun bodyOf(request: Request): String {
        val body = request.body ?: return ""
        return try {
            val buffer = Buffer()
            body.writeTo(buffer)
            buffer.readUtf8()
        } catch (e: Exception) {
            ""
        }
    }

    fun logRequestWithBody(builder: LogInterceptor.Builder, request: Request) {
        val body = if (builder.isBodyLogging) "\nBody: ${formatBody(bodyOf(request))}" else ""
        Log.i(builder.getTag(true), "URL: ${request.url}\nMethod: @${request.method}\nHeaders: ${request.headers}$body")
    }

    fun logRequest(builder: LogInterceptor.Builder, request: Request) {
        Log.i(builder.getTag(true), "URL: ${request.url}\nMethod: @${request.method}\nHeaders: ${request.headers}\nOmitted request body")
    }

    /** Pretty-prints JSON text; any other text is returned as it is. */
    fun formatBody(body: String): String {
        val text = body.trim()
        return try {
            when {
                // The JSON is indented by two spaces, so {"a":1} becomes a multi-line object. Text
                // that starts with a brace but is not valid JSON goes to the catch and is returned
                // untrimmed.
                text.startsWith("{") -> JSONObject(text).toString(2)
                text.startsWith("[") -> JSONArray(text).toString(2)
                else -> body
            }
        } catch (e: Exception) {
            body
        }
    }

    fun logResponseWithBody(
        builder: LogInterceptor.Builder,
        tookMs: Long,
        isSuccessful: Boolean,
        code: Int,
        headers: String,
        body: String,
        segments: List<String>,
        url: String,
    ) {
        // Unlike the request body, the response body is logged as given, without formatBody.
        val bodyText = if (builder.isBodyLogging) "\nBody: $body" else ""
        Log.i(
            builder.getTag(false),
            "URL: $url\n/${segments.joinToString("/")} - is success: $isSuccessful - Received in: ${tookMs}ms\nStatus Code: $code\nHeaders: $headers$bodyText"
        )
    }

    fun logResponse(
        builder: LogInterceptor.Builder,
        tookMs: Long,
        isSuccessful: Boolean,
        code: Int,
        headers: String,
        segments: List<String>,
    ) {
        // This variant also leaves out the URL and logs only the joined path segments, so [api,
        // user] is logged as /api/user.
        Log.i(
            builder.getTag(false),
            "/${segments.joinToString("/")} - is success: $isSuccessful - Received in: ${tookMs}ms\nStatus Code: $code\nHeaders: $headers"
        )
    }
}
