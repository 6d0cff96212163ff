/*
 * Forwards to the ImageView extension loaders so Java-style callers can pass the view as an
 * argument. Each method only delegates, so rounding, caching and scale type come from those
 * loaders.
 */
package com.fenviren.dj.dalvivo_check_control.common.glide

import android.content.Context
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.fenviren.dj.dalvivo_check_control.common.glide.image.loadPhoto
import com.fenviren.dj.dalvivo_check_control.common.glide.image.loadPunchImage

/**
 * Static-style entry to the ImageView loaders in GlideImageLoaderKt.
 */
object ImageLoader {

    fun loadPhoto(view: ImageView, url: String?, context: Fragment, scale: Float? = null) =
        view.loadPhoto(url, context, scale)

    fun loadPunchImage(view: ImageView, context: Context, url: String?) = view.loadPunchImage(context, url)
}
