package com.fenviren.dj.dalvivo_check_control.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Small shared steps of part C2's tests: start a screen with extras, read and tap list rows. */
object C2Testing {

    val app get() = RuntimeEnvironment.getApplication()

    /** The person at the device allows every permission the app asks for. */
    fun allowPermissions() {
        val asked = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        shadowOf(app).grantPermissions(*asked)
    }

    fun <T : Activity> start(cls: Class<T>, vararg extras: Pair<String, String>): T {
        val intent = Intent(app, cls)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    fun text(root: Activity, id: Int): String = root.findViewById<TextView>(id).text.toString()

    fun rows(list: RecyclerView): Int = list.adapter?.itemCount ?: 0

    /** Lays the list out and returns the row view at [position]. */
    fun row(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Taps view [id] inside row [position] of [list] (or the row itself when id is 0). */
    fun tap(list: RecyclerView, position: Int, id: Int = 0) {
        val row = row(list, position)
        (if (id == 0) row else row.findViewById(id)).performClick()
    }

    /** The text of the latest car-task toast (it shows its own view). */
    fun toast(): String? = org.robolectric.shadows.ShadowToast.getLatestToast()?.view
        ?.findViewById<TextView>(com.fenviren.dj.dalvivo_check_control.R.id.tv_toast_tip)?.text?.toString()

    /** The newest car-task tip dialog on screen. */
    fun tipDialog(content: String = ""): com.fenviren.dj.dalvivo_check_control.widget.dialog.TipPopupDialog =
        org.robolectric.shadows.ShadowDialog.getShownDialogs()
            .filterIsInstance<com.fenviren.dj.dalvivo_check_control.widget.dialog.TipPopupDialog>().last {
                it.isShowing && it.findViewById<TextView>(com.fenviren.dj.dalvivo_check_control.R.id.tv_tips_content).text.toString().contains(content)
            }

    /** Whether a car-task tip dialog is on screen (its text containing [content], when given). */
    fun tipShowing(content: String? = null): Boolean = org.robolectric.shadows.ShadowDialog.getShownDialogs()
        .filterIsInstance<com.fenviren.dj.dalvivo_check_control.widget.dialog.TipPopupDialog>().any {
            it.isShowing && (content == null || it.findViewById<TextView>(com.fenviren.dj.dalvivo_check_control.R.id.tv_tips_content)
                .text.toString().contains(content))
        }

    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity
}
