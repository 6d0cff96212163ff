/*
 * Opens the app settings through openSetting and hands it a FaceTokenPermissionCheck over the same
 * permission array.
 */
package com.dalvivo.work.ui.main.view

import com.dalvivo.base.ext.openSetting

internal class FaceTokenPermissionRequest(private val activity: WorkMainActivity, private val perArray: Array<String>) :
        () -> Unit {
    override fun invoke() {
        activity.openSetting(FaceTokenPermissionCheck(activity, perArray))
    }
}
