package com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel

/**
 * Single shared view state for the no-error case; instance returns that same object.
 */
object NoError:ViewState() {
    val instance: NoError get() = this
}
