/*
 * Forwards a tip popup's confirm flag and popup type unchanged to WorkMainActivity.
 */
package com.dalvivo.work.ui.main.view

internal class TipPopupDialogCallback(private val activity: WorkMainActivity) : (Boolean, Int) -> Unit {
    override fun invoke(isSure: Boolean, popupType: Int) {
        activity.tipPopupDialogCallback(isSure, popupType)
    }
}
