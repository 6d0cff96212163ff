package com.dalvivo.base.ext

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.dalvivo.base.ext.getDeviceId as appDeviceId
import com.dalvivo.base.util.AppGlobals
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo.bus.VirtualLocationBase
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/** The application context (AppGlobals is set first thing in MainApplication.onCreate). */
fun getAppContext(): Context = AppGlobals.getApplication().applicationContext

val appContext: Context
    @JvmName("appContextValue") get() = getAppContext()

@JvmName("toastResExt")
fun Context.toastRes(@StringRes resId: Int) {
    toast(getString(resId))
}

fun toastRes(context: Context?, @StringRes resId: Int) {
    context?.toastRes(resId)
}

fun toast(context: Context?, msg: String?) {
    context?.toast(msg)
}

@JvmName("dismissDialogSafely")
fun Dialog?.dismissSafely() {
    dismissSafely(this)
}

@JvmName("trimmedTextOf")
fun TextView.getTrimmedText(): String = textContent

fun getTrimmedText(view: TextView): String = view.textContent

@JvmName("setTextContentExt")
fun TextView.setTextContent(value: String?) {
    text = value ?: ""
}

fun setTextContent(view: TextView, value: String?) {
    view.setTextContent(value)
}

fun initRefreshLayoutStatus(layout: SmartRefreshLayout) {
    layout.initRefreshLayoutStatus()
}

fun checkPermissions(context: Context, array: Array<String>, onGranted: () -> Unit, onDenied: () -> Unit) {
    context.checkPermissions(array, onGranted, onDenied)
}

/**
 * The device id of ContextUtils.kt's Context.getDeviceId. Called through an import alias: since
 * API 34 Context has a member getDeviceId(): Int (the virtual device), which a plain
 * `context.getDeviceId()` would reach instead.
 */
fun getDeviceId(context: Context): String = context.appDeviceId()

fun Activity.isActivityAlive(): Boolean = !isFinishing && !isDestroyed

/**
 * The screen in front, the one the person uses: alive and resumed. A screen still being created, paused
 * while another opens over it, or stopped behind another is not valid.
 */
fun Activity.isActivityValid(): Boolean = isActivityAlive() &&
    (this as? LifecycleOwner)?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true

/** Hides the soft keyboard that any of the views holds. */
fun hideSoftInput(activity: Activity, views: List<View>) {
    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    views.forEach {
        it.clearFocus()
        imm.hideSoftInputFromWindow(it.windowToken, 0)
    }
}

fun Activity.hideSoftInput() {
    val view = currentFocus ?: window.decorView
    hideSoftInput(this, listOf(view))
}

fun showSoftInput(activity: Activity, editText: EditText) {
    editText.requestFocus()
    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * A tap outside editText hides the keyboard. The touch listener sits on the content view and does
 * not consume the touch; releaseKeyboardHiding removes it.
 */
@SuppressLint("ClickableViewAccessibility")
fun setupKeyboardHiding(activity: Activity, editText: EditText) {
    activity.findViewById<View>(android.R.id.content)?.setOnTouchListener { _, event ->
        if (event.action == MotionEvent.ACTION_DOWN) {
            hideSoftInput(activity, listOf<View>(editText))
        }
        false
    }
}

fun releaseKeyboardHiding(activity: Activity) {
    activity.findViewById<View>(android.R.id.content)?.setOnTouchListener(null)
}

fun Activity.bindSoftInput(editText: EditText) {
    setupKeyboardHiding(this, editText)
}

fun Activity.unbindSoftInput() {
    releaseKeyboardHiding(this)
}

/** Transparent status bar with dark icons. */
fun setStatusBarStyle(activity: Activity) {
    ImmersionBar.with(activity).transparentStatusBar().statusBarDarkFont(true, 0.2f).init()
}

/** Full screen with the navigation (virtual keys) bar hidden. */
fun keepVirtualKeysHidden(activity: Activity) {
    ImmersionBar.with(activity).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init()
}

/**
 * Shows dialog whenever a mock location is reported on the "virtualLocation" bus channel.
 */
fun listenVirtualLocation(activity: FragmentActivity, dialog: Dialog) {
    LiveDataBus.get().with("virtualLocation", VirtualLocationBase::class.java)
        .observeEvent(activity, androidx.lifecycle.Observer {
            if (it != null && activity.isActivityAlive() && !dialog.isShowing) {
                dialog.show()
            }
        })
}

@JvmName("listenVirtualLocationExt")
fun FragmentActivity.listenVirtualLocation(dialog: Dialog) {
    listenVirtualLocation(this, dialog)
}

/** A content or file Uri as a file path, or null when it has none. */
fun getRealPathFromUri(context: Context, uri: Uri?): String? {
    if (uri == null) return null
    if ("file" == uri.scheme) return uri.path
    var path: String? = null
    try {
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            if (it.moveToFirst()) {
                val index = it.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (index >= 0) path = it.getString(index)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return path
}

fun getPathFromUri(context: Context, uri: Uri?): String? = getRealPathFromUri(context, uri)

/** Sets the activity's result to RESULT_OK with the given extras. */
fun Activity.putExtras(vararg extras: Pair<String, Any?>) {
    setResult(Activity.RESULT_OK, Intent().putExtras(bundleOf(*extras)))
}

/** Closes the page with RESULT_OK and no data. */
fun Activity.finishWithResult() {
    setResult(Activity.RESULT_OK)
    finish()
}

/** Closes the page with RESULT_OK and the given extras as its result. */
fun Activity.setResultData(vararg extras: Pair<String, Any?>) {
    putExtras(*extras)
    finish()
}

/** Full screen: the status bar is hidden (camera pages). */
fun hideStatusBar(activity: Activity) {
    ImmersionBar.with(activity).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init()
}
