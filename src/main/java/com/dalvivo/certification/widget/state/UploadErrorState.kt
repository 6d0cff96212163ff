/*
 * Style for a failed upload: white error text with a retry icon on the left, over the rounded
 * image from the given path.
 */
package com.dalvivo.certification.widget.state

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dalvivo.base.ext.dp2px
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.certification.R

/**
 * 上传失败
 */
class UploadErrorState : IState {
    override fun applyStyle(textView: TextView) {
        // The text comes from this module's R, while the retry icon below comes from the base
        // module's R.
        textView.setText(R.string.verified_uploading_error)
        textView.setTextColor(
            ContextCompat.getColor(
                textView.context,
                android.R.color.white
            )
        )
        textView.setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(
                textView.context,
                com.dalvivo.base.R.drawable.ic_retry
            ), null, null, null
        )
        textView.compoundDrawablePadding = textView.context.dp2px(5)
    }

    override fun loadImage(imageView: ImageView, imagePath: String?) {
        // The image is loaded exactly as in the uploading state, radius 30; a null path becomes an
        // empty string.
        ImageLoader.loadRoundedImage(imagePath ?: "", imageView, radius = 30f)
    }

    override fun attachTo(holder: StateHolder) {
        holder.state = this
    }
}
