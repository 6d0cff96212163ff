/*
 * Compresses one image file with Luban: compress builds and launches the request, and a private
 * listener adapter forwards Luban's start, success and error events to the optional lambdas the
 * caller passed.
 */
package com.dalvivo.base.util

import android.content.Context
import java.io.File
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

object ImageCompressor {

    @Throws(Exception::class)
    fun compress(
        context: Context, file: File, ignoreBy: Int? = null,
        onStart: (() -> Unit)? = null, onError: ((e: Throwable) -> Unit)? = null,
        onSuccess: ((file: File) -> Unit)? = null
    ) {
        Luban.with(context)
            .load(file) //传入要压缩的图片
            .ignoreBy(ignoreBy ?: 100)
            .setCompressListener(CompressListener(onStart, onSuccess, onError))
            .launch()
    }

    /**
     * Each callback may be null, and a null one turns its event into a no-op.
     */
    private class CompressListener(
        private val startCallback: (() -> Unit)?,
        private val successCallback: ((file: File) -> Unit)?,
        private val errorCallback: ((e: Throwable) -> Unit)?
    ) : OnCompressListener {

        override fun onStart() {
            startCallback?.invoke()
        }

        /**
         * 压缩成功后调用
         */
        override fun onSuccess(file: File) {
            successCallback?.invoke(file)
        }

        /**
         * 当压缩过程出现问题时调用
         */
        override fun onError(e: Throwable) {
            errorCallback?.invoke(e)
        }
    }
}
