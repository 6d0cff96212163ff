/*
 * Holds the Application and a Handler bound to the main looper, both set by init. getApplication
 * before init throws a NullPointerException, and getHandler before init throws
 * UninitializedPropertyAccessException.
 */
package com.dalvivo.base.util

import android.app.Application
import android.os.Handler
import android.os.Looper

/**
 * <p>Description: 全局 上下文</p>
 *
 */
class AppGlobals {

    companion object {
        private lateinit var _mHandler: Handler
        private var application: Application? = null

        @Throws(NullPointerException::class)
        fun getApplication(): Application {
            return application!!
        }

        fun getHandler(): Handler {
            return _mHandler
        }

        fun init(application: Application) {
            AppGlobals.application = application
            initHandler()
        }

        private fun initHandler() {
            val looper = Looper.getMainLooper()
            _mHandler = Handler(looper)
        }
    }
}
