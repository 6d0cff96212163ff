package com.fenviren.dj.dalvivo_check_control.ui.main.carmap

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.TextView
import com.fenviren.dj.dalvivo_check_control.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Part C1 test bits: start a screen with string extras, read the app's own toast, allow permissions. */
object C1Support {

    fun <T : Activity> start(cls: Class<T>, vararg extras: Pair<String, String?>): T {
        shadowOf(Looper.getMainLooper()).idle()   // the application's first idle work (MainApplication) runs first
        return Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls)
            .apply { extras.forEach { putExtra(it.first, it.second) } }).setup().get()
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
