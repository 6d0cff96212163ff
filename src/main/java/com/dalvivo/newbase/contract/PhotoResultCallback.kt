package com.dalvivo.newbase.contract

import android.content.Intent

/**
 * 相机、相册结果回调的契约。
 */
interface PhotoResultCallback {
    /**
     * 收到系统返回结果后允许页面优先尝试消费。
     */
    @Suppress("UNUSED_PARAMETER")
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean = false

    /**
     * 图片压缩完成后，回调压缩后的图片路径。
     */
    fun onPhotoPathReady(path: String)
}
