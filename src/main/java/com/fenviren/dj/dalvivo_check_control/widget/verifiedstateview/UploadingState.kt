package com.fenviren.dj.dalvivo_check_control.widget.verifiedstateview

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.dpToPx
import com.fenviren.dj.dalvivo_check_control.common.glide.image.loadPhoto

/**
 * State 1: the photo is uploading. The text reads "上传中…" in white with the loading icon on its
 * right, over the chosen photo.
 */
class UploadingState : IState {
    override fun attach(context: StateHolder) {
        context.state = this
    }

    override fun styleText(textView: TextView) {
        textView.setText(R.string.uploading)
        textView.setTextColor(ContextCompat.getColor(textView.context, android.R.color.white))
        textView.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            ContextCompat.getDrawable(textView.context, R.drawable.ic_loading),
            null
        )
        textView.compoundDrawablePadding = textView.context.dpToPx(5)
    }

    override fun loadImage(imageView: ImageView, img: String?) {
        imageView.loadPhoto(img ?: "")
    }
}
