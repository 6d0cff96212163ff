/*
 * Turns any throwable from a request into a user message and a status code, logs details to
 * StringTracker and toasts the message when it is not empty. The result lives in two shared
 * companion fields that each call overwrites, so callers read errorCode right after handleError
 * returns, and concurrent calls can overwrite each other's values.
 */
package com.dalvivo.base.net.error

import com.dalvivo.base.StringTracker
import com.dalvivo.base.ext.getAppContext
import com.dalvivo.base.ext.toast
import com.dalvivo.base.net.ErrorCodes
import com.google.gson.JsonParseException
import kotlinx.coroutines.TimeoutCancellationException
import org.json.JSONException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException
import java.util.concurrent.CancellationException

class ErrorHandler {
    companion object {
        /**
         * Starts at the server error code and afterwards holds the last value written by
         * handleError.
         */
        var errorCode: Int = ErrorCodes.serverError
        var errorMessage: String = ""
        fun handleError(e: Throwable): String {
            StringTracker.track(e.toString())

            // Branches are checked top to bottom, so the specific exceptions must stay ahead of
            // the broad RuntimeException and else cases that would also match them.
            when (e) {
                is SocketTimeoutException -> {
                    StringTracker.track(e.message.toString())
                    errorMessage = ""
                    errorCode = ErrorCodes.networkError
                }
                is ConnectException -> {
                    StringTracker.track(e.message.toString())
                    errorMessage = ""
                    errorCode = ErrorCodes.networkError
                }
                is JsonParseException, is JSONException, is ParseException -> {
                    StringTracker.track(e.message.toString())
                    errorMessage = ""
                    errorCode = ErrorCodes.parseError
                }
                is HttpException -> {
                    // The message is empty for 500, 404, 403, 401 and 307, so those statuses
                    // produce no toast; the code is the HTTP status itself.
                    errorMessage = getHttpMessage(e)
                    errorCode = e.code()
                }
                is UnknownHostException -> {
                    StringTracker.track(e.message.toString())
                    errorMessage = ""
                    errorCode = ErrorCodes.networkError
                }
                is IllegalArgumentException -> {
                    errorMessage = ""
                    errorCode = ErrorCodes.parseError
                }

                is CancellationException, is TimeoutCancellationException -> {
                    // Cancellations set no code, so errorCode keeps whatever the previous call
                    // left.
                    errorMessage = ""
                }
                is RuntimeException -> {
                    // Other runtime exceptions surface their own message, so they are toasted, and
                    // they are counted as parse errors.
                    errorMessage = e.message.toString()
                    errorCode = ErrorCodes.parseError
                }
                else -> {
                    try {
                        StringTracker.track(e.message.toString())
                    } catch (e: Exception) {
                        StringTracker.track("")
                    }
                    errorMessage = e.message ?: ""
                    errorCode = ErrorCodes.serverError
                }
            }
            if (errorMessage.isNotEmpty() && errorMessage.length > 0) {
                getAppContext().toast(errorMessage)
            }
            return errorMessage
        }


        private fun getHttpMessage(httpException: HttpException): String = when (httpException.code()) {
            500 -> ""
            404 -> ""
            403 -> ""
            401 -> ""
            307 -> ""
            else -> httpException.message()
        }

    }
}
