/*
 * Receives AMap route-search results and draws the first path of the chosen mode on the map,
 * reporting its formatted length through routeDistance. The walk flag decides which callback acts:
 * walking results are dropped in drive mode, driving results in walk mode, and bus and ride
 * results in both. Each success clears both overlays before keeping the new one, so only one route
 * stays drawn. A failure code reports an empty string instead.
 */
package com.fenviren.dj.dalvivo_check_control.common.route

import android.content.Context
import com.amap.api.maps.AMap
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.fenviren.dj.dalvivo_check_control.common.extra.formatDistance

/** 路线规划器：处理高德地图路径规划，支持驾车/步行模式 */
@Suppress("DEPRECATION")
class RoutePlanner(
    private val context: Context,
    private val aMap: AMap,
    private val routeDistance: (String) -> Unit,  // 距离回调
    private val walk: Boolean = false,          // 是否步行模式
    private val zoomToSpan: Boolean = false     // 是否调整视野
) : RouteSearch.OnRouteSearchListener {

    /**
     * These hold the overlays currently drawn so clearRoutes can remove them before the next route
     * is added; both stay null until a search succeeds.
     */
    private var driveOverlay: DriveRouteOverlay? = null
    private var walkOverlay: WalkRouteOverlay? = null

    init {
        driveOverlay?.removeFromMap()
        walkOverlay?.removeFromMap()
    }

    /** 清除所有路线覆盖物 */
    fun clearRoutes() {
        driveOverlay?.removeFromMap()
        walkOverlay?.removeFromMap()
    }

    /** 步行路线结果处理 */
    override fun onWalkRouteSearched(result: WalkRouteResult?, errorCode: Int) {
        // In drive mode walking results return here without calling routeDistance.
        if (!walk) return
        // 1000 表示规划成功
        if (errorCode == 1000) {
            // A success with null or empty paths returns without calling routeDistance, so the
            // caller gets no update in that case.
            val walkPath = result?.paths?.takeIf { it.size > 0 }?.get(0) ?: return
            // The distance is in meters; formatDistance picks m or km, so 2500 m shows as 2.5km.
            routeDistance(walkPath.distance.toDouble().formatDistance())
            // Clearing before drawing removes whatever overlay the previous search left, even one
            // of the other mode.
            clearRoutes()

            val overlay = WalkRouteOverlay(context, aMap, walkPath, result.startPos, result.targetPos).apply {
                setRouteWidth(15f)   // 设置路线宽度
                setNodeIconVisibility(false)  // 隐藏节点图标
                removeFromMap()      // 先从地图移除
                addToMap()      // 添加到地图
                if (zoomToSpan) zoomToSpan()  // 调整视野
            }
            walkOverlay = overlay
        } else {
            routeDistance("")
        }
    }

    /** 驾车路线结果处理 */
    override fun onDriveRouteSearched(result: DriveRouteResult?, errorCode: Int) {
        if (walk) return
        if (errorCode == 1000) {
            val drivePath = result?.paths?.takeIf { it.size > 0 }?.get(0) ?: return
            // Below 1000 m the distance is shown as whole meters, so 850.6 becomes "850米".
            // Otherwise formatDistance shows it in kilometers, so 2500 gives "2.5km".
            routeDistance(
                if (drivePath.distance < 1000) "${drivePath.distance.toInt()}米"
                else drivePath.distance.toDouble().formatDistance()
            )
            clearRoutes()

            val overlay = DriveRouteOverlay(
                context, aMap, drivePath, result.startPos, result.targetPos, null
            ).apply {
                setRouteWidth(15f)
                setNodeIconVisibility(false)
                setThroughPointIconVisibility(false)
                removeFromMap()
                addToMap()
                if (zoomToSpan) zoomToSpan()
            }
            driveOverlay = overlay
        } else {
            routeDistance("")
        }
    }

    /**
     * Bus and ride searches are not handled; their results are discarded.
     */
    override fun onBusRouteSearched(result: BusRouteResult?, errorCode: Int) {}
    override fun onRideRouteSearched(result: RideRouteResult?, errorCode: Int) {}

    companion object
}
