package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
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

    fun toastText(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast_tip)?.text?.toString()
}
