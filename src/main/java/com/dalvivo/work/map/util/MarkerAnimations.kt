/*
 * Holds a shared fade-in-and-grow animation set and plays it on markers. The same AnimationSet
 * instance is attached to every marker passed in and is also returned to the caller.
 */
package com.dalvivo.work.map.util

import android.view.animation.DecelerateInterpolator
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.animation.AlphaAnimation
import com.amap.api.maps.model.animation.AnimationSet
import com.amap.api.maps.model.animation.ScaleAnimation

/**
 * MarkerAnimations是一个对象，定义了两种动画效果。
 * 1. 第一种动画(bounceAnimation)由缩放动画和透明度动画组成。
 *   这些动画将在200毫秒中执行，并使用减速插值器（DecelerateInterpolator）来实现减速效果。
 *
 * 2. 第二种动画(fadeScaleAnimation)也是一个动画集合，同样包含透明度和缩放动画。
 *   这个动画同样执行'200毫秒'，并使用减速器实现效果。
 */
object MarkerAnimations {

    private var bounceAnimation=AnimationSet(false).apply {
        // Scales from 20% to 110% on both axes while fading in from fully transparent, so the
        // marker briefly overshoots its size. setDuration on the set gives both animations 200 ms.
        addAnimation(ScaleAnimation(0.2f, 1.1f, 0.2f, 1.1f))
        addAnimation(AlphaAnimation(0.0f, 1.0f))
        setDuration(200)
        interpolator = DecelerateInterpolator()
    }

    @Suppress("unused")
    private var fadeScaleAnimation=AnimationSet(false).apply {
        addAnimation(AlphaAnimation(0.0f, 1.0f))
        addAnimation(ScaleAnimation(0.2f, 1.0f, 1.0f, 1.0f))
        setDuration(200)
        interpolator = DecelerateInterpolator()
    }

    /**
     * For a null marker nothing plays, but the set is still returned, so callers always get a
     * non-null value.
     */
    fun playAnimation(marker: Marker?): AnimationSet? {
        marker?.apply {
            setAnimation(bounceAnimation)
            startAnimation()
          }
        return bounceAnimation
    }
}
