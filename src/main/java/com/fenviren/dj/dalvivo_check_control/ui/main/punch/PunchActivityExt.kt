/*
 * Adds two helpers to PunchActivity: one keeps the screen full-screen, and one checks the camera
 * permission at startup. hideVirtualKey is run once at setup and again whenever system UI
 * visibility changes. initPermission sends the user to settings and closes the screen if the
 * camera permission is still missing afterwards.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.punch

import android.os.Build
import android.view.View
import com.fenviren.dj.dalvivo_check_control.common.extra.checkPermissions
import com.fenviren.dj.dalvivo_check_control.common.extra.openSetting
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.yanzhenjie.permission.AndPermission

/**
 * 隐藏虚拟按键
 */
fun PunchActivity.hideVirtualKey() {
    val decorView: View
    val uiOptions: Int
    decorView = window.decorView
    // From API 19 the sticky immersive flag is used, so the bars reappear only briefly when
    // swiped. Older versions get low-profile instead.
    uiOptions = if (Build.VERSION.SDK_INT >= 19) {
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or //沉浸式
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or //隐藏导航栏
            View.SYSTEM_UI_FLAG_FULLSCREEN//全屏
    } else {
        View.SYSTEM_UI_FLAG_LOW_PROFILE or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or //隐藏导航栏
            View.SYSTEM_UI_FLAG_FULLSCREEN//全屏
    }
    decorView.setSystemUiVisibility(uiOptions)
}

fun PunchActivity.initPermission() {
    val perArray = arrayOf("android.permission.CAMERA")

    // The first callback does nothing. The second opens settings.
    checkPermissions(perArray, {}, {

        openSetting {
            // The permission is checked again when openSetting calls back, so the activity closes
            // only if it is still not granted.
            if (!AndPermission.hasPermissions(this, perArray)) {
                showToast("拍照权限被拒绝或者系统发生错误申请失败,请您到设置页面手动授权，否则功能无法正常使用！")
                finish()
            }
        }
    })
}
