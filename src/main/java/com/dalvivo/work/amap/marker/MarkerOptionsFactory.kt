/*
 * Builds AMap MarkerOptions for a parking MarkerInfo. A view from MarkerViewFactory is rendered
 * into the marker icon, and parkingType decides whether a distance label is filled in and which
 * anchor and z-index apply.
 */
package com.dalvivo.work.amap.marker

import android.content.Context
import android.widget.TextView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.dalvivo.common.amap.MarkerInfo
import com.dalvivo.work.R
import com.dalvivo.work.marker.view.MarkerViewFactory

class MarkerOptionsFactory {

    fun createMarkerOptions(context: Context, markerInfo: MarkerInfo): MarkerOptions {
        val view = MarkerViewFactory(context).createMarkerInfoView(markerInfo)
        return when {
            // Types 3, 4, 5, 6 and 8 set no anchor or zIndex, so the library defaults apply.
            markerInfo.parkingType == 3 || markerInfo.parkingType == 4 || markerInfo.parkingType == 5 || markerInfo.parkingType == 6 || markerInfo.parkingType == 8 -> {
                MarkerOptions()
                    .position(LatLng(markerInfo.parkingLat, markerInfo.parkingLon))
                    .icon(BitmapDescriptorFactory.fromView(view))
            }
            markerInfo.parkingType == 7 -> {
                // 在标记视图上显示距离
                val distanceTxt = view.findViewById<TextView>(R.id.tv_distance)
                distanceTxt.text = markerInfo.destance
                MarkerOptions()
                    .position(LatLng(markerInfo.parkingLat, markerInfo.parkingLon))
                    .icon(BitmapDescriptorFactory.fromView(view))
            }
            // Types 2 and 21 anchor at the bottom centre (0.5, 1.0), so the icon's bottom edge
            // sits on the coordinate. zIndex 12 draws the icon above markers with a lower z-index.
            markerInfo.parkingType == 2 || markerInfo.parkingType == 21 -> {
                MarkerOptions()
                    .position(LatLng(markerInfo.parkingLat, markerInfo.parkingLon))
                    .icon(BitmapDescriptorFactory.fromView(view))
                    .anchor(0.5f, 1.0f)
                    .zIndex(12f)
            }
            else -> {
                // Every other type anchors on its left edge at 78.78% of the icon height, so that
                // point sits on the coordinate.
                MarkerOptions()
                    .position(LatLng(markerInfo.parkingLat, markerInfo.parkingLon))
                    .icon(BitmapDescriptorFactory.fromView(view))
                    .anchor(0.0f, 0.7878f)
                    .zIndex(12f)
            }
        }
    }
}
