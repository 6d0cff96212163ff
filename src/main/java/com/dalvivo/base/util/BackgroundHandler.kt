/*
 * Posts, delays and removes tasks through AppGlobals.getHandler(), which is bound to the main
 * looper. AppGlobals.init must therefore run first. post is postDelayed with a delay of 0.
 */
package com.dalvivo.base.util

import android.os.Handler
import android.os.HandlerThread

/**
 * <p>Description: 通过全局Handler投递任务</p>
 *
 */
object BackgroundHandler {
    private val handlerThread = HandlerThread("dalvivo_crowdsource")

    init {
        handlerThread.start()
    }

    private val handler: Handler
        get() {
            return AppGlobals.getHandler()
        }

    fun post(task: Runnable) {
        postDelayed(task, 0)
    }

    fun postDelayed(task: Runnable, delayMillis: Long) {
        handler.postDelayed(task, delayMillis)
    }

    fun removeCallbacks(task: Runnable) {
        handler.removeCallbacks(task)
    }
}
