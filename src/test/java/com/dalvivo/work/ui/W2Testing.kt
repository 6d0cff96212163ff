package com.dalvivo.work.ui

import android.content.pm.PackageManager
import android.os.Looper
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.crowdsource.testing.TestSupport
import com.dalvivo.standin.BackendStandIn
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Shared bits of part W2's tests: a logged-in user who allowed the permissions, the backend, started screens. */
object W2Testing {

    /** The host's part: permissions granted, and the token login saves. */
    fun loggedIn(dataFile: String): BackendStandIn {
        val app = RuntimeEnvironment.getApplication()
        val asked = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        shadowOf(app).grantPermissions(*asked)
        AppPreferences.setToken("token-crowdsource")
        shadowOf(Looper.getMainLooper()).idle()   // the app's first-idle work (MainApplication) runs before any screen
        // the device's rear camera
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, android.hardware.Camera.CameraInfo().apply {
            facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK })
        return TestSupport.backend(dataFile)
    }

    /** A person's next tap on the same button comes later than the app's double-tap guard (600 ms, setOnClickWithTrigger). */
    fun nextTapAllowed() {
        val from = System.currentTimeMillis()
        com.dalvivo.crowdsource.testing.TestSupport.waitUntil { System.currentTimeMillis() - from > 650 }
    }

    /** The text of the last toast (the app's toasts carry their text in a custom view). */
    fun toast(): String? = org.robolectric.shadows.ShadowToast.getLatestToast()?.view
        ?.findViewById<android.widget.TextView>(com.dalvivo.work.R.id.tv_toast_tip)?.text?.toString()

    /** The first view of [type] in the screen. */
    fun <T : android.view.View> find(activity: android.app.Activity, type: Class<T>): T = findIn(activity.window.decorView, type)!!

    /** The first view of [type] in [root], itself included. */
    fun <T : android.view.View> findIn(root: android.view.View, type: Class<T>): T? = if (type.isInstance(root)) type.cast(root) else
        (root as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findIn(g.getChildAt(it), type) } }

    /** Each of [views] is shown, on screen and apart from the others (as laid out). */
    fun shownApart(vararg views: android.view.View): Boolean {
        val rects = views.map { v -> android.graphics.Rect().takeIf { v.isShown && v.getGlobalVisibleRect(it) } ?: return false }
        return rects.indices.all { i -> (0 until i).none { android.graphics.Rect.intersects(rects[i], rects[it]) } }
    }

    /** Class names of the screens started since the last call, latest first. */
    fun started(): List<String> {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        return generateSequence { app.nextStartedActivity }.map { it.component!!.className }.toList()
    }
}

/** The work-in-progress map (CarMapActivity) as a grabbed row of [taskNo]/[workNo] opens it. */
fun carMap(taskNo: String, workNo: String): com.dalvivo.work.ui.car.view.CarMapActivity {
    val info = com.dalvivo.common.common.model.CarMapInfo("C1", taskNo, workNo, null, 0)
    val intent = android.content.Intent(RuntimeEnvironment.getApplication(), com.dalvivo.work.ui.car.view.CarMapActivity::class.java)
        .putExtra("carMapInfo", info)
    return org.robolectric.Robolectric.buildActivity(com.dalvivo.work.ui.car.view.CarMapActivity::class.java, intent).setup().get()
}
