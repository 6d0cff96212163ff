package com.dalvivo.work.ui.main.view

/**
 * Passes the work-auth flag, certification type and result code through in the same order.
 */
internal class CertificationDialogCallback(private val activity: WorkMainActivity) :
    (Boolean, Int, Int) -> Unit {
    override fun invoke(workAuth: Boolean, certType: Int, resultCode: Int) {
        activity.certificationDialogCallback(workAuth, certType, resultCode)
    }
}
