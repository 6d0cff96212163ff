/*
 * Supplies a walking path's points to RouteOverlay, which draws and removes them. The line runs
 * through the start point, each step's polyline in order, then the end point.
 */
package com.dalvivo.common.amap.route

import android.content.Context
import com.amap.api.maps.AMap
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.WalkPath

/**
 * A walking route.
 */
class WalkRouteOverlay(
    context: Context,
    aMap: AMap,
    private val walkPath: WalkPath,
    start: LatLonPoint?,
    end: LatLonPoint?
) : RouteOverlay(context, aMap, start, end) {

    override fun routePoints(): List<LatLonPoint> {
        val points = mutableListOf<LatLonPoint>()
        startPoint?.let { points.add(it) }
        walkPath.steps?.forEach { step -> step?.polyline?.let { points.addAll(it) } }
        endPoint?.let { points.add(it) }
        return points
    }

    /**
     * Each step's first point is a node, and steps with null or empty polylines are skipped.
     */
    override fun nodePoints(): List<LatLonPoint> =
        walkPath.steps?.mapNotNull { it?.polyline?.firstOrNull() } ?: emptyList()
}
