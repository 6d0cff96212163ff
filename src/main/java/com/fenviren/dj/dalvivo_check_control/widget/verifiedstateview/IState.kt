/*
 * The contract for CredentialsView states. attach must record the state in the holder. The
 * defaults colour the text grey, clear the image and bind the click, so an implementation
 * overrides only what differs.
 */
package com.fenviren.dj.dalvivo_check_control.widget.verifiedstateview

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.dpToPx

interface IState {
    fun attach(context: StateHolder)

    fun styleText(textView: TextView) {
        textView.setTextColor(ContextCompat.getColor(textView.context, R.color.c778690))
        textView.setCompoundDrawablesWithIntrinsicBounds(
            null,
            if (textView.tag == true) ContextCompat.getDrawable(
                textView.context, R.drawable.cartask_ic_photo_black
            ) else ContextCompat.getDrawable(textView.context, R.drawable.cartask_ic_scan_black),
            null,
            null
        )
        textView.compoundDrawablePadding = textView.context.dpToPx(12)
    }

    fun loadImage(imageView: ImageView, img: String?) {
        // Resource 0 clears any image left by an earlier state.
        imageView.setImageResource(0)
    }

    fun bindClick(textView: TextView, click: (() -> Unit)) {
        textView.clickWithTrigger { click() }
    }
}
