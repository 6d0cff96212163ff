/*
 * Loads images into ImageViews through GlideRequestFactory, and every function sets the view's
 * scale type before building its request. Remote loads cache on disk with DiskCacheStrategy.ALL,
 * and photo loads crop rounded corners whose pixel radius comes from scale, with a default that
 * depends on the overload. The default-photo loaders load an empty string with ic_photo as both
 * placeholder and error. The functions at the end are aliases that forward to these loaders.
 */
package com.fenviren.dj.dalvivo_check_control.common.glide.image

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.fenviren.dj.dalvivo.GlideRequestFactory
import com.fenviren.dj.dalvivo_check_control.R

/**
 * No placeholder, error drawable or transform is set, unlike the photo loaders below.
 */
fun ImageView.loadPunchImage(context: Context, url: String?) {
    // FIT_XY stretches the image to the view's bounds and ignores its aspect ratio.
    scaleType = ImageView.ScaleType.FIT_XY
    GlideRequestFactory.with(context)
        .load(url)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .into(this)
}

/**
 * toInt truncates the scale, so 12.7 gives a 12-pixel corner radius, and null gives 30.
 */
fun ImageView.loadPhoto(url: String?, context: Fragment, scale: Float? = null) {
    scaleType = ImageView.ScaleType.FIT_XY
    GlideRequestFactory.with(context)
        .load(url)
        .transform(RoundedCorners(scale?.toInt() ?: 30))
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .into(this)
}

/**
 * The radius is always 30 pixels, which matches the Fragment overload's default.
 */
fun ImageView.loadPhoto(url: String?, context: Activity) {
    scaleType = ImageView.ScaleType.FIT_XY
    GlideRequestFactory.with(context)
        .load(url)
        .transform(RoundedCorners(30))
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .into(this)
}

/**
 * The default radius here is 6, not 30. Because scale has no default, loadPhoto(url, activity)
 * resolves to the two-argument overload, not this one.
 */
fun ImageView.loadPhoto(url: String?, context: Activity, scale: Float?) {
    scaleType = ImageView.ScaleType.FIT_XY
    GlideRequestFactory.with(context)
        .load(url)
        .transform(RoundedCorners(scale?.toInt() ?: 6))
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .placeholder(R.mipmap.ic_charging_station_default)
        .error(R.mipmap.ic_charging_station_default)
        .into(this)
}

/*
* 默认图片
* */
fun ImageView.loadPhoto(context: Fragment) {
    // CENTER shows the ic_photo drawable at its own size, not stretched.
    scaleType = ImageView.ScaleType.CENTER
    GlideRequestFactory.with(context)
        .load("")
        .placeholder(R.mipmap.ic_photo)
        .error(R.mipmap.ic_photo)
        .into(this)
}

fun ImageView.loadPhoto(context: Activity) {
    scaleType = ImageView.ScaleType.CENTER
    GlideRequestFactory.with(context)
        .load("")
        .placeholder(R.mipmap.ic_photo)
        .error(R.mipmap.ic_photo)
        .into(this)
}

/**
 * ic_brand_tesla is shown while the image loads and again if the load fails.
 */
fun ImageView.loadBrandImage(context: Context, url: String?) {
    scaleType = ImageView.ScaleType.FIT_XY
    GlideRequestFactory.with(context)
        .load(url)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .placeholder(R.mipmap.ic_brand_tesla)
        .error(R.mipmap.ic_brand_tesla)
        .into(this)
}


/*
* 图片加载 裁剪圆角
* */
fun ImageView.withCornerRadius(url: String, scale: Float? = null) {
    try {
        // A finishing Activity is skipped. Exceptions from the load are only printed, never
        // rethrown.
        if (context is Activity && (context as Activity).isFinishing) {
            // 如果Context是Activity并且已经结束，直接返回
            return
        }

    scaleType = ImageView.ScaleType.FIT_XY
    // The request uses the view's own context, not a passed-in one.
    GlideRequestFactory.with(context)
        .load(url)
        .transform(RoundedCorners(scale?.toInt() ?: 30))
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .into(this)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

// The names the adapters and screens use for the loaders above.
fun ImageView.loadDefaultPhoto(context: Fragment) = loadPhoto(context)

fun ImageView.loadDefaultPhoto(context: Activity) = loadPhoto(context)

/**
 * A null url becomes empty text, because withCornerRadius takes a non-null String.
 */
fun ImageView.loadPhotoWithCornerRadius(url: String?, scale: Float? = null) = withCornerRadius(url ?: "", scale)

/**
 * With no context parameter, this overload does not clash with the Fragment and Activity overloads
 * of loadPhoto.
 */
fun ImageView.loadPhoto(url: String?, scale: Float? = null) = withCornerRadius(url ?: "", scale)

@JvmName("loadBrandImageInto")
fun loadBrandImage(view: ImageView, context: Context, url: String?) = view.loadBrandImage(context, url)
