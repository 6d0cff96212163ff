/*
 * Inflates the shared verified-tips layout into this frame and gives its done button a click
 * handler that does nothing. The status and listener setters are also empty, so this view shows
 * the layout but ignores any status or callback it is given.
 */
package com.dalvivo.work.widget.dialog.certification

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.work.R
import kotlinx.android.synthetic.main.view_verified_tips.view.*

class TrainingTipsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), UploadStatusView {

    private fun initListener() {
        btn_done.setOnClickWithTrigger {

        }
    }

    private fun inflateLayout() {
        // Inflated with no parent and then added, so the layout becomes a child of this frame.
        val view = LayoutInflater.from(context).inflate(R.layout.view_verified_tips, null)
        addView(view)
    }

    override fun setCurrentStatus(status: Int) {}

    override fun setListener(click: (status: Int) -> Unit) {}

    init {
        inflateLayout()
        initListener()
    }
}
