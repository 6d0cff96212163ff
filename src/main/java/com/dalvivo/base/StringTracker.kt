/*
 * Logs debug messages under the tag "dalvivo"; each top-level helper forwards one message.
 */
package com.dalvivo.base

object StringTracker {

    @JvmStatic
    fun track(name: String?, value: String? = null) {
        // With no value it logs only the name (or "null"); otherwise it logs "name=value".
        android.util.Log.d("dalvivo", if (value == null) name ?: "null" else "$name=$value")
    }
}

/**
 * Debug log of one message, through StringTracker.
 */
fun track(msg: String?) {
    StringTracker.track(msg)
}

@JvmName("trackString")
fun String.track() {
    StringTracker.track(this)
}

fun printLog(msg: String?) {
    StringTracker.track(msg)
}
