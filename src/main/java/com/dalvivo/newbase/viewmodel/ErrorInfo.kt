package com.dalvivo.newbase.viewmodel

/**
 * errorCode is -17 and source is empty when the caller omits them.
 */
class ErrorInfo(val errorMsg:String, val errorCode: Int = -17, val source: String = "") : ViewState() {

    companion object {
    }
}
