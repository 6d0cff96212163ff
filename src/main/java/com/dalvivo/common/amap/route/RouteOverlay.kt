package com.dalvivo.common.amap.route

import android.content.Context
import android.graphics.Color
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint

/**
 * A planned route drawn on the map: one line through the path's points, plus a marker at each
 * step's start while node icons are visible. addToMap draws it, removeFromMap takes it away.
 */
abstract class RouteOverlay(
    protected val context: Context,
    protected val aMap: AMap,
    protected val startPoint: LatLonPoint?,
    protected val endPoint: LatLonPoint?
) {
    private var polyline: Polyline? = null
    private val nodeMarkers = mutableListOf<Marker>()

    private var width = 18f
    private var dashLength = 0
    protected var trafficEnabled = false
    private var nodeIconVisible = true

    /** The route's points in order. */
    protected abstract fun routePoints(): List<LatLonPoint>

    /** Where each step starts (node markers). */
    protected abstract fun nodePoints(): List<LatLonPoint>

    protected open fun lineColor(): Int = Color.parseColor("#14DB4D")

    fun setWidth(width: Float) {
        this.width = width
    }

    @JvmName("enableTraffic")
    fun setTrafficEnabled(enabled: Boolean) {
        trafficEnabled = enabled
    }

    fun setNodeIconVisible(visible: Boolean) {
        nodeIconVisible = visible
    }

    /** A positive length draws the line dashed (redrawn at once when already on the map). */
    fun setDashLength(length: Int) {
        dashLength = length
        if (polyline != null) {
            removeFromMap()
            addToMap()
        }
    }

    fun addToMap() {
        val points = routePoints().map { it.toLatLng() }
        polyline = aMap.addPolyline(
            PolylineOptions().addAll(points).width(width).color(lineColor()).setDottedLine(dashLength > 0)
        )
        if (nodeIconVisible) {
            nodePoints().forEach { nodeMarkers.add(aMap.addMarker(MarkerOptions().position(it.toLatLng()))) }
        }
    }

    fun removeFromMap() {
        polyline?.remove()
        polyline = null
        nodeMarkers.forEach { it.remove() }
        nodeMarkers.clear()
    }

    /** Moves the camera so the whole route is in view. */
    fun zoomToSpan() {
        val points = routePoints()
        if (points.isEmpty()) return
        val builder = LatLngBounds.builder()
        points.forEach { builder.include(it.toLatLng()) }
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50))
    }

    protected fun LatLonPoint.toLatLng() = LatLng(latitude, longitude)
}
