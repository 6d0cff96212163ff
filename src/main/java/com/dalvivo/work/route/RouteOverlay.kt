/*
 * An abstract base that turns a path's step polylines into one map polyline plus markers. It keeps
 * every object it adds, so removeFromMap can take them all off. Subclasses supply stepPoints, and
 * may override throughPoints and lineColor. DriveRouteOverlay and WalkRouteOverlay read the steps
 * from an AMap DrivePath or WalkPath, and treat null steps or step polylines as empty. The setters
 * take effect only on the next addToMap call, so call them before adding the route.
 */
package com.dalvivo.work.route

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
 * Draws one planned path on the map: the line through all step points, a start and an end marker,
 * and, when asked, a marker at each step (node) and each through point.
 */
abstract class RouteOverlay(
    protected val context: Context,
    protected val aMap: AMap,
    private val start: LatLonPoint?,
    private val end: LatLonPoint?
) {
    /**
     * Holds every marker added, so removeFromMap can remove them together.
     */
    private val markers = mutableListOf<Marker>()
    private var polyline: Polyline? = null
    private var routeWidth = 18f
    private var nodeIconVisible = true
    /**
     * Read by DriveRouteOverlay.lineColor to choose the traffic colour.
     */
    protected var showTraffic = false
    protected var showArrow = true

    /** The step polylines of the path, each a list of points in driving order. */
    protected abstract fun stepPoints(): List<List<LatLonPoint>>

    /** Points the route passes on its way; none by default. */
    protected open fun throughPoints(): List<LatLonPoint> = emptyList()

    protected open fun lineColor(): Int = Color.parseColor("#1F6FEB")

    fun setRouteWidth(width: Float) {
        routeWidth = width
    }

    /**
     * Kotlin already generates setShowTraffic for the showTraffic property, so this function is
     * given the Java name showTrafficOf to avoid a signature clash.
     */
    @JvmName("showTrafficOf")
    fun setShowTraffic(show: Boolean) {
        showTraffic = show
    }

    fun setNodeIconVisible(visible: Boolean) {
        nodeIconVisible = visible
    }

    fun addToMap() {
        // flatten joins the steps in order. For example, steps [[A,B],[B,C]] give A,B,B,C, so a
        // point shared by two steps appears twice.
        val points = stepPoints().flatten().map { it.toLatLng() }
        polyline = aMap.addPolyline(PolylineOptions().addAll(points).width(routeWidth).color(lineColor()))
        // The start marker is green and the end marker is red. A null start or end adds no marker.
        start?.let { markers.add(aMap.addMarker(MarkerOptions().position(it.toLatLng()).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)))) }
        end?.let { markers.add(aMap.addMarker(MarkerOptions().position(it.toLatLng()).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)))) }
        if (nodeIconVisible) {
            // Each node marker sits at the first point of its step. Empty steps are skipped
            // because firstOrNull returns null for them.
            stepPoints().mapNotNull { it.firstOrNull() }.forEach {
                markers.add(aMap.addMarker(MarkerOptions().position(it.toLatLng()).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE))))
            }
        }
        throughPoints().forEach {
            markers.add(aMap.addMarker(MarkerOptions().position(it.toLatLng()).icon(BitmapDescriptorFactory.defaultMarker())))
        }
    }

    fun removeFromMap() {
        polyline?.remove()
        polyline = null
        markers.forEach { it.remove() }
        markers.clear()
    }

    /** Moves the camera so the whole route is in view. */
    fun zoomToSpan() = zoomToSpanWithPadding(100)

    fun zoomToSpanWithPadding(padding: Int) {
        // Start and end are included with every step point, so the markers also fit in view. With
        // no points the camera does not move.
        val points = listOfNotNull(start, end) + stepPoints().flatten()
        if (points.isEmpty()) return
        val builder = LatLngBounds.builder()
        points.forEach { builder.include(it.toLatLng()) }
        // The padding is in pixels, left around the bounds of all the points.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding))
    }

    private fun LatLonPoint.toLatLng() = LatLng(latitude, longitude)
}

/** Overlay of a driving path; traffic view draws it in the traffic colour. */
class DriveRouteOverlay(
    context: Context,
    aMap: AMap,
    private val drivePath: DrivePath,
    start: LatLonPoint?,
    end: LatLonPoint?,
    private val throughPoints: List<LatLonPoint>?
) : RouteOverlay(context, aMap, start, end) {
    private var throughPointVisible = true

    /**
     * Renamed for Java for the same reason as showTrafficOf, since the inherited showArrow
     * property already has a setShowArrow setter.
     */
    @JvmName("showArrowOf")
    fun setShowArrow(show: Boolean) {
        showArrow = show
    }

    fun setThroughPointVisible(visible: Boolean) {
        throughPointVisible = visible
    }

    /**
     * A null step list gives no points. A step with a null polyline contributes neither points nor
     * a node marker.
     */
    override fun stepPoints(): List<List<LatLonPoint>> = drivePath.steps?.map { it.polyline ?: emptyList() } ?: emptyList()

    /**
     * When through points are hidden this returns an empty list, so addToMap adds no through-point
     * markers.
     */
    override fun throughPoints(): List<LatLonPoint> = if (throughPointVisible) throughPoints.orEmpty() else emptyList()

    /**
     * With traffic shown, the whole line is drawn in one green. Otherwise it uses the base colour.
     */
    override fun lineColor(): Int = if (showTraffic) Color.parseColor("#14DB4D") else super.lineColor()
}

/** Overlay of a walking path. */
class WalkRouteOverlay(
    context: Context,
    aMap: AMap,
    private val walkPath: WalkPath,
    start: LatLonPoint?,
    end: LatLonPoint?
) : RouteOverlay(context, aMap, start, end) {
    /**
     * Built the same way as the driving steps; no through points are drawn, because the default
     * empty list is kept.
     */
    override fun stepPoints(): List<List<LatLonPoint>> = walkPath.steps?.map { it.polyline ?: emptyList() } ?: emptyList()
}
