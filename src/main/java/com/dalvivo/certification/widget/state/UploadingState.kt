/*
 * Style while an upload runs: white uploading text with the loading icon on its right, over the
 * rounded image from the given path.
 */
package com.dalvivo.certification.widget.state

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dalvivo.base.R
import com.dalvivo.base.ext.dp2px
import com.dalvivo.base.image.ImageLoader

/**
 * 上传中
 */
class UploadingState : IState {
    override fun applyStyle(textView: TextView) {
        textView.setText(R.string.uploading)
        textView.setTextColor(
            ContextCompat.getColor(
                textView.context,
                android.R.color.white
            )
        )
        // The icon goes in the end slot, unlike the blank and error states, which place theirs on
        // the left.
        textView.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            ContextCompat.getDrawable(
                textView.context,
                R.drawable.ic_loading
            ),
            null
        )
        textView.compoundDrawablePadding = textView.context.dp2px(5)
    }

    override fun loadImage(imageView: ImageView, imagePath: String?) {
        // Same rounded load as the blank and error states, radius 30; a null path becomes an empty
        // string.
        ImageLoader.loadRoundedImage(imagePath ?: "", imageView, radius = 30f)
    }


    override fun attachTo(holder: StateHolder) {
        holder.state = this
    }
}
