/*
 * Extension functions on RewardParkingActivity that draw parking markers on an AMap, overlay a
 * larger popup marker on a chosen one, plan a route to it and tear all of this down. Each marker
 * stores its MapParkingBean as JSON in its title, and showPopMarker and routeDistance parse it
 * back from there. startSearchRoute clears the old route and calls searchRoute, whose RoutePlanner
 * callback runs routeDistance, which hides nearMarker and records a popup in markerList.
 * clearPopMarker, clearMap and releaseMap undo that shared state.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.bonusdispatch.reward.view

import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.google.gson.Gson
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.initRoute
import com.fenviren.dj.dalvivo_check_control.common.extra.pairPoints
import com.fenviren.dj.dalvivo_check_control.common.map.MarkerAnimator
import com.fenviren.dj.dalvivo_check_control.common.map.ParkingMarkerManager
import com.fenviren.dj.dalvivo_check_control.common.map.cache.DescriptorCacheManager
import com.fenviren.dj.dalvivo_check_control.common.map.cache.MapParkingKey
import com.fenviren.dj.dalvivo_check_control.common.route.RoutePlanner
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.common.util.JsonUtils
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.MapParkingBean

fun RewardParkingActivity.addParkingMarkers(
    aMap: AMap, list: List<MapParkingBean>?, nearMarker: (Marker?) -> Unit
) {
    // Clearing first means each call replaces every marker, popup and overlay already on the map.
    aMap.clear()
    val markerOptionsList = ArrayList<MarkerOptions>()
    list?.forEach { bean ->
        createParkingMarkerOptions(this, R.layout.layout_parking_marker_reward, bean)
            ?.let { markerOptions ->
                markerOptionsList.add(markerOptions)
            }
    }
    // When the list is null or empty, nearMarker is not called, so the caller keeps its previous
    // value.
    if (markerOptionsList.isNotEmpty()) {
        // The true flag asks AMap to move the camera to fit the added markers; the first returned
        // marker is reported as the near one.
        aMap.addMarkers(markerOptionsList, true).let { markers ->
            if (markers.size > 0) {
                nearMarker(markers[0])
            } else {
                nearMarker(null)
            }
        }
    }
}
/** 清空弹出marker  */
 fun RewardParkingActivity.clearPopMarker() {
    for (clearMarker in markerList) {
        // markerList holds nullable markers, so each step is null-guarded; the icon is recycled
        // before the marker is removed.
        clearMarker?.options?.icon?.recycle()
        clearMarker?.remove()
    }
    markerList.clear()
    nearMarker = null
    clickedMarker = null
}
/** 清空路线  */
 fun RewardParkingActivity.clearRoute() {
    mRouteResultListener?.clearRoutes()

}

/**
 * Makes parkingMarker visible again, hides its info window and recycles its icon, then drops the
 * reference; the marker itself stays on the map.
 */
fun RewardParkingActivity.recycleClickMarker() {
    parkingMarker?.apply {
        isVisible = true
        hideInfoWindow()
        options.icon?.recycle()
    }
    parkingMarker = null
}

/**
 * The cache key is built from the car-count label, parkingUseType and parkingSupplyType, so beans
 * that match on these share one cached descriptor. If the cache returns null, the icon is made
 * from the freshly bound view. Both paths give the same anchor and zIndex 12.
 */
private fun createParkingMarkerOptions(
    activity: RewardParkingActivity, layoutId: Int, bean: MapParkingBean
): MarkerOptions {
    val descriptor: BitmapDescriptor?
    val title = JsonUtils.toJson(bean)
    // A null bonusCarNum is shown as "0", so every such bean shares the label "0".
    val carNumText = "${bean.bonusCarNum ?: 0}"

    val builder: MapParkingKey.Builder = MapParkingKey.Builder()
    val mapParkingKey: MapParkingKey = builder
        .setLabel(carNumText)
        .setType(bean.parkingUseType)
        .setCount(bean.parkingSupplyType)
        .build()
    val markerView = ParkingMarkerManager.obtainInstance()
        .markerFor(activity, layoutId).createView()
    ParkingMarkerManager.obtainInstance()
        .bindParkingMarker(markerView, bean)
    descriptor = DescriptorCacheManager.getInstance()
        .getOrCreateDescriptor(mapParkingKey, markerView)
    if (descriptor != null) {
        return MarkerOptions()
            .position(LatLng(bean.lat, bean.lon))
            .icon(descriptor).title(title).snippet("")
            .anchor(0f, .7878f).zIndex(12f)
    }
    return MarkerOptions()
        .position(LatLng(bean.lat, bean.lon))
        .icon(BitmapDescriptorFactory.fromView(markerView)).title(title).snippet("")
        .anchor(0f, .7878f).zIndex(12f)
}

fun RewardParkingActivity.showPopMarker(
    aMap: AMap, isFirstShow: Boolean, marker: Marker, distance: String = ""
): Marker? {
    // The title must hold the JSON written by createParkingMarkerOptions; Gson reads the whole
    // bean back from it.
    val parkingBean: MapParkingBean = Gson().fromJson(marker.title, MapParkingBean::class.java)

    val markerView = ParkingMarkerManager.obtainInstance()
        .markerFor(
            this, R.layout.layout_parking_marker_selected
        ).createView()
    ParkingMarkerManager.obtainInstance()
        .bindParkingMarker(markerView, parkingBean, distance)

    // zIndex 14 puts the popup above the list markers at 12, at the same position as the tapped
    // marker.
    val popMarker = aMap.addMarker(
        MarkerOptions()
            .position(marker.position)
            .title(marker.title)
            .icon(BitmapDescriptorFactory.fromView(markerView))
            .anchor(0.01f, .7878f)
            .zIndex(14f)
    )
    popMarker.isVisible = true
    if (isFirstShow) {
        // The exit animation runs only on a first show; routeDistance passes false.
        MarkerAnimator.startExitAnimation(popMarker)
    }
    return popMarker
}

fun RewardParkingActivity.startSearchRoute(marker: Marker) {
    clearRoute()
    val end = marker.position
    searchRoute(end)

}

fun RewardParkingActivity.searchRoute(endLatLng: LatLng) {
    if (AppPreferences2.lat.isEmpty()) return
    val start = LatLng(AppPreferences2.lat.toDouble(), AppPreferences2.lng.toDouble())
    val pair = mAMap.pairPoints(start, endLatLng)
    // A new planner is made on each search, and its distance callback feeds routeDistance.
    mRouteResultListener = RoutePlanner(this, this.mAMap, { routeDistance(it) })
    this.mAMap.initRoute(this, mRouteResultListener!!, pair.first, pair.second)

}

/**
 * 路径规划距离回调
 */
fun RewardParkingActivity.routeDistance(distance: String) {
    // parkingMarker must be set before this route callback runs, or the non-null assertions below
    // throw.
    val parkingBean: MapParkingBean =
        Gson().fromJson(parkingMarker!!.title, MapParkingBean::class.java)
    // A bean with parkingKind 10 gets no popup, and nearMarker stays visible.
    if (parkingBean.parkingKind == 10) {
        return
    }
    nearMarker?.isVisible = false

    clickedMarker = showPopMarker(mAMap, false, parkingMarker!!, distance)
    // Kept in markerList so clearPopMarker later removes it and recycles its icon.
    markerList.add(clickedMarker)
}

fun RewardParkingActivity.clearMap() {
    clearPopMarker()
    parkingMarker?.apply {
        remove()
        options.icon?.recycle()
    }
    parkingMarker = null
    // The map is cleared only after popups and parkingMarker have had their icons recycled.
    mAMap.clear()
}

/**
 * 释放高德地图: the markers, popups and route are removed before the map is cleared.
 */
fun RewardParkingActivity.releaseMap() {
    clearRoute()
    clearMap()
}
