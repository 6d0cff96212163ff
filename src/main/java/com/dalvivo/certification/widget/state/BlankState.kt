/*
 * Style for an empty credential slot. It clears the label, draws it white with an icon on its
 * left, and shows the image at imagePath with rounded corners.
 */
package com.dalvivo.certification.widget.state

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dalvivo.base.R
import com.dalvivo.base.ext.dp2px
import com.dalvivo.base.image.ImageLoader

class BlankState : IState {
    override fun applyStyle(textView: TextView) {
        textView.setText("")
        textView.setTextColor(
            ContextCompat.getColor(
                textView.context,
                android.R.color.white
            )
        )
        // The TextView tag holds the Boolean set by CredentialsView.applyState. True picks the
        // white photo icon; anything else, including a non-Boolean tag, picks the white scan icon.
        textView.setCompoundDrawablesWithIntrinsicBounds(
            if (textView.tag as? Boolean == true)
                ContextCompat.getDrawable(textView.context, R.drawable.ic_photo_white)
            else ContextCompat.getDrawable(textView.context, R.drawable.ic_scan_white), null, null, null
        )
        textView.compoundDrawablePadding = textView.context.dp2px(0)
    }

    override fun loadImage(imageView: ImageView, imagePath: String?) {
        // A null path is passed to the loader as an empty string instead of skipping the load.
        ImageLoader.loadRoundedImage(imagePath ?: "", imageView, radius = 30f)
    }

    override fun attachTo(holder: StateHolder) {
        holder.state = this
    }
}
