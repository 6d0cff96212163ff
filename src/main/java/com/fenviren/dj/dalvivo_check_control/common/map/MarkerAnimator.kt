/*
 * Plays short appear and disappear animations on map markers and takes markers off the map. Both
 * animation sets are built once, when the object is first used, and every marker is given the same
 * set objects. Each set runs for 200 ms with a decelerating curve, and a null marker is skipped.
 */
package com.fenviren.dj.dalvivo_check_control.common.map

import android.view.animation.DecelerateInterpolator
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.animation.AlphaAnimation
import com.amap.api.maps.model.animation.AnimationSet
import com.amap.api.maps.model.animation.ScaleAnimation

object MarkerAnimator {
    private val enterSet = AnimationSet(false).apply {
        // Grows from 20% to 110% of full size while fading in.
        addAnimation(ScaleAnimation(0.2f, 1.1f, 0.2f, 1.1f))
        addAnimation(AlphaAnimation(0f, 1f))
        setDuration(200L)
        setInterpolator(DecelerateInterpolator())
    }

    private val exitSet = AnimationSet(false).apply {
        addAnimation(AlphaAnimation(0f, 1f))
        addAnimation(ScaleAnimation(0.2f, 1f, 1f, 1f))
        setDuration(200L)
        setInterpolator(DecelerateInterpolator())
    }

    /**
     * Returns the shared enter set whether or not a marker was given.
     */
    fun startEnterAnimation(marker: Marker?): AnimationSet? {
        marker?.apply {
            setAnimation(enterSet)
            startAnimation()
        }
        return enterSet
    }

    fun startExitAnimation(marker: Marker?) {
        marker?.apply {
            setAnimation(exitSet)
            startAnimation()
        }
    }

    /** Takes the marker off the map; a null or already removed marker is left alone. */
    fun removeMarker(marker: Marker?) {
        if (marker != null && !marker.isRemoved) marker.remove()
    }
}
