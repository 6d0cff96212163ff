/*
 * Wraps Luban so a caller can compress one image file by passing optional lambdas instead of
 * implementing OnCompressListener. The private listener forwards start, success and error events
 * to whichever lambdas were given and drops the rest. Results arrive only through those callbacks,
 * not as a return value.
 */
package com.fenviren.dj.dalvivo_check_control.common.util

import android.content.Context
import java.io.File
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * 图片压缩工具
 */
object ImageCompressor {

    /**
     * 压缩图片
     */
    fun compressImage(
        context: Context, file: File, ignoreSize: Int? = null,
        onStartCallback: (() -> Unit)? = null,
        onErrorCallback: ((Throwable) -> Unit)? = null,
        onSuccessCallback: ((File) -> Unit)? = null
    ) {
        Luban.with(context)
            .load(file)
            .ignoreBy(ignoreSize ?: 100)
            .setCompressListener(
                CompressListener(
                    startCallback = onStartCallback,
                    successCallback = onSuccessCallback,
                    errorCallback = onErrorCallback
                )
            )
            .launch()
    }

    /**
     * 压缩图片的监听器
     */
    private class CompressListener(
        private val startCallback: (() -> Unit)?,
        private val successCallback: ((File) -> Unit)?,
        private val errorCallback: ((Throwable) -> Unit)?
    ) : OnCompressListener {
        override fun onStart() {
            startCallback?.invoke()
        }

        override fun onSuccess(file: File) {
            successCallback?.invoke(file)
        }

        override fun onError(e: Throwable) {
            errorCallback?.invoke(e)
        }
    }
}
