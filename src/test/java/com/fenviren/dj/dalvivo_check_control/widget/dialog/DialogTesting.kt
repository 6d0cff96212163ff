package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.request.target.ViewTarget
import com.fenviren.dj.dalvivo_check_control.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Shared steps of the car-task dialog tests: a host screen, a tap as a person makes it, the toast shown. */
internal object DialogTesting {
    fun host(): AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().visible().get()

    /** Taps the view (once per view and dialog: the app's click guard takes a quick second tap as a double tap). */
    fun Dialog.tap(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Glide refuses MainApplication's setTagId once a request was made; every test makes a new application, so
     *  a test that loads pictures lets the next one start (one process makes one application on a device). */
    fun releaseGlideTag() {
        ViewTarget::class.java.getDeclaredField("isTagUsedAtLeastOnce").apply { isAccessible = true }.setBoolean(null, false)
    }

    fun toastText(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast_tip)?.text?.toString()
}
