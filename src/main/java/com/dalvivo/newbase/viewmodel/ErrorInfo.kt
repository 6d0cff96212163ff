package com.dalvivo.newbase.viewmodel

/**
 * errorCode is -17 and source is empty when the caller omits them. A null message (ApiResponse's
 * onFail passes String?) is kept as "".
 */
class ErrorInfo(errorMsg: String?, val errorCode: Int = -17, val source: String = "") : ViewState() {

    val errorMsg: String = errorMsg ?: ""

    companion object {
    }
}
