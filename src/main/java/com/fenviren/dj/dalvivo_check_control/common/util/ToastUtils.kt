/*
 * Shows a centered, long-duration toast with a custom layout, reusing one Toast held in the
 * companion object for every call. On API levels 24 and 25 it first swaps the toast's internal
 * handler, reached by reflection through mTN and mHandler, for a SafeHandler that swallows
 * exceptions during dispatch. If the field lookup in init fails, hooking is silently skipped.
 */
package com.fenviren.dj.dalvivo_check_control.common.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.fenviren.dj.dalvivo_check_control.R
import java.lang.reflect.Field

/**
 * Toast工具类
 */
class ToastUtils {
    companion object {
        private var currentToast: Toast? = null

        @SuppressLint("InflateParams")
        fun showToast(
            context: Context,
            content: String
        ) {
            // The view is inflated fresh on each call and replaces the reused toast's previous
            // view.
            val view = LayoutInflater.from(context.applicationContext).inflate(R.layout.toast_view,null)
            val tvTipView = view.findViewById<TextView>(R.id.tv_toast_tip)
            val ivTipView = view.findViewById<ImageView>(R.id.iv_toast_succeed)
            tvTipView.text = content
            // The icon appears only when the text contains the marker substring.
            ivTipView.visibility = if(content.contains("成功")) View.VISIBLE else View.GONE
            // 复用同一个 Toast 实例
            if (currentToast == null) {
                // The toast is created once from the application context and then kept in the
                // companion object.
                currentToast = Toast(context.applicationContext)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                hookToastHandler(currentToast)
            }
            if(currentToast != null) {
                currentToast!!.duration = Toast.LENGTH_LONG
                currentToast!!.view = view
                currentToast!!.setGravity(Gravity.CENTER, 0, 0)
                currentToast!!.show()
            }
        }
        private var tnField: Field? = null
        private var handlerField: Field? = null
        init {
            try {
                tnField = Toast::class.java.getDeclaredField("mTN")
                tnField!!.isAccessible = true
                handlerField = tnField!!.type.getDeclaredField("mHandler")
                handlerField!!.isAccessible = true
            } catch (_: Exception) {
            }
        }
        // 用吞掉异常的 Handler 替换 Toast 内部的 Handler
        private fun hookToastHandler(toast: Toast?) {
            try {
                // If the init lookup failed, a null field makes !! throw here, and the catch skips
                // the hook.
                val tnObject = tnField!![toast]
                val preHandler = handlerField!![tnObject] as Handler
                // The type check stops the reused toast's handler from being wrapped again on
                // every call.
                if (preHandler !is SafeHandler) handlerField!![tnObject] = SafeHandler(preHandler)
            } catch (_: Exception) {
            }
        }
    }

    /**
     * The no-argument Handler constructor binds this wrapper to the Looper of the thread that
     * constructs it.
     */
    class SafeHandler(private val impl: Handler) : Handler() {
        override fun dispatchMessage(msg: Message) {
            try {
                super.dispatchMessage(msg)
            } catch (_: Exception) {
            }
        }

        override fun handleMessage(msg: Message) {
            // Message handling is delegated to the original handler.
            impl.handleMessage(msg)
        }
    }
}
