/*
 * Draws circles on an AMap with a 1-pixel stroke and a nearly transparent fill, both in the same
 * green RGB, and can give that colour at any alpha.
 */
package com.dalvivo.work.map.util

import android.graphics.Color
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng

/**
 * 绘制圆形样式
 */
object CircleStyle {

    private val strokeColor = Color.argb(180, 20, 219, 77)
    private val fillColor = Color.argb(10, 20, 219, 77)

    fun addCircle(center: LatLng?, radius: Double, aMap: AMap): Circle {
        val options = CircleOptions()
        options.strokeWidth(1f)
        options.fillColor(fillColor)
        options.strokeColor(strokeColor)
        options.center(center)
        options.radius(radius)
        return aMap.addCircle(options)
    }

    /**
     * Both helpers return the same colour, with alpha from 0 to 255. For example, 10 gives the
     * default fill colour.
     */
    fun fillColorAlpha(alpha: Int): Int = Color.argb(alpha, 20, 219, 77)

    fun strokeColorAlpha(alpha: Int): Int = Color.argb(alpha, 20, 219, 77)
}
