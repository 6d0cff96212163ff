/*
 * Draws AMap route results as one polyline plus coloured markers, and removes them again. Each
 * overlay flattens its step point lists, between the optional start and end, into one ordered list
 * that is used for the line and for fitting the camera. Width and icon settings are read only
 * inside addToMap, so they must be set before drawing. The drive and walk overlays turn each
 * step's polyline into one point list, and the drive overlay also marks through points.
 */
package com.fenviren.dj.dalvivo_check_control.common.route

import android.content.Context
import android.graphics.Color
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DrivePath
import com.amap.api.services.route.WalkPath

/**
 * Draws one planned route: a line through the points of its steps, markers at the start and the
 * end, and (unless hidden) a marker at the start of each step. removeFromMap takes all of it off.
 */
open class RouteOverlay(
    protected val context: Context,
    protected val aMap: AMap,
    private val start: LatLonPoint?,
    private val end: LatLonPoint?,
    private val stepPoints: List<List<LatLonPoint>>,
) {
    private var routeWidth = 18f
    private var nodeIconVisible = true
    /**
     * Holds the line from the last addToMap, and is null before drawing and after removeFromMap.
     */
    private var polyline: Polyline? = null
    /**
     * Collects every marker added through addPointMarker, including those added by subclasses, so
     * removeFromMap can take them all off.
     */
    protected val markers = mutableListOf<Marker>()

    fun setRouteWidth(width: Float) {
        routeWidth = width
    }

    fun setNodeIconVisibility(visible: Boolean) {
        nodeIconVisible = visible
    }

    protected fun LatLonPoint.toLatLng() = LatLng(latitude, longitude)

    protected fun addPointMarker(point: LatLonPoint, hue: Float) {
        markers.add(aMap.addMarker(MarkerOptions().position(point.toLatLng()).icon(BitmapDescriptorFactory.defaultMarker(hue))))
    }

    /**
     * The order sets the polyline's path. For example, start S, steps [[a,b],[c]] and end E give
     * S,a,b,c,E, and a null start or end is left out.
     */
    private fun allPoints(): List<LatLng> {
        val points = mutableListOf<LatLng>()
        start?.let { points.add(it.toLatLng()) }
        stepPoints.forEach { step -> step.forEach { points.add(it.toLatLng()) } }
        end?.let { points.add(it.toLatLng()) }
        return points
    }

    /**
     * The line goes on first, then the green start and red end markers, then a blue marker at the
     * first point of each non-empty step.
     */
    open fun addToMap() {
        polyline = aMap.addPolyline(PolylineOptions().addAll(allPoints()).width(routeWidth).color(Color.parseColor("#14DB4D")))
        start?.let { addPointMarker(it, BitmapDescriptorFactory.HUE_GREEN) }
        end?.let { addPointMarker(it, BitmapDescriptorFactory.HUE_RED) }
        if (nodeIconVisible) {
            stepPoints.forEach { step -> step.firstOrNull()?.let { addPointMarker(it, BitmapDescriptorFactory.HUE_BLUE) } }
        }
    }

    /**
     * Removing each marker and then clearing both references leaves the overlay ready for another
     * addToMap.
     */
    fun removeFromMap() {
        polyline?.remove()
        polyline = null
        markers.forEach { it.remove() }
        markers.clear()
    }

    /** Moves the camera so the whole route fits on screen. */
    fun zoomToSpan() {
        val points = allPoints()
        if (points.isEmpty()) return
        val builder = LatLngBounds.Builder()
        points.forEach { builder.include(it) }
        // The 50 is the padding in pixels kept between the route's bounds and the map edge.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50))
    }
}

class DriveRouteOverlay(
    context: Context,
    aMap: AMap,
    path: DrivePath,
    start: LatLonPoint?,
    end: LatLonPoint?,
    private val throughPoints: List<LatLonPoint>?,
) : RouteOverlay(context, aMap, start, end, path.steps.map { it.polyline }) {

    private var throughPointIconVisible = true

    fun setThroughPointIconVisibility(visible: Boolean) {
        throughPointIconVisible = visible
    }

    override fun addToMap() {
        super.addToMap()
        // Through points are marked after the base drawing, in the same blue hue as the step
        // markers. A null list adds none.
        if (throughPointIconVisible) throughPoints?.forEach { addPointMarker(it, BitmapDescriptorFactory.HUE_BLUE) }
    }
}

class WalkRouteOverlay(
    context: Context,
    aMap: AMap,
    path: WalkPath,
    start: LatLonPoint?,
    end: LatLonPoint?,
) : RouteOverlay(context, aMap, start, end, path.steps.map { it.polyline })
