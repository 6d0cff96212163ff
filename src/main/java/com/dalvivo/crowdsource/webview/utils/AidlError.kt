package com.dalvivo.crowdsource.webview.utils

/**
 * The error answer of a bridge call: a negative code and its message.
 */
data class AidlError(val code: Int, val message: String)
