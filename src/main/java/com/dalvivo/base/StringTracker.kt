package com.dalvivo.base

object StringTracker {

    /**
     * value defaults to null, so a name alone may be passed.
     */
    fun track(name: String?, value: String? = null) {

    }
}
