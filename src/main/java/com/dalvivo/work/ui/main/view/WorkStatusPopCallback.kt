package com.dalvivo.work.ui.main.view

/**
 * Forwards the chosen name and include value in the same order.
 */
internal class WorkStatusPopCallback(private val activity: WorkMainActivity) : (String, Int) -> Unit {
    override fun invoke(name: String, include: Int) {
        activity.workStatusPopCallback(name, include)
    }
}
