/*
 * Draws a single walking or driving route on an AMap from RouteSearch results and reports its
 * length as text. The instance acts as the search listener, and walkMode decides which of the two
 * callbacks is handled. Each handled success removes the earlier overlays, formats the first
 * path's distance, draws the new overlay and can move the camera to fit it. Bus and ride results
 * are ignored.
 */
package com.dalvivo.work.route

import android.content.Context
import com.amap.api.maps.AMap
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.dalvivo.base.ext.roundToTwoDecimals

class RoutePlanner(
    private val context: Context,
    private val aMap: AMap,
    private val walkMode: Boolean,
    private val showLine: Boolean,
    private val showTraffic: Boolean?,
    private val showArrow: Boolean?,
    private val cameraFollow: Boolean?,
    private val distanceCallback: ((String) -> Unit)?
) : RouteSearch.OnRouteSearchListener {
    /**
     * These fields hold the latest overlays drawn and are reassigned only after a successful
     * search. clearRoutes removes the overlays from the map but keeps the references.
     */
    private var driveOverlay: DriveRouteOverlay? = null
    private var walkOverlay: WalkRouteOverlay? = null

    init {
        // Both overlays are still null at construction, so this call removes nothing.
        clearRoutes()
    }

    private fun handleWalkResult(i: Int, result: WalkRouteResult?) {
        // 1000 is the success code. Any other code reports 0m and leaves the current route on the
        // map. A success with no paths, or a null first path, reports nothing and draws nothing.
        if (i == 1000) {
            result?.paths?.takeIf { it.size > 0 }?.let { paths ->
                paths[0]?.let { walkPath ->
                    distanceCallback?.invoke(
                        if (walkPath.distance < 1000) {
                            // Distances under 1000 m are truncated to whole metres, so 845.7 gives
                            // 845m. Longer distances are divided by 1000 (2345 becomes 2.345),
                            // passed to roundToTwoDecimals, and then km is appended.
                            walkPath.distance.toInt().toString() + "m"
                        } else {
                            (walkPath.distance / 1000).toDouble().roundToTwoDecimals() + "km"
                        }
                    )

                    // The old overlays are removed before the new one is drawn, so only one route
                    // shows at a time.
                    clearRoutes()

                    WalkRouteOverlay(context, aMap, walkPath, result.startPos, result.targetPos)
                        .apply {
                            setRouteWidth(15.0f)
                            setShowTraffic(showTraffic ?: false)
                            setNodeIconVisible(false)
                            removeFromMap()
                            addToMap()

                            // The camera moves only when showLine is true. If cameraFollow is
                            // true, the route is fitted with padding 150; if it is false or null,
                            // zoomToSpan is used.
                            if (showLine) {
                                if (cameraFollow == true) {
                                    zoomToSpanWithPadding(150)
                                } else {
                                    zoomToSpan()
                                }
                            }
                        }.also { walkOverlay = it }
                }
            }
        } else {
            distanceCallback?.invoke("0m")
        }
    }

    override fun onDriveRouteSearched(result: DriveRouteResult?, i: Int) {
        // With walkMode on, drive results are dropped, and with it off, walk results are dropped.
        if (walkMode) return
        handleDriveResult(i, result)
    }

    override fun onWalkRouteSearched(result: WalkRouteResult?, i: Int) {
        if (!walkMode) return
        handleWalkResult(i, result)
    }

    private fun handleDriveResult(i: Int, result: DriveRouteResult?) {
        if (i == 1000) {
            result?.paths?.takeIf { it.size > 0 }?.let { paths ->
                paths[0]?.let { drivePath ->
                    distanceCallback?.invoke(
                        if (drivePath.distance < 1000) {
                            drivePath.distance.toInt().toString() + "m"
                        } else {
                            (drivePath.distance / 1000).toDouble().roundToTwoDecimals() + "km"
                        }
                    )

                    clearRoutes()

                    DriveRouteOverlay(
                        context,
                        aMap,
                        drivePath,
                        result.startPos,
                        result.targetPos,
                        null
                    ).apply {
                        setRouteWidth(15.0f)
                        setShowTraffic(showTraffic ?: false)
                        // A null showArrow turns arrows on, while a null showTraffic (set just
                        // above) turns traffic off.
                        setShowArrow(showArrow ?: true)
                        setNodeIconVisible(false)
                        setThroughPointVisible(false)
                        removeFromMap()
                        addToMap()

                        if (showLine) {
                            if (cameraFollow == true) {
                                zoomToSpanWithPadding(150)
                            } else {
                                zoomToSpan()
                            }
                        }
                    }.also { driveOverlay = it }
                }
            }
        } else {
            // A failed drive search reports 0m, the same as the walk handler does.
            distanceCallback?.invoke("0m")
        }
    }

    /**
     * Removes both overlays whichever mode drew them. The fields still point to the old objects,
     * so a later call runs removeFromMap on them again.
     */
    fun clearRoutes() {
        driveOverlay?.removeFromMap()
        walkOverlay?.removeFromMap()
    }

    override fun onBusRouteSearched(result: BusRouteResult?, i: Int) {}
    override fun onRideRouteSearched(result: RideRouteResult?, i: Int) {}
}
