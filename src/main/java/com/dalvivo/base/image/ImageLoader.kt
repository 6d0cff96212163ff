/*
 * Loads images into ImageViews through GlideRequestFactory with disk caching turned off, using one
 * drawable as both placeholder and error where one is given. loadImage applies Glide's
 * RoundedCorners transform, with a default of 30. loadRoundedImage instead decodes a bitmap, crops
 * or fits it by scale type and draws it as a RoundedBitmapDrawable with the requested corner
 * radius; with no radius it loads the image plainly. showPlaceholder puts only the gray photo icon
 * on a view. The object holds no state, and each call builds and starts its own request.
 */
package com.dalvivo.base.image

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.dalvivo.base.R
import com.fenviren.dj.dalvivo.GlideRequestFactory

object ImageLoader {

    /**
     * A null or empty s returns before any request is made, so the view keeps whatever it already
     * shows. The request is built from context when one is given, and otherwise from imageView.
     */
    fun loadImage(
        imageView: ImageView,
        s: String?,
        radius: Int? = null,
        context: Context? = null,
        @DrawableRes placeholder: Int? = null
    ) {

        if (s.isNullOrEmpty()) return

        // Corner radius in pixels used when radius is null: radius 8 gives 8-pixel corners, and
        // null gives 30.
        val defaultSize = 30
        val request =
            context?.run { GlideRequestFactory.with(this) }?.load(s)?.transform(

                RoundedCorners(radius ?: defaultSize)
            )?.diskCacheStrategy(DiskCacheStrategy.NONE)
                ?: GlideRequestFactory.with(imageView).load(s)
                    .transform(
                        RoundedCorners(
                            radius ?: defaultSize
                        )
                    ).diskCacheStrategy(DiskCacheStrategy.NONE)

        // A non-null placeholder is shown while loading and also on failure; without one, the
        // request goes straight into the view.
        placeholder?.run { request.placeholder(this).error(this).into(imageView) }
            ?: run { request.into(imageView) }
    }

    /**
     * Loads [s] into [imageView]; when [radius] is given, the image is loaded as a bitmap
     * and drawn with rounded corners of that radius.
     */
    fun loadRoundedImage(
        s: String?,
        imageView: ImageView,
        type: ImageView.ScaleType? = null,
        radius: Float? = null,
        context: Context? = null,
        @DrawableRes placeHolder: Int? = null
    ) {
        // The scale type is set on the view even on the plain path. A null type becomes
        // CENTER_CROP here.
        imageView.scaleType = type ?: ImageView.ScaleType.CENTER_CROP
        // A null source becomes an empty string, so unlike loadImage this method still issues a
        // request and shows any given placeholder.
        val url = s ?: ""
        val ctx = context ?: imageView.context

        // Without a radius there is no bitmap decoding or corner rounding: Glide loads the source
        // as it is, and the method returns.
        if (radius == null) {
            placeHolder?.run {
                GlideRequestFactory.with(ctx)
                    .load(url).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(this)
                    .error(this)
                    .into(imageView)
            } ?: run {
                GlideRequestFactory.with(ctx).load(url)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView)
            }
            return
        }

        // With a radius, the type argument, not the defaulted view scale type, picks the Glide
        // transform. CENTER_INSIDE uses centerInside, FIT_CENTER uses fitCenter, and every other
        // type, null included, uses centerCrop. For example, type null with radius 12f crops the
        // image to fill the view and rounds its corners by 12.
        when (type) {
            ImageView.ScaleType.CENTER_INSIDE -> {
                placeHolder?.run {
                    GlideRequestFactory.with(ctx)
                        .asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .centerInside()
                        .placeholder(placeHolder)
                        .error(placeHolder)
                        .into(object : BitmapImageViewTarget(imageView) {

                            // Overriding setResource replaces the target's default bitmap display.
                            // The decoded bitmap is wrapped in a RoundedBitmapDrawable whose
                            // cornerRadius is the requested radius, and a null bitmap sets nothing
                            // in this branch.
                            override fun setResource(resource: Bitmap?) {
                                resource?.run {
                                    val rounded = RoundedBitmapDrawableFactory.create(imageView.resources, resource)
                                        ?.also { it.cornerRadius = radius }
                                    imageView.setImageDrawable(rounded)
                                }
                            }
                        })
                } ?: run {
                    GlideRequestFactory.with(ctx)
                        .asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .centerInside()
                        .into(object : BitmapImageViewTarget(imageView) {

                            override fun setResource(resource: Bitmap?) {
                                val rounded = RoundedBitmapDrawableFactory.create(imageView.resources, resource)
                                    ?.also { it.cornerRadius = radius }
                                imageView.setImageDrawable(rounded)
                            }
                        })
                }
            }

            // Same structure as CENTER_INSIDE, but fitCenter scales the bitmap to fit inside the
            // view before rounding.
            ImageView.ScaleType.FIT_CENTER -> {
                placeHolder?.run {
                    GlideRequestFactory.with(ctx)
                        .asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .fitCenter()
                        .placeholder(placeHolder)
                        .error(placeHolder)
                        .into(object : BitmapImageViewTarget(imageView) {

                            override fun setResource(resource: Bitmap?) {
                                resource?.run {
                                    val rounded = RoundedBitmapDrawableFactory.create(imageView.resources, resource)
                                        ?.also { it.cornerRadius = radius }
                                    imageView.setImageDrawable(rounded)
                                }
                            }
                        })
                } ?: run {
                    GlideRequestFactory.with(ctx)
                        .asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .fitCenter()
                        .into(object : BitmapImageViewTarget(imageView) {

                            override fun setResource(resource: Bitmap?) {
                                val rounded = RoundedBitmapDrawableFactory.create(imageView.resources, resource)
                                    ?.also { it.cornerRadius = radius }
                                imageView.setImageDrawable(rounded)
                            }
                        })
                }
            }

            else -> {
                placeHolder?.run {
                    GlideRequestFactory.with(ctx)
                        .asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .centerCrop()
                        .placeholder(placeHolder)
                        .error(placeHolder)
                        .into(object : BitmapImageViewTarget(imageView) {

                            override fun setResource(resource: Bitmap?) {
                                resource?.run {
                                    val rounded = RoundedBitmapDrawableFactory.create(imageView.resources, resource)
                                        ?.also { it.cornerRadius = radius }
                                    imageView.setImageDrawable(rounded)
                                }
                            }
                        })
                } ?: run {
                    GlideRequestFactory.with(ctx)
                        .asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .centerCrop()
                        .into(object : BitmapImageViewTarget(imageView) {

                            override fun setResource(resource: Bitmap?) {
                                val rounded = RoundedBitmapDrawableFactory.create(imageView.resources, resource)
                                    ?.also { it.cornerRadius = radius }
                                imageView.setImageDrawable(rounded)
                            }
                        })
                }
            }
        }
    }

    /**
     * Loads an empty string with the gray photo drawable as both placeholder and error. CENTER
     * scale draws the icon at its own size rather than stretching it.
     */
    fun showPlaceholder(imageView: ImageView) {
        imageView.scaleType = ImageView.ScaleType.CENTER
        GlideRequestFactory.with(imageView.context)
            .load("").placeholder(R.drawable.ic_photo_gray)
            .error(R.drawable.ic_photo_gray).into(imageView)
    }
}
