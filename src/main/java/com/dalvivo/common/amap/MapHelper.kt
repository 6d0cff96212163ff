/*
 * Keeps one bound AMap in the companion and exposes static helpers for markers, click and location
 * listeners, route searches and polygons. bindMap must run before any helper that touches the map,
 * because mAMap is lateinit and reading it unset throws UninitializedPropertyAccessException.
 * Marker lists flow from MarkerInfo through createMarkerOptions and createMarkerView: the view is
 * inflated by parkingType through MarkerViewFactory, filled with count and description, and the
 * whole MarkerInfo rides along as JSON in the marker title. Routing takes two steps:
 * newRouteListener builds a RouteResultListener over the bound map, then searchRoute starts an
 * asynchronous walk or drive query that reports to it.
 */
package com.dalvivo.common.amap

import android.content.Context
import android.location.Location
import android.view.View
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polygon
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.RouteSearch
import com.dalvivo.base.util.JsonUtils
import com.dalvivo.common.R
import com.dalvivo.common.amap.helper.addCarMarker
import com.dalvivo.common.amap.helper.addParkingPolyBar
import com.dalvivo.common.amap.helper.showCarMarkerPop
import com.dalvivo.common.amap.helper.showParkingMarkerPop
import com.dalvivo.common.amap.route.RouteResultListener

/**
 * 高德地图相关的Helper，是对com.dalvivo.common.amap包下其他API的总集合
 */
class MapHelper {

    companion object {

        /** The companion itself, for callers that reach the helpers as MapHelper.api. */
        val api: Companion
            get() = this
        /**
         * Set only by bindMap. Rebinding redirects every later helper call, and every listener
         * built afterwards by newRouteListener, to the new map.
         */
        private lateinit var mAMap: AMap

        fun bindMap(aMap: AMap) {
            mAMap = aMap
        }

        fun setShowMyLocation(isShow: Boolean) {
            // Reads the current style so its other settings are kept, changes only the show flag,
            // and writes it back through the setter.
            mAMap.myLocationStyle = mAMap.myLocationStyle.showMyLocation(isShow)
        }

        fun setMyLocationListener(callback: (Location) -> Unit) {
            // Each listener setter installs a fresh adapter around the lambda. A later call
            // replaces the earlier listener instead of adding a second one.
            mAMap.setOnMyLocationChangeListener(MyLocationAdapter(callback))
        }

        fun addMarker(activity: Context, position: LatLng): Marker {
            return mAMap.addCarMarker(activity, position)
        }

        fun setMarkerClickListener(click: (Marker) -> Unit) {
            mAMap.setOnMarkerClickListener(MarkerClickAdapter(click))
        }

        fun setMapClickListener(click: () -> Unit) {
            mAMap.setOnMapClickListener(MapClickAdapter(click))
        }

        fun setInfoWindowClickListener(click: (Marker) -> Unit) {
            mAMap.setOnInfoWindowClickListener(InfoWindowClickAdapter(click))
        }

        fun updateMarkerDistance(context: Context, marker: Marker, distance: String) {
            mAMap.showCarMarkerPop(context, marker, distance)
        }

        fun updateMarkerTips(activity: Context, marker: Marker, tipText: String) {
            mAMap.showParkingMarkerPop(activity, marker, tipText)
        }

        // 判断点位是否在可用范围内
        fun isWithinRange(startLatLng: LatLng, endLatLng: LatLng): Boolean {
            // calculateLineDistance gives straight-line metres and the bound is inclusive. Points
            // 999.9 m apart return true and points 1000.1 m apart return false. Road distance
            // plays no part.
            return AMapUtils.calculateLineDistance(startLatLng, endLatLng) <= 1000
        }

        /**
         * RouteSearch.FromAndTo needs service-side LatLonPoint values, so each map LatLng is
         * copied field by field with latitude first.
         */
        fun toLatLonPoints(startLatLng: LatLng, endLatLng: LatLng): Pair<LatLonPoint, LatLonPoint> {
            val startLatLonPoint = LatLonPoint(
                startLatLng.latitude,
                startLatLng.longitude
            )
            val endLatLonPoint = LatLonPoint(
                endLatLng.latitude,
                endLatLng.longitude
            )
            return startLatLonPoint to endLatLonPoint
        }

        fun searchRoute(
            context: Context,
            routeResultListener: RouteResultListener,
            startLatLonPoint: LatLonPoint,
            endLatLonPoint: LatLonPoint,
            isCloseEnough: Boolean
        ) {
            // A new RouteSearch is made on every call. Its result arrives asynchronously on the
            // given listener, so that listener must already exist before the search starts.
            val routeSearch = RouteSearch(context)
            routeSearch.setRouteSearchListener(routeResultListener)
            val fromAndTo = RouteSearch.FromAndTo(
                startLatLonPoint,
                endLatLonPoint
            )
            // Close enough to walk: a walking route; otherwise a driving one.
            if (!isCloseEnough) {
                // Only the mode value 2 is chosen here. The two nulls and the empty string leave
                // the remaining drive-query options unset.
                val query = RouteSearch.DriveRouteQuery(
                    fromAndTo,
                    2,
                    null,
                    null,
                    ""
                )
                routeSearch.calculateDriveRouteAsyn(query)
            } else {
                val query = RouteSearch.WalkRouteQuery(
                    fromAndTo
                )
                routeSearch.calculateWalkRouteAsyn(query)
            }
        }

        /**
         * Passes the currently bound map to the listener. Nullable options stay null when omitted,
         * which leaves those choices to RouteResultListener; the callback receives a String.
         */
        fun newRouteListener(
            context: Context,
            walkMode: Boolean = false,
            animated: Boolean = false,
            trafficEnabled: Boolean? = null,
            preferHighway: Boolean? = null,
            dashedLine: Boolean? = null,
            onRouteResultListener: ((String) -> Unit)? = null
        ): RouteResultListener {
            return RouteResultListener(
                context,
                mAMap,
                walkMode,
                animated,
                trafficEnabled,
                preferHighway,
                dashedLine,
                onRouteResultListener)
        }

        /**
         * All options are built before one batch addMarkers call. The false argument keeps the
         * camera from moving to fit the new markers.
         */
        fun addMarkers(activity: Context, markerList: List<MarkerInfo>): MutableList<Marker>? {
            val markerOptionList = arrayListOf<MarkerOptions>()
            markerList.forEach {
                val markerOptions = createMarkerOptions(activity, it)
                markerOptionList.add(markerOptions)
            }
            return mAMap.addMarkers(markerOptionList, false)
        }

        private fun createMarkerOptions(
            context: Context,
            markerInfo: MarkerInfo
        ): MarkerOptions {
            // Serialising MarkerInfo into the title keeps the marker's data with it, so click
            // handlers can read it back from marker.title. The snippet is always empty.
            val markerInfoJson = JsonUtils.toJson(markerInfo)
            // Types 2 to 6 keep the default anchor and z-index. Any other value, such as 1,
            // anchors at the view's left edge about 79% down its height (0, 0.7878) and draws at
            // z-index 12.
            return when (markerInfo.parkingType) {
                // 这些类型使用默认锚点和层级
                2, 3, 4, 5, 6 ->
                    MarkerOptions()
                        .position(LatLng(markerInfo.parkingLat, markerInfo.parkingLon))
                        .icon(
                            BitmapDescriptorFactory
                                .fromView(createMarkerView(context, markerInfo))
                        )
                        .title(markerInfoJson)
                        .snippet("")
                else -> {
                    MarkerOptions()
                        .position(LatLng(markerInfo.parkingLat, markerInfo.parkingLon))
                        .icon(
                            BitmapDescriptorFactory
                                .fromView(createMarkerView(context, markerInfo))
                        )
                        .title(markerInfoJson)
                        .snippet("")
                        .anchor(0f, 0.7878F)
                        .zIndex(12f)
                }
            }
        }

        /**
         * tv_count and tv_desc are looked up as nullable, so layouts that lack them are simply
         * left unfilled. Type 2 shows "指定网点" and every other type shows "选择充电网点".
         */
        private fun createMarkerView(context: Context, markerInfo: MarkerInfo): View {
            val type = markerInfo.parkingType
            val marker = inflateMarker(context, type)
            val tvCount = marker.findViewById<TextView?>(R.id.tv_count)
            val tvDesc = marker.findViewById<TextView?>(R.id.tv_desc)
            tvCount?.text = markerInfo.useParkPlaceCount.toString()
            tvDesc?.text = if (type == 2) "指定网点" else "选择充电网点"
            return marker
        }

        private fun inflateMarker(context: Context, integer: Int?): View {
            return MarkerViewFactory.createView(context, integer)
        }

        fun clearMap() {
            // Removes every overlay from the map, including markers added by addMarkers and
            // polygons from addPolygon.
            mAMap.clear()
        }

        private class MarkerClickAdapter(private val click: (Marker) -> Unit) :
            AMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker): Boolean {
                click(marker)
                // Returning true consumes the click, so AMap's default marker-click handling does
                // not run after the callback.
                return true
            }
        }

        /**
         * The map-wide info window adapter is cleared even when marker is null, and this affects
         * every marker. For a real marker, the window is hidden and the icon bitmap is recycled
         * before removal, so the marker must not be used afterwards.
         */
        fun removeMarker(marker: Marker?) {
            // 解绑infoWindow View
            mAMap.setInfoWindowAdapter(null)
            marker?.run {
                hideInfoWindow()
                // 清空图标
                options.icon?.run {
                    recycle()
                }
                remove()
            }
        }

        fun addPolygon(activity: Context, coordinateList: List<LatLng?>): Polygon {
            // Null coordinates are dropped and the remaining points keep their order. For example,
            // [A, null, B, C] becomes [A, B, C].
            return mAMap.addParkingPolyBar(activity, coordinateList.filterNotNull().toMutableList())
        }

        private class MyLocationAdapter(private val callback: (Location) -> Unit) :
            AMap.OnMyLocationChangeListener {
            override fun onMyLocationChange(location: Location) {
                callback(location)
            }
        }

        private class InfoWindowClickAdapter(private val click: (Marker) -> Unit) :
            AMap.OnInfoWindowClickListener {
            override fun onInfoWindowClick(marker: Marker) {
                click(marker)
            }
        }

        private class MapClickAdapter(private val click: () -> Unit) : AMap.OnMapClickListener {
            override fun onMapClick(latLng: LatLng?) {
                // The tapped LatLng is discarded, so the callback only signals that a tap
                // happened.
                click()
            }
        }
    }
}
