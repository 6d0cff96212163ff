package com.dalvivo.common.amap.route

import android.content.Context
import com.amap.api.maps.AMap
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DrivePath

/**
 * A driving route; the optional pass-by points get markers while pass-by is visible.
 */
class DriveRouteOverlay(
    context: Context,
    aMap: AMap,
    private val drivePath: DrivePath,
    start: LatLonPoint?,
    end: LatLonPoint?,
    private val throughPoints: List<LatLonPoint>?
) : RouteOverlay(context, aMap, start, end) {

    private var preferHighway = true
    private var passByVisible = true

    /** Kept with the route; the path itself was chosen by the route search. */
    fun setPreferHighway(prefer: Boolean) {
        preferHighway = prefer
    }

    fun setPassByVisible(visible: Boolean) {
        passByVisible = visible
    }

    override fun routePoints(): List<LatLonPoint> {
        val points = mutableListOf<LatLonPoint>()
        startPoint?.let { points.add(it) }
        drivePath.steps?.forEach { step -> step?.polyline?.let { points.addAll(it) } }
        endPoint?.let { points.add(it) }
        return points
    }

    override fun nodePoints(): List<LatLonPoint> {
        val nodes = drivePath.steps?.mapNotNull { it?.polyline?.firstOrNull() }?.toMutableList() ?: mutableListOf()
        if (passByVisible) throughPoints?.let { nodes.addAll(it) }
        return nodes
    }
}
