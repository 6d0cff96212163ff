package com.dalvivo.work.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.work.R

/**
 * One certificate-photo slot (停车费支付/发票/屏显凭证, 加油凭证): a photo over its description.
 * A tap on the slot goes to the listener set with setOnViewClick.
 */
class ParkingFeePhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        FrameLayout(context, attrs) {

    private val ivPhoto: ImageView
    private val tvPhotoDesc: TextView

    init {
        addView(LayoutInflater.from(context).inflate(R.layout.view_parking_fee_photo, this, false))
        ivPhoto = findViewById(R.id.iv_photo)
        tvPhotoDesc = findViewById(R.id.tv_photo_desc)
    }

    fun setPhotoDesc(@StringRes descRes: Int) {
        tvPhotoDesc.setText(descRes)
    }

    fun setOnViewClick(click: (View) -> Unit) {
        setOnClickWithTrigger { click(it) }
    }

    /**
     * Shows the photo at path (a local file or a URL); null or empty clears the slot.
     */
    fun loadImage(context: Context, path: String?) {
        if (path.isNullOrEmpty()) {
            ivPhoto.setImageDrawable(null)
        } else {
            ImageLoader.loadImage(ivPhoto, path, context = context)
        }
    }

    fun showPhoto(context: Context, path: String?) = loadImage(context, path)
}
