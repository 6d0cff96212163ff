/*
 * Forwards the update tips dialog's confirm flag unchanged to WorkMainActivity.
 */
package com.dalvivo.work.ui.main.view

internal class UpdateTipsDialogCallback(private val activity: WorkMainActivity) : (Boolean) -> Unit {
    override fun invoke(isSure: Boolean) {
        activity.updateTipsDialogCallback(isSure)
    }
}
