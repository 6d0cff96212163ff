package com.dalvivo.common.base.viewmodel

/**
 * Error state with a message; code is -17 unless the caller passes one.
 */
class ErrorInfo(val errorMsg: String, val code: Int = -17, source: String = "") : ViewModelBase() {
    /** The same text as errorMsg. */
    val message: String
        get() = errorMsg
}
