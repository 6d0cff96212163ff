package com.fenviren.dj.dalvivo_check_control.ui.main.carmap

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.TextView
import com.bumptech.glide.request.target.ViewTarget
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.network.RetrofitClient
import okhttp3.OkHttpClient
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Part C1 test bits: start a screen with string extras, read the app's own toast, allow permissions. */
object C1Support {

    fun <T : Activity> start(cls: Class<T>, vararg extras: Pair<String, String?>): T {
        glideFresh()
        freshConnections()
        return Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls)
            .apply { extras.forEach { putExtra(it.first, it.second) } }).setup().get()
    }

    /** Kept-alive connections may point at an earlier test's backend stand-in, which is gone. */
    fun freshConnections() = (RetrofitClient.getRetrofit().callFactory() as OkHttpClient).connectionPool.evictAll()

    /**
     * The app sets Glide's view tag id once per process (MainApplication's idle handler); under Robolectric every
     * test makes a new application in the same JVM, so Glide's "tag already used" flag from an earlier test is reset
     * and the application's idle work is run before a screen loads images.
     */
    fun glideFresh() {
        ViewTarget::class.java.getDeclaredField("isTagUsedAtLeastOnce").apply { isAccessible = true }.setBoolean(null, false)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Text of the latest toast: the car-task toasts carry a custom view (ToastUtils). */
    fun toast(): String? = ShadowToast.getLatestToast()?.let { t ->
        t.view?.findViewById<TextView>(R.id.tv_toast_tip)?.text?.toString() ?: ShadowToast.getTextOfLatestToast() }

    fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()

    /** The person at the device allows the permissions the app asks for. */
    fun allowPermissions() {
        val app = RuntimeEnvironment.getApplication()
        val asked = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        shadowOf(app).grantPermissions(*asked)
    }
}
