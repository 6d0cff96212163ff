/*
 * Shows a message in a custom layout as a centered toast. A single Toast instance held in the
 * companion is reused across calls, and its view and duration are replaced each time. On API 24
 * and 25 the toast's internal handler is swapped for a SafeToastHandler. The swap uses reflection
 * fields that the companion init resolves once. The new handler passes messages to the original
 * handler and drops exceptions thrown while dispatching them.
 */
package com.dalvivo.base.util

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.dalvivo.base.R
import java.lang.reflect.Field

class ToastUtils {
    companion object {

        private var currentToast: Toast? = null
        private var tnField: Field? = null
        private var handlerField: Field? = null

        /**
         * If either lookup fails its field stays null, and replaceHandler then fails on !! inside
         * its own try, leaving the handler unchanged.
         */
        init {
            try {
                tnField = Toast::class.java.getDeclaredField("mTN").apply { isAccessible = true }
                handlerField = tnField!!.type.getDeclaredField("mHandler").apply { isAccessible = true }
            } catch (_: Exception) { }
        }

        fun show(context: Context, content: String, duration: Int? = null) {
            // Messages containing "was cancelled" are dropped without showing anything.
            if (content.contains("was cancelled")) return
            val view = LayoutInflater.from(context.applicationContext).inflate(R.layout.toast_view, null)
            view?.findViewById<TextView>(R.id.tv_toast_tip)?.text = content

            // The Toast is built once from the application context; later calls update that same
            // object.
            if (currentToast == null) {
                currentToast = Toast(context.applicationContext)
            }
            // Android 7.x can crash when a toast's window token is gone; guard its handler
            if (Build.VERSION.SDK_INT in 24..25) {
                currentToast?.let { replaceHandler(it) }
            }
            currentToast?.apply {
                // A null duration falls back to Toast.LENGTH_SHORT.
                this.duration = duration ?: Toast.LENGTH_SHORT
                this.view = view
                setGravity(Gravity.CENTER, 0, -50)
            }
            currentToast?.show()
        }

        private fun replaceHandler(toast: Toast) {
            try {
                val tn = tnField!!.get(toast)
                val original = handlerField!!.get(tn) as Handler
                // This check stops a reused toast from being wrapped again on every show.
                if (original !is SafeToastHandler) handlerField!!.set(tn, SafeToastHandler(original))
            } catch (_: Exception) { }
        }
    }

    class SafeToastHandler(private val delegate: Handler) : Handler() {
        override fun dispatchMessage(msg: Message) {
            try {
                // Normal dispatch sends plain messages to handleMessage and so to the original
                // handler; any exception on that path is caught and discarded.
                super.dispatchMessage(msg)
            } catch (_: Exception) { }
        }

        override fun handleMessage(msg: Message) {
            delegate.handleMessage(msg)
        }
    }
}
