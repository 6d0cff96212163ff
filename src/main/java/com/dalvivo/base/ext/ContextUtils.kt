/*
 * Extension helpers on Context for screen metrics, process checks, toasts, intents, permissions
 * and device identifiers, reading either the receiver's system services or the application context
 * held by AppGlobals. Permission requests go through AndPermission: checkPermissions asks only
 * when something is missing, and openSetting pairs the settings page with a one-shot lifecycle
 * callback. Failures in intent resolution, metadata lookup and market launch are caught and turned
 * into null, an empty string or a toast.
 */
package com.dalvivo.base.ext

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.annotation.StringRes
import com.dalvivo.base.util.AppGlobals
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.base.util.DateUtils
import com.dalvivo.base.util.ToastUtils
import com.yanzhenjie.permission.AndPermission

fun Context.dp2px(dpValue: Int): Int {
    val scale = resources.displayMetrics.density
    // Adding 0.5 before truncation rounds to the nearest pixel: at density 2.75, 10 dp gives 27.5
    // + 0.5 = 28.0, so 28 px.
    return (dpValue * scale + 0.5f).toInt()
}

val context: Context
    get() = AppGlobals.getApplication().applicationContext

/**
 * 当前小时是否处于配置的 "开始-结束" 时间段内
 */
inline fun Context.isWithinValidPeriod(): Boolean {
    val loginOnTimeStr = AppPreferences.instance.getLightOnTime()
    // The current hour, as formatted by DateUtils, is compared as an integer with the two bounds
    // of the stored setting; only the first two parts of the split are read.
    val now = DateUtils.instance.formatHour(System.currentTimeMillis()).toInt()
    if (loginOnTimeStr.contains("-")) {
        val times = loginOnTimeStr.split("-")
        val startTime = times[0].toInt()
        val endTime = times[1].toInt()
        // The start hour is inclusive and the end hour exclusive, so "8-22" is true from 08:00
        // through 21:59. A range that crosses midnight, such as "18-6", matches from 18:00 through
        // 05:59. A value without "-" always returns false.
        if (startTime <= endTime) {
            if (startTime <= now && endTime > now)
                return true
        } else if (now >= startTime || now < endTime) {
            return true
        }
    }
    return false
}

/**
 * 获取当前进程的名字
 */
inline fun Context.getProcessName(): String? {
    val mActivityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
    val runningAppProcesses = mActivityManager?.runningAppProcesses
    if (runningAppProcesses != null) {
        for (appProcess in runningAppProcesses) {
            // Picks the entry whose pid matches this process; a matching entry with a null name is
            // skipped, and null comes back when nothing matches or the list is unavailable.
            if (appProcess.pid == android.os.Process.myPid()) {
                appProcess.processName?.let {
                    return it
                }
            }
        }
    }
    return null
}

/**
 * 获取屏幕的高度
 */
inline val Context.screenHeight: Int
    get() = resources.displayMetrics.heightPixels

/**
 * 获取屏幕的宽度
 */
inline val Context.screenWidth: Int
    get() = resources.displayMetrics.widthPixels

/**
 * 是否是主进程
 */
inline val Context.inMainProcess: Boolean
    get() = applicationInfo.processName == getProcessName()

/**
 *支付宝是否存在
 */
inline val Context.isAliPayInstalled: Boolean?
    get() = try {
        // Resolving the scheme intent tells whether any installed activity handles it; an
        // exception gives null rather than false, so callers see three outcomes.
        val uri = Uri.parse("alipays://platformapi/startApp")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val componentName = intent.resolveActivity(packageManager)
        componentName != null
    } catch (e: Exception) {
        null
    }

inline val Context.isNetWorkConnected: Boolean
    get() {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = cm.activeNetworkInfo
        // No active network yields false rather than null.
        return networkInfo?.isConnected ?: false
    }

inline fun Context.toast(msg: String?, charSequence: Int? = null) {
    // Null or empty messages show nothing; the second argument goes to ToastUtils unchanged.
    if (msg.isNullOrEmpty()) {
        return
    } else {
        ToastUtils.show(this, msg, charSequence)
    }
}


inline fun Context.toast(@StringRes msg: Int) {
    toast(getString(msg))
}

inline fun Context.callPhone(mobile: String?) {
    mobile?.let {
        // ACTION_DIAL only opens the dialer with the number filled in; a null number does nothing.
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$mobile")
        startActivity(intent)
    }
}


inline fun Context.checkPermissions(
    array: Array<String>,
    noinline onGranted: () -> Unit,
    noinline onDenied: () -> Unit
) {
    // When all permissions are already held, onGranted runs at once on the caller's thread without
    // any request.
    if (AndPermission.hasPermissions(this, array)) {
        onGranted()
    } else {
        AndPermission.with(this)
            .runtime()
            .permission(array)
            .onGranted {
                onGranted()
            }
            .onDenied {
                onDenied()
            }
            .start()
    }
}

/**
 * Opens the app's permission settings page; onComeback runs when the user is back in the app
 * (the next time one of its activities resumes). AndPermission 2.0.2's setting request has no
 * callback of its own, only start(requestCode).
 */
fun Context.openSetting(onComeback: () -> Unit) {
    val application = applicationContext as Application
    // The callback is registered before the settings page opens and removes itself on the first
    // resume of any activity, so onComeback runs once.
    application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            application.unregisterActivityLifecycleCallbacks(this)
            onComeback()
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    })
    AndPermission.with(this).runtime().setting().start(0)
}

inline fun Context.getChannelName(): String {
    var channel = ""
    try {
        val applicationInfo = packageManager?.getApplicationInfo(
            packageName,
            PackageManager.GET_META_DATA
        )
        if (applicationInfo != null) {
            if (applicationInfo.metaData != null) {
                // If the key is missing, the cast of null to String throws, and the catch below
                // leaves the empty default.
                channel = applicationInfo.metaData["UMENG_CHANNEL"] as String
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return channel
}

/**
 * 跳转到应用市场
 */
inline fun Context.openMarket() {
    try {
        val uri = Uri.parse("market://details?id=" + packageName)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // NEW_TASK lets this start from a non-activity context; when no market app handles the
        // Uri, the exception leads to the toast instead.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    } catch (e: Exception) {
        toast("您的手机没有安装Android应用市场")
    }
}


@SuppressLint("HardwareIds")
private fun getAndroidIdOrSerial(): String? {
    // Reads through the global application context and falls back to Build.SERIAL only when
    // ANDROID_ID is null.
    var deviceId: String? = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    if (deviceId == null) {
        deviceId = Build.SERIAL
    }
    return deviceId
}


@SuppressLint("MissingPermission", "HardwareIds")
fun Context.getDeviceId(): String {
    val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    // Lookup order is ANDROID_ID, then the serial, then the telephony device id, ending in an
    // empty string when all are null.
    var deviceId: String? = getAndroidIdOrSerial()
    if (deviceId == null) {
        deviceId = tm.deviceId
    }
    return deviceId ?: ""
}
