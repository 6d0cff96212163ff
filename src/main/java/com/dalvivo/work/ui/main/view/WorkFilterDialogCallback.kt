/*
 * Hands the list of filter beans chosen in the work filter dialog straight to WorkMainActivity.
 */
package com.dalvivo.work.ui.main.view

import com.dalvivo.work.ui.main.model.WorkFilterBean

internal class WorkFilterDialogCallback(private val activity: WorkMainActivity) : (List<WorkFilterBean>) -> Unit {
    override fun invoke(typeList: List<WorkFilterBean>) {
        activity.workFilterDialogCallback(typeList)
    }
}
