package com.dalvivo.work.map.util

import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.LatLng

/**
 * 扫描动画: while the work map looks for orders, a circle in CircleStyle's green grows from the
 * user's location to SCAN_RADIUS metres and fades out, over and over, until cancel.
 */
class WorkScanner {
    private var circle: Circle? = null
    private var animator: ValueAnimator? = null

    /**
     * A null centre draws nothing. Call cancel first to drop an earlier scan.
     */
    fun start(center: LatLng?, aMap: AMap) {
        if (center == null) return
        val scanCircle = CircleStyle.addCircle(center, 0.0, aMap).also { circle = it }
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = SCAN_DURATION
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                val fraction = it.animatedValue as Float
                scanCircle.radius = SCAN_RADIUS * fraction
                // The circle fades as it grows: alpha 180 at the centre down to 0 at the edge.
                val alpha = (180 * (1 - fraction)).toInt()
                scanCircle.strokeColor = CircleStyle.strokeColorAlpha(alpha)
                scanCircle.fillColor = CircleStyle.fillColorAlpha(alpha / 6)
            }
            start()
        }
    }

    fun cancel() {
        animator?.cancel()
        animator = null
        circle?.remove()
        circle = null
    }

    companion object {
        private const val SCAN_RADIUS = 1000.0
        private const val SCAN_DURATION = 2000L
    }
}
