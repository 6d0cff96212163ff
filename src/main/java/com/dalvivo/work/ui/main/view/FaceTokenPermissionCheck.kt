/*
 * Passed to openSetting as its callback, it rechecks the permission array against the activity. It
 * shows a camera permission error toast unless every permission is granted, and otherwise does
 * nothing.
 */
package com.dalvivo.work.ui.main.view

import com.dalvivo.base.ext.toastRes
import com.dalvivo.work.R
import com.yanzhenjie.permission.AndPermission

internal class FaceTokenPermissionCheck(private val activity: WorkMainActivity, private val perArray: Array<String>) :
        () -> Unit {
    override fun invoke() {
        // The requested permissions are checked as one group
        if (!AndPermission.hasPermissions(
                        activity,
                        perArray
                )
        ) {
            activity.toastRes(R.string.camera_permission_error)
        }
    }
}
