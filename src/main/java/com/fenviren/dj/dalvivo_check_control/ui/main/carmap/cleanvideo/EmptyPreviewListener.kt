/*
 * A preview-frame listener whose callback ignores every frame it receives.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.cleanvideo

import com.serenegiant.usb.common.AbstractUVCCameraHandler

/**
 * 不处理预览帧数据的监听
 */
 object EmptyPreviewListener : AbstractUVCCameraHandler.OnPreViewResultListener {
    override fun onPreviewResult(nv21Yuv: ByteArray?) {}
}
