package com.fenviren.dj.dalvivo_check_control.widget.verifiedstateview

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.glide.image.loadPhoto

/**
 * State 2: the photo is uploaded. The text is emptied so only the retake icon shows (photo icon
 * when the tv_desc tag is true, scan icon otherwise), over the uploaded photo.
 */
class UploadedState : IState {
    override fun attach(context: StateHolder) {
        context.state = this
    }

    override fun styleText(textView: TextView) {
        textView.text = ""
        textView.setTextColor(ContextCompat.getColor(textView.context, android.R.color.white))
        textView.setCompoundDrawablesWithIntrinsicBounds(
            if (textView.tag == true) ContextCompat.getDrawable(textView.context, R.drawable.ic_photo_white)
            else ContextCompat.getDrawable(textView.context, R.drawable.ic_scan_white),
            null,
            null,
            null
        )
        textView.compoundDrawablePadding = 0
    }

    override fun loadImage(imageView: ImageView, img: String?) {
        imageView.loadPhoto(img ?: "")
    }
}
