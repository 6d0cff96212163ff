/*
 * Extension functions on ReturnParkingActivity that draw parking markers on an AMap, highlight a
 * chosen spot and plan a route to it. Each marker stores its MapParkingBean as JSON in its title,
 * which showPopMarker and routeDistance parse back. The functions share activity state:
 * nearMarker, parkingMarker, currentMarker, the markers list of popups and mRouteResultListener.
 * startSearchRoute clears the old route and builds a RoutePlanner. Its callback, routeDistance,
 * adds a popup for nearMarker to markers, and clearPopMarker or clearMap later removes and
 * recycles it.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.returnparking.view

import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.initRoute
import com.fenviren.dj.dalvivo_check_control.common.extra.pairPoints
import com.fenviren.dj.dalvivo_check_control.common.map.ParkingMarkerManager
import com.fenviren.dj.dalvivo_check_control.common.map.MarkerAnimator
import com.fenviren.dj.dalvivo_check_control.common.map.cache.DescriptorCacheManager
import com.fenviren.dj.dalvivo_check_control.common.map.cache.MapParkingKey
import com.fenviren.dj.dalvivo_check_control.common.route.RoutePlanner
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.common.util.JsonUtils
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.MapParkingBean

/***
 * @description 还车地图扩展函数
 */
/***
 * 清除地图上的点位和路线
 */
fun ReturnParkingActivity.clearMap() {
    // Popup and clicked markers are removed first so their icons are recycled before mAMap.clear().
    clearPopMarker()
    // The near marker is removed and its icon recycled, then the field is nulled.
    nearMarker?.let { moveIcon ->
        moveIcon.run {
            remove()
            options.icon?.recycle()
        }
    }
    nearMarker = null
    // clear() then drops whatever else remains on the map, such as route lines.
    mAMap.clear()
}

/**
 * 添加点位并请求离目标最近点位
 * @param aMap 地图
 * @param parkingDataList 点位集合
 * @param nearMarker 点位
 */
fun ReturnParkingActivity.addParkingMarkers(
    aMap: AMap,
    parkingDataList: List<MapParkingBean>,
    nearMarker: (Marker?) -> Unit
) {
    // Starts from an empty map, so repeated calls do not stack markers.
    aMap.clear()
    val options = ArrayList<MarkerOptions>()
    parkingDataList.forEach { marker ->
        val markerOptions =
            createParkingMarkerOptions(R.layout.layout_parking_marker, marker)
        markerOptions?.let {
            options.add(it)
        }
    }
    // For an empty list the callback is never invoked; otherwise it gets a marker, or null if none
    // were added.
    if (options.isNotEmpty()) {
        val markers = aMap.addMarkers(options, true)
        if (markers.size > 0) {
            // Passes the first marker in list order, so which spot this is depends on how
            // parkingDataList is ordered.
            nearMarker(markers[0])
        } else {
            nearMarker(null)
        }
    }
}

/**
 *  重置点击停车点
 */
fun ReturnParkingActivity.clearPopMarker() {
    // Entries may be null because showPopMarker can return null; each icon is recycled before its
    // marker is removed.
    markers.forEach { marker ->
        marker?.let {
            it.options?.icon?.recycle()
        }
        marker?.remove()
    }
    markers.clear()
    parkingMarker = null
    currentMarker = null
}

/***
 * 创建标记点Item
 */
private fun ReturnParkingActivity.createParkingMarkerOptions(
    layoutId: Int,
    mParkingInfo: MapParkingBean
): MarkerOptions {
    // The whole bean goes into the title so that later handlers can rebuild it with
    // JsonUtils.fromJson.
    val parking = JsonUtils.toJson(mParkingInfo)
    // A null bonusCarNum is labelled "0".
    val defaultCount = mParkingInfo.bonusCarNum?.toString() ?: "0"
    // The cache key uses only the label, parkingUseType and parkingSupplyType; other fields bound
    // into the view are not part of it.
    val mKey = MapParkingKey.Builder().apply {
        setLabel(defaultCount)
        setType(mParkingInfo.parkingUseType)
        setCount(mParkingInfo.parkingSupplyType)
    }.build()
    val view = ParkingMarkerManager.obtainInstance().markerFor(this, layoutId).createView()
    ParkingMarkerManager.obtainInstance().bindParkingMarker(view, mParkingInfo)
    val descriptor =
        DescriptorCacheManager.getInstance().getOrCreateDescriptor(mKey, view)
    // When the cache yields no descriptor, one is made directly from the view. Both branches use
    // anchor (0, 0.7878) and zIndex 12, below the popup's 14.
    return if (descriptor != null) {
        MarkerOptions()
            .position(LatLng(mParkingInfo.lat, mParkingInfo.lon))
            .icon(descriptor)
            .title(parking)
            .snippet("")
            .anchor(0f, 0.7878f)
            .zIndex(12f)
    } else {
        MarkerOptions()
            .position(LatLng(mParkingInfo.lat, mParkingInfo.lon))
            .icon(BitmapDescriptorFactory.fromView(view))
            .title(parking)
            .snippet("")
            .anchor(0f, 0.7878f)
            .zIndex(12f)
    }
}

/***
 * 创建选中标记点Item
 */
fun ReturnParkingActivity.showPopMarker(
    aMap: AMap,
    removeAll: Boolean,
    marker: Marker,
    distance: String = ""
): Marker? {

    // hintNum is set on the rebuilt bean before it is bound, with the distance, into the selected
    // layout.
    val bean = JsonUtils.fromJson(marker.title, MapParkingBean::class.java)
    bean.hintNum = true;
    val view = ParkingMarkerManager.obtainInstance()
        .markerFor(this, R.layout.layout_parking_marker_selected).createView()
    ParkingMarkerManager.obtainInstance().bindParkingMarker(view, bean, distance);
    // Added at the clicked marker's position with zIndex 14, so it draws above ordinary markers at
    // 12.
    val title = aMap.addMarker(
        MarkerOptions()
            .position(marker.position)
            .title(marker.title)
            .icon(BitmapDescriptorFactory.fromView(view))
            .anchor(0.01f, 0.7878f)
            .zIndex(14f)
    )
    title.isVisible = true
    // With removeAll true, the new marker starts its exit animation right away.
    if (removeAll) {
        MarkerAnimator.startExitAnimation(title);
    }
    return title
}

/**
 *  开始搜索规划路线
 */
fun ReturnParkingActivity.startSearchRoute(marker: Marker) {
    clearRoute()
    searchRoute(marker.position)
}

/***
 * 根据当前位置和终点搜索规划路线
 * @param endLatLng 结束经纬度
 */
fun ReturnParkingActivity.searchRoute(endLatLng: LatLng) {
    // Without a stored latitude, no route is planned; lng is parsed on the same condition.
    if (AppPreferences2.lat.isEmpty()) return
    val startLatLng = LatLng(AppPreferences2.lat.toDouble(), AppPreferences2.lng.toDouble());
    val pair = mAMap.pairPoints(startLatLng, endLatLng)
    // Each search makes a new planner and replaces the listener, so clearRoute only clears routes
    // of the latest one.
    mRouteResultListener = RoutePlanner(this, mAMap, this::routeDistance)
    mAMap.initRoute(this, mRouteResultListener!!, pair.first, pair.second)
}

/***
 * 规划路线返回数据
 */
fun ReturnParkingActivity.routeDistance(distance: String) {
    // nearMarker must still be set when the route result arrives, and clearMap sets it to null.
    val bean: MapParkingBean =
        JsonUtils.fromJson(nearMarker!!.getTitle(), MapParkingBean::class.java)
    // Spots with parkingKind 10 get no popup.
    if (bean.parkingKind == 10) {
        return
    }
    // The popup goes into markers so that clearPopMarker removes and recycles it.
    parkingMarker?.isVisible = false
    currentMarker = showPopMarker(mAMap, false, nearMarker!!, distance)
    markers.add(currentMarker)

}

/***
 * 清除路线
 */
fun ReturnParkingActivity.clearRoute() {
    // Does nothing until a route has been searched.
    mRouteResultListener?.let {
        it.clearRoutes()
    }
}
