package com.dalvivo.common.statusbar

/**
 * Defaults are enabled, not visible, not cancelable, statistics and immersion bar on and no
 * layout inspector. Override a method to change its default.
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

    /** Page statistics and route injection (ARouter @Autowired) run when true. */
    fun isStatisticsEnabled(): Boolean {
        return true
    }

    /** When true the layout is shown inside a Scalpel 3D inspector. */
    fun isLayoutInspectorEnabled(): Boolean {
        return false
    }

    fun isImmersionBarEnabled(): Boolean {
        return true
    }
}
