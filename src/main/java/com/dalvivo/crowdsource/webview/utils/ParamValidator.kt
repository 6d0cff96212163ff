package com.dalvivo.crowdsource.webview.utils

/**
 * Checks bridge parameters: null, an empty string, an empty collection or an empty map is not valid.
 */
object ParamValidator {

    @JvmStatic
    fun isValid(param: Any?): Boolean {
        return when (param) {
            null -> false
            is CharSequence -> param.isNotEmpty()
            is Collection<*> -> param.isNotEmpty()
            is Map<*, *> -> param.isNotEmpty()
            else -> true
        }
    }
}
