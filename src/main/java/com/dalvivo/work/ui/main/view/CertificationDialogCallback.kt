package com.dalvivo.work.ui.main.view

/**
 * Passes the permission result, status and error code through in the same order.
 */
internal class CertificationDialogCallback(private val activity: WorkMainActivity) :
    (Boolean, Int, Int) -> Unit {
    override fun invoke(isPermissionGranted: Boolean, status: Int, errCode: Int) {
        activity.certificationDialogCallback(isPermissionGranted, status, errCode)
    }
}
