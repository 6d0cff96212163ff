/*
 * Extension functions on AMap that set up the camera, the user-location dot, gestures and
 * controls, and a custom style file, and that add polygons, markers and info-window popups.
 * Markers are built by inflating a layout with no parent and turning it into a bitmap descriptor.
 * Each popup function installs a new InfoWindowAdapter on the whole map, replacing any earlier
 * one, and then opens the given marker's window. The most recently set text, layout or countdown
 * is therefore what every info window on this map shows.
 */
package com.dalvivo.common.amap.helper

import android.content.Context
import android.graphics.Color
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.PolygonOptions
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.base.util.DateUtils
import com.dalvivo.common.R

/**
 * Centres the camera on the position stored in AppPreferences. Zoom is set instantly to level 15
 * first, so the animated pan that follows keeps that zoom rather than the current one.
 */
fun AMap.initLocation() {
    val latitude = AppPreferences.instance.lat.toDouble()
    val longitude = AppPreferences.instance.lng.toDouble()
    moveCamera(CameraUpdateFactory.zoomTo(15f))
    animateCamera(CameraUpdateFactory.newLatLng(LatLng(latitude, longitude)))
}

/**
 * Replaces the default location dot with the ic_user_marker icon, refreshed every 2000 ms. The
 * accuracy circle is hidden by making both its stroke and fill transparent. None of this takes
 * effect until setMyLocationStyle is called at the end.
 */
fun AMap.initLocationMarker() {
    val myLocationStyle = MyLocationStyle()
    myLocationStyle.myLocationType(5)
    myLocationStyle.interval(2000)
    myLocationStyle.strokeColor(Color.TRANSPARENT)
    myLocationStyle.radiusFillColor(Color.TRANSPARENT)
    myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_user_marker))
    setMyLocationStyle(myLocationStyle)
}

/**
 * Turns off the zoom and scale controls and the rotate and tilt gestures, then switches on the
 * my-location layer.
 */
fun AMap.initMapUISettings() {
    uiSettings.isZoomControlsEnabled = false
    uiSettings.isScaleControlsEnabled = false
    uiSettings.isRotateGesturesEnabled = false
    uiSettings.isTiltGesturesEnabled = false
    isMyLocationEnabled = true
}

/**
 * Enables custom styling and points it at style.data inside the public external-storage folder
 * map_style, with the path built at call time.
 */
fun AMap.setAMapStyle() {
    setMapCustomEnable(true)
    setCustomMapStylePath(
        Environment.getExternalStoragePublicDirectory(
            "map_style"
        ).path + "/style.data"
    )
}

/**
 * 添加缓冲区
 */
fun AMap.addParkingPolyBar(context: Context, latLngList: MutableList<LatLng>): Polygon {
    // Outline and fill colours come from resources through ContextCompat. Points are used in list
    // order, so they must trace the boundary in sequence.
    val polygonOptions = PolygonOptions()
    polygonOptions.addAll(latLngList)
    polygonOptions.strokeColor(ContextCompat.getColor(context, R.color.c14DB4D))
    polygonOptions.fillColor(ContextCompat.getColor(context, R.color.c260db95f))
    polygonOptions.strokeWidth(4f)
    return addPolygon(polygonOptions)
}

/**
 * 添加取车点标记
 */
fun AMap.addTakeMarker(context: Context, latLng: LatLng): Marker {
    // The inflated view is only rendered into a bitmap by fromView, so later changes to the view
    // do not update the marker. Title and snippet are empty strings.
    val markerView = LayoutInflater.from(context).inflate(R.layout.view_take_car_marker, null)
    return this.addMarker(
        MarkerOptions()
            .position(latLng)
            .icon(BitmapDescriptorFactory.fromView(markerView)).title("").snippet(""),
    )
}

/**
 * 添加当前车辆定位点标记
 */
fun AMap.addCarMarker(context: Context, latLng: LatLng): Marker {
    // Same approach as addTakeMarker, with the car marker layout.
    val markerView = LayoutInflater.from(context).inflate(R.layout.view_car_marker, null)
    return this.addMarker(
        MarkerOptions()
            .position(latLng)
            .icon(BitmapDescriptorFactory.fromView(markerView)).title("").snippet(""),
    )
}

/**
 * 显示车辆距离标记
 */
fun AMap.showCarMarkerPop(context: Context, marker: Marker, distance: String) {
    // The adapter is set on the map, not on the marker, and ignores its marker argument, so any
    // marker that opens an info window afterwards shows this same distance. Returning null from
    // getInfoContents lets getInfoWindow supply the whole window.
    setInfoWindowAdapter(object : AMap.InfoWindowAdapter {
        override fun getInfoContents(marker: Marker?): View? {
            return null
        }

        override fun getInfoWindow(marker: Marker): View {
            val inflater = LayoutInflater.from(context)
            val pop = inflater.inflate(R.layout.view_car_marker_info_pop, null)

            val tvDistance = pop.findViewById<TextView>(R.id.tv_distance)
            tvDistance.text = distance
            return pop
        }
    })
    marker.showInfoWindow()
}

/**
 * 显示车点标记
 */
fun AMap.showParkingMarkerPop(
    context: Context,
    marker: Marker,
    tips: String,
    @LayoutRes layoutRes: Int? = null
) {
    this.setInfoWindowAdapter(object : AMap.InfoWindowAdapter {
        override fun getInfoContents(marker: Marker?): View? {
            return null
        }

        override fun getInfoWindow(marker: Marker): View {
            val inflater = LayoutInflater.from(context)
            // A caller-supplied layout replaces the default one, but it must still contain a
            // TextView with id tv_parking_tips, because the result of findViewById is used without
            // a null check.
            val pop = inflater.inflate(layoutRes ?: R.layout.view_parking_marker_info_pop, null)

            val tvTip = pop.findViewById<TextView>(R.id.tv_parking_tips)
            tvTip.text = tips
            return pop
        }
    })
    // The window is only opened when it is closed. An already open window is left as it is by this
    // call.
    if (!marker.isInfoWindowShown) {
        marker.showInfoWindow()
    }
}

/**
 * 显示车点倒计时标记
 */
fun AMap.showParkingMarkerCountdownPop(
    context: Context,
    marker: Marker,
    waitTime: Long,
    callback: ((tvWaitTime: TextView) -> Unit)
) {
    this.setInfoWindowAdapter(object : AMap.InfoWindowAdapter {
        override fun getInfoContents(marker: Marker?): View? {
            return null
        }

        override fun getInfoWindow(marker: Marker): View {
            val inflater = LayoutInflater.from(context)
            val pop = inflater.inflate(R.layout.view_parking_marker_countdown_pop, null)
            val tvWaitTime = pop.findViewById<TextView>(R.id.tv_wait_time)
            // The start value is kept in the view's tag so the callback, which receives only the
            // TextView, can read it back to run a countdown. The text starts as waitTime formatted
            // by formatElapsed.
            tvWaitTime.tag = waitTime
            tvWaitTime.text = DateUtils.instance.formatElapsed(waitTime)
            // Runs each time the window view is built, so every newly built view is handed to the
            // callback.
            callback.invoke(tvWaitTime)
            return pop
        }
    })
    if (!marker.isInfoWindowShown) {
        marker.showInfoWindow()
    }
}
