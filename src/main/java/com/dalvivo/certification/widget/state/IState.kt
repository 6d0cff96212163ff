/*
 * Contract for credential slot states, with defaults used by DefaultState: grey label, icon above
 * the text, no image, and a click hook on the label.
 */
package com.dalvivo.certification.widget.state

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dalvivo.base.R
import com.dalvivo.base.ext.dp2px
import com.dalvivo.base.ext.setOnClickWithTrigger

interface IState {

    /**
     * Implementations register themselves as holder.state; CredentialsView then styles and loads
     * through the holder.
     */
    fun attachTo(holder: StateHolder)

    fun loadImage(imageView: ImageView, imagePath: String?) {
        // Resource id 0 clears any image left by an earlier state.
        imageView.setImageResource(0)
    }

    /**
     * Leaves the label text unchanged. The tag Boolean picks the black photo icon when true,
     * otherwise the black scan icon.
     */
    fun applyStyle(textView: TextView) {
        textView.setTextColor(ContextCompat.getColor(textView.context, R.color.c778690))
        textView.setCompoundDrawablesWithIntrinsicBounds(
            null, if (textView.tag as? Boolean == true)
                ContextCompat.getDrawable(textView.context, R.drawable.ic_photo_black)
            else ContextCompat.getDrawable(textView.context, R.drawable.ic_scan_black), null, null
        )
        textView.compoundDrawablePadding = textView.context.dp2px(12)
    }

    fun bindClick(textView: TextView, click: () -> Unit) {
        textView.setOnClickWithTrigger {
            click()
        }
    }

}
