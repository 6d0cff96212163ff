package com.dalvivo.newbase.widget.dialog

/**
 * Hooks BaseDialog calls from onCreate.
 */
interface DialogActions {
    /**
     * Called after the layout is set, so views can be looked up.
     */
    fun initListener()

    // Dialogs are shown as plain dialogs unless an implementation says otherwise
    fun isBottomSheet(): Boolean = false
}
