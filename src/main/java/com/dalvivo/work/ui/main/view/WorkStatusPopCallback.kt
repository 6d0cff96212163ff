package com.dalvivo.work.ui.main.view

/**
 * Forwards the chosen status text and work status id in the same order.
 */
internal class WorkStatusPopCallback(private val activity: WorkMainActivity) : (String, Int) -> Unit {
    override fun invoke(statusDesc: String, workStatusId: Int) {
        activity.workStatusPopCallback(statusDesc, workStatusId)
    }
}
