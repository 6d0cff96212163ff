/*
 * Hands the bean chosen in the company work filter dialog straight to WorkMainActivity, which does
 * the handling.
 */
package com.dalvivo.work.ui.main.view

import com.dalvivo.work.ui.main.model.CompanyWorkFilterBean

internal class CompanyWorkFilterDialogCallback(private val activity: WorkMainActivity) :
    (CompanyWorkFilterBean) -> Unit {
    override fun invoke(companyWorkFilterBean: CompanyWorkFilterBean) {
        activity.companyWorkFilterDialogCallback(companyWorkFilterBean)
    }
}
