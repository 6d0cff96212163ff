/*
 * Click listener that runs the callback and finishes the activity only when the callback returns
 * false.
 */
package com.dalvivo.certification.core

import android.view.View
import androidx.appcompat.app.AppCompatActivity

internal class WhiteTitleBarClickListener(val click:(View)->Boolean,private val activity: AppCompatActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // true 不执行关闭操作  false 执行关闭操作
        if (!click(view)) {
            activity.finish()
        }
    }
}
