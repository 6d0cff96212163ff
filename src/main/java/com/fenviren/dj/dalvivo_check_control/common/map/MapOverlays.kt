/*
 * Draws polygons and circles on an AMap map with one shared look: the same stroke color and fill
 * color, read from the app's color resources through the given context, and a stroke width of 4.
 * Each method builds its options, adds the shape to the map and returns the shape object AMap
 * creates, which is the caller's handle for changing or removing that shape later.
 */
package com.fenviren.dj.dalvivo_check_control.common.map

import android.content.Context
import androidx.core.content.ContextCompat
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.PolygonOptions
import com.fenviren.dj.dalvivo_check_control.R

object MapOverlays {


    fun drawPolygon(context: Context, aMap: AMap, latLngList: List<LatLng>): Polygon {
        return aMap.addPolygon(
            PolygonOptions().apply {
                addAll(latLngList)
                strokeColor(ContextCompat.getColor(context, R.color.c14db4d))
                fillColor(ContextCompat.getColor(context, R.color.c260db95f))
                strokeWidth(4f)
            }
        )
    }

    /**
     * 画圆
     */
    fun drawCircle(context: Context, aMap: AMap, latLng: LatLng, radius: Double): Circle {
        return aMap.addCircle(
            CircleOptions()
                .center(latLng)
                .radius(radius)
                .strokeColor(ContextCompat.getColor(context, R.color.c14db4d))
                .fillColor(ContextCompat.getColor(context, R.color.c260db95f))
                .strokeWidth(4f)
        )
    }
}
