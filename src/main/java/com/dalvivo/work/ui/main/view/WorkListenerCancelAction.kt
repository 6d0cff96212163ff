/*
 * A no-argument action that calls WorkMainActivity.workListenerCancel each time it is invoked.
 */
package com.dalvivo.work.ui.main.view

internal class WorkListenerCancelAction(private val activity: WorkMainActivity) : () -> Unit {
    override fun invoke() {
        activity.workListenerCancel()
    }
}
