/*
 * Forwards a tip dialog's confirm flag and order type unchanged to WorkMainActivity.
 */
package com.dalvivo.work.ui.main.view

internal class CommonTipDialogCallback(private val activity: WorkMainActivity) : (Boolean, Int) -> Unit {
    override fun invoke(isSure: Boolean, orderType: Int) {
        activity.commonTipDialogCallback(isSure, orderType)
    }
}
