/*
 * Turns a thrown request exception into a message and an error code kept in companion state.
 * handleException logs the exception through track and matches its type. It sets a message and an
 * ErrorCodes category (network, parse or server), or the HTTP status for HttpException, then
 * returns the stored message.
 */
package com.dalvivo.network.error

import com.dalvivo.base.net.ErrorCodes
import com.dalvivo.base.track
import com.google.gson.JsonParseException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import org.json.JSONException
import retrofit2.HttpException

/*
* 错误处理
* 服务器错误 （4XX,5XX）
* */
class ExceptionHandler {

    companion object {

        /**
         * Companion fields are shared by every caller; each handleException call overwrites them
         * and then returns the message read back from them.
         */
        private var errorMessage: String = ""
        fun getErrorMessage(): String {
            return errorMessage
        }
        fun setErrorMessage(msg: String) {
            errorMessage = msg
        }


        private var errorCode: Int = -1

        fun setErrorCode(code: Int) {
            errorCode = code
        }

        fun handleException(e: Throwable): String {
            track("handleException==${e}")
            // Branches are tried top to bottom, so the RuntimeException subclasses listed earlier
            // (Gson's JsonParseException, IllegalArgumentException, CancellationException) must
            // stay above the RuntimeException branch to keep their own handling.
            when (e) {
                is SocketTimeoutException -> {
                    setErrorMessage("")
                    setErrorCode(ErrorCodes.networkError)
                }
                is ConnectException-> {
                    setErrorMessage("")
                    setErrorCode(ErrorCodes.networkError)
                }
                is JsonParseException,
                is JSONException,
                is ParseException-> {
                    setErrorMessage("")
                    setErrorCode(ErrorCodes.parseError)
                }
                is HttpException -> { // http请求错误处理
                    setErrorMessage(getHttpErrorMessage(e))
                    // The code becomes the HTTP status itself, e.g. 404, rather than an ErrorCodes
                    // constant.
                    setErrorCode(e.code())
                }
                is UnknownHostException->  {
                    setErrorMessage("")
                    setErrorCode(ErrorCodes.networkError)
                }
                is IllegalArgumentException -> {
                    setErrorMessage("")
                    setErrorCode(ErrorCodes.parseError)
                }
                is CancellationException,
                is TimeoutCancellationException -> {
                    // Only the message is set here, so errorCode keeps whatever the previous call
                    // stored.
                    setErrorMessage("")
                }
                is RuntimeException -> {
                    setErrorMessage("")
                    setErrorCode(ErrorCodes.parseError)
                }
                else -> {
                    setErrorMessage("")
                    setErrorCode(ErrorCodes.serverError)
                }
            }
            return getErrorMessage()
        }

        /**
         * Fixed texts cover 500, 404, 403, 401 and 307; any other status, e.g. 502, falls back to
         * the status message carried by HttpException.message().
         */
        private fun getHttpErrorMessage(error: HttpException): String {
            return when {
                error.code() == 500 -> {
                    "服务器发生错误"
                }
                error.code() == 404 -> {
                    "请求地址不存在"
                }
                error.code() == 403 -> {
                    ""
                }
                error.code() == 401 -> {
                    ""
                }
                error.code() == 307 -> {
                    "请求被重定向到其他页面"
                }
                else -> {
                    error.message()
                }
            }
        }
    }
}
