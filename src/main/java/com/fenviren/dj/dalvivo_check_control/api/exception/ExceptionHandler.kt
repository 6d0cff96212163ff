/*
 * Turns any request failure into the text a screen shows. An ApiException keeps the server's
 * message, network and parse failures get fixed texts, and HTTP errors are chosen by status code.
 * Every other entry point, here and in ErrorMessages, forwards to handleException, so a change
 * there reaches all callers.
 */
package com.fenviren.dj.dalvivo_check_control.api.exception

import com.google.gson.JsonParseException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException
import org.json.JSONException
import retrofit2.HttpException

/**
 * Turns a failed request's exception into the message the screens show.
 */
object ExceptionHandler {

    @JvmStatic
    fun handleException(e: Throwable): String = when (e) {
        is ApiException -> e.message ?: ""
        is SocketTimeoutException, is ConnectException, is UnknownHostException -> "网络连接异常，请检查网络"
        is JsonParseException, is JSONException, is ParseException -> "数据解析异常"
        is HttpException -> when (e.code()) {
            500 -> "服务器发生错误"
            404 -> "请求地址不存在"
            // Both 401 and 403 give an empty string, as does an ApiException with a null message.
            401, 403 -> ""
            307 -> "请求被重定向到其他页面"
            else -> e.message()
        }
        else -> e.message ?: "未知错误"
    }

    // The other names the callers use for handleException.
    @JvmStatic
    fun getErrorMessage(e: Throwable) = handleException(e)

    @JvmStatic
    fun errorMessages(e: Throwable) = handleException(e)

    @JvmStatic
    fun toMessage(e: Throwable) = handleException(e)

    @JvmStatic
    fun message(e: Throwable) = handleException(e)

    val errorMessages get() = ErrorMessages

    /** The names the screens' view models use for handleException through ErrorMessages. */
    object ErrorMessages {
        fun getErrorMessage(e: Throwable) = handleException(e)
        fun messageOf(e: Throwable) = handleException(e)
        /**
         * The call is qualified with ExceptionHandler because, unqualified, it would resolve to
         * this member and call itself forever; the other members here all pass through it.
         */
        fun handleException(e: Throwable) = ExceptionHandler.handleException(e)
        fun getMessage(e: Throwable) = handleException(e)
        fun toMessage(e: Throwable) = handleException(e)
        fun messageFor(e: Throwable) = handleException(e)
        fun errorMessage(e: Throwable) = handleException(e)
        fun parse(e: Throwable) = handleException(e)
        fun handlerException(e: Throwable) = handleException(e)
    }
}
