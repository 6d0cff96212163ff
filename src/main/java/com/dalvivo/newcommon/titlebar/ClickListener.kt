package com.dalvivo.newcommon.titlebar

import android.view.View
import androidx.appcompat.app.AppCompatActivity

// Finishes the activity unless the click callback handled the click
internal class ClickListener(private val click: (View) -> Boolean, private val activity: AppCompatActivity) : View.OnClickListener{
    override fun onClick(view: View) {
        // The callback returns true to keep the activity open.
        if (!click.invoke(view)) {
            activity.finish()
        }
    }

}
