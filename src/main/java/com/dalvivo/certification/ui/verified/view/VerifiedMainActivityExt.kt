/*
 * Requests storage and camera permissions for VerifiedMainActivity and initialises ExCardHelper
 * once they are granted. On denial it opens settings, then re-checks all three, initialising on
 * success or showing an error and finishing the activity.
 */
package com.dalvivo.certification.ui.verified.view

import android.Manifest
import com.dalvivo.base.ext.checkPermissions
import com.dalvivo.base.ext.openSetting
import com.dalvivo.base.ext.toastRes
import com.dalvivo.certification.R
import com.dalvivo.commonlib.excard.ExCardHelper
import com.yanzhenjie.permission.AndPermission

/**
 * 检测当前权限
 */
fun VerifiedMainActivity.checkPermission() {
    val perArray = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )
    checkPermissions(perArray, {
        ExCardHelper.init(this)
    }, {
        openSetting {
            // 判断全部权限是否获取
            if (AndPermission.hasPermissions(this, perArray)) {
                ExCardHelper.init(this)
            } else {
                toastRes(R.string.camera_permission_error)
                finish()
            }
        }
    })
}
