package com.dalvivo.common.statusbar

/**
 * Defaults are enabled, not visible and not cancelable. Override a method to change its default.
 */
interface ViewFlags {
    fun isEnabled(): Boolean {
        return true
    }

    fun isVisible(): Boolean {
        return false
    }

    fun isCancelable(): Boolean {
        return false
    }
}
