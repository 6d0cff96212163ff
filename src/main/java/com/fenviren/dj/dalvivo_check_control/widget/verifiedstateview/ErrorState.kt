/*
 * The failed-upload state. It writes the upload-error string to tv_desc in white with a retry icon
 * on the left, and it loads the photo from the given path instead of clearing the image.
 */
package com.fenviren.dj.dalvivo_check_control.widget.verifiedstateview

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.dpToPx
import com.fenviren.dj.dalvivo_check_control.common.glide.image.loadPhoto

class ErrorState : IState {
    override fun attach(context: StateHolder) {
        context.state = this
    }

    override fun loadImage(imageView: ImageView, img: String?) {
        // A null path is passed to loadPhoto as an empty string.
        imageView.loadPhoto(img ?: "")
    }

    override fun styleText(textView: TextView) {
        textView.setText(R.string.cartask_uploading_error)
        textView.setTextColor(
            ContextCompat.getColor(
                textView.context,
                android.R.color.white
            )
        )
        textView.setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(
                textView.context,
                R.drawable.cartask_ic_retry
            ),
            null,
            null,
            null
        )
        // Replaces the default 12dp gap, because the icon moves from the top to the left side.
        textView.compoundDrawablePadding = textView.context.dpToPx(5)
    }
}
