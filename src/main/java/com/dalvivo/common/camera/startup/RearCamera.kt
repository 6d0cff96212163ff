/*
 * Opens a device camera through CameraHelper, choosing the front camera when CameraUtils reports
 * one and the back camera otherwise; the Activity extension instead raises the screen to maximum
 * brightness first and then opens the back camera.
 */
package com.dalvivo.common.camera.startup

import android.app.Activity
import android.hardware.Camera
import android.hardware.Camera.CameraInfo
import com.dalvivo.common.camera.BrightnessHelper
import com.dalvivo.common.camera.CameraHelper
import com.dalvivo.common.camera.CameraUtils

/**
 * 检测摄像头能否打开（有前置摄像头时检测前置摄像头，否则检测后置摄像头）.
 */
fun checkCamera(activity: Activity?) {
    // A null activity ends the check before any camera is opened.
    if (activity == null) {
        return
    }
    val camera: Camera? = if (CameraUtils.hasFrontCamera()) {
        CameraHelper.openCamera(activity, CameraInfo.CAMERA_FACING_FRONT)
    } else {
        CameraHelper.openCamera(activity, CameraInfo.CAMERA_FACING_BACK)
    }
    if (camera != null) {
        Camera.getCameraInfo(0, CameraInfo())
    }
}

/**
 * 打开后置摄像头.
 */
fun Activity.initRearCamera() {
    BrightnessHelper.setMaxBrightness(this)
    var rearCamera: Camera? = CameraHelper.openCamera(this, CameraInfo.CAMERA_FACING_BACK)
    if (rearCamera != null) {
        CameraInfo().let { cameraInfo ->
            Camera.getCameraInfo(0, cameraInfo)
        }
    }
}
