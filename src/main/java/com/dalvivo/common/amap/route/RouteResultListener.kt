/*
 * Receives results from RouteSearch and draws the first returned path as a walking or driving
 * overlay, reporting its length through onDistanceReady. walkMode decides which of the two
 * callbacks is acted on; the bus and ride callbacks do nothing. One overlay of each kind is held,
 * and clearRoutes removes both before a new one is created, so a later search replaces the earlier
 * route on the map. Nullable options fall back to defaults: traffic and dashed line are off unless
 * true, and highway preference is on unless set.
 */
package com.dalvivo.common.amap.route

import android.content.Context
import com.amap.api.maps.AMap
import com.amap.api.services.core.AMapException
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.dalvivo.base.ext.roundToTwoDecimals

/**
 * 路线规划回调
 */
class RouteResultListener(
    private val context: Context,
    private val aMap: AMap,
    private val walkMode: Boolean,
    private val animated: Boolean,
    private val trafficEnabled: Boolean?,
    private val preferHighway: Boolean?,
    private val dashedLine: Boolean?,
    private val onDistanceReady: ((distance: String) -> Unit)?
) : RouteSearch.OnRouteSearchListener {
    /**
     * Overlays from the latest successful search, kept so clearRoutes can remove them.
     */
    private var driveOverlay: DriveRouteOverlay? = null
    private var walkOverlay: WalkRouteOverlay? = null

    init {
        driveOverlay?.removeFromMap()
        walkOverlay?.removeFromMap()
    }

    override fun onDriveRouteSearched(result: DriveRouteResult?, rCode: Int) {
        // A drive result arriving in walk mode is ignored, so only the mode chosen at construction
        // draws a route.
        if (walkMode) {
            return
        }
        handleDriveResult(rCode, result)
    }

    override fun onBusRouteSearched(result: BusRouteResult?, rCode: Int) {}

    override fun onWalkRouteSearched(result: WalkRouteResult?, rCode: Int) {
        if (!walkMode) {
            return
        }
        handleWalkResult(rCode, result)
    }

    override fun onRideRouteSearched(result: RideRouteResult?, rCode: Int) {}

    /**
     * 处理步行算路结果
     */
    private fun handleWalkResult(rCode: Int, result: WalkRouteResult?) {
        // A failed search reports "0m" and leaves any route already drawn in place. An empty
        // result reports nothing at all.
        if (rCode != AMapException.CODE_AMAP_SUCCESS) {
            onDistanceReady?.invoke("0m")
            return
        }
        if (result == null || result.paths == null || result.paths!!.size <= 0) {
            return
        }
        // Only the first path is used. Distance is in metres: 850 gives "850m", while 2345 is
        // divided to 2.345 and passed to roundToTwoDecimals before "km" is appended.
        val drivePath = result.paths!![0] ?: return
        val distance =
            if (drivePath.distance < 1000)
                "${drivePath.distance.toInt()}m"
            else
                "${
                    (drivePath.distance / 1000).roundToTwoDecimals()
                }km"
        onDistanceReady?.invoke(distance)
        // Old overlays are removed before the new one is stored. Otherwise the reference to the
        // old overlay would be lost while its lines stayed on the map.
        clearRoutes()
        walkOverlay = WalkRouteOverlay(
            context,
            aMap,
            drivePath, result.startPos,
            result.targetPos,
        )
        walkOverlay?.apply {
            this.setWidth(15f)
            this.setTrafficEnabled(trafficEnabled == true)
            this.setNodeIconVisible(false)
            removeFromMap()
            addToMap()
            // A dashed line takes precedence: when dashedLine is true, the camera is not moved
            // even if animated is set.
            if (dashedLine == true) {
                setDashLength(150)
            } else if (animated) {
                zoomToSpan()
            }
        }
    }

    /**
     * 处理驾车算路结果
     */
    private fun handleDriveResult(rCode: Int, result: DriveRouteResult?) {
        if (rCode != AMapException.CODE_AMAP_SUCCESS) {
            onDistanceReady?.invoke("0m")
            return
        }
        if (result == null || result.paths == null || result.paths!!.size <= 0) {
            return
        }
        // Same handling as the walk result, including the "0m" report on failure and the metre and
        // kilometre formatting.
        val drivePath = result.paths!![0] ?: return
        val distance =
            if (drivePath.distance < 1000)
                "${drivePath.distance.toInt()}m"
            else
                "${
                    (drivePath.distance / 1000).roundToTwoDecimals()
                }km"
        onDistanceReady?.invoke(distance)
        clearRoutes()
        driveOverlay = DriveRouteOverlay(
            context,
            aMap,
            drivePath, result.startPos,
            result.targetPos, null
        )
        driveOverlay?.apply {
            this.setWidth(15f)
            this.setTrafficEnabled(trafficEnabled == true)
            // A null preferHighway defaults to true, while a null trafficEnabled counts as false.
            this.setPreferHighway(preferHighway ?: true)
            this.setNodeIconVisible(false)
            this.setPassByVisible(false)
            removeFromMap()
            addToMap()
            if (dashedLine == true) {
                setDashLength(150)
            } else if (animated) {
                zoomToSpan()
            }
        }
    }

    /**
     * 清楚路线规划
     */
    fun clearRoutes() {
        // Either overlay may be null, so this also works before any route has been drawn. The
        // stored references are kept after removal.
        driveOverlay?.removeFromMap()
        walkOverlay?.removeFromMap()
    }

}
