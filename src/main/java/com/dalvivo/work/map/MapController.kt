/*
 * Wraps one AMap and forwards its camera, marker, info-window, location and map-click events to
 * Kotlin lambdas through small private adapter classes. Most methods use the nullable map through
 * safe calls, so they do nothing after release() drops it. createRouteListener and addPolygon use
 * map!! and throw at that point. For routes, createRouteListener builds a RoutePlanner on the map,
 * toLatLonPoints converts the endpoints, and searchRoute starts an asynchronous drive or walk
 * query whose result goes to that planner. addMarkers attaches each MarkerInfo to its marker, and
 * removeMarkers removes markers and recycles their icons.
 */
package com.dalvivo.work.map

import android.content.Context
import android.location.Location
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polygon
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.RouteSearch
import com.dalvivo.common.amap.MarkerInfo
import com.dalvivo.common.amap.helper.addCarMarker
import com.dalvivo.common.amap.helper.addParkingPolyBar
import com.dalvivo.common.amap.helper.addTakeMarker
import com.dalvivo.common.amap.helper.showCarMarkerPop
import com.dalvivo.common.amap.helper.showParkingMarkerCountdownPop
import com.dalvivo.common.amap.helper.showParkingMarkerPop
import com.dalvivo.work.amap.marker.MarkerOptionsFactory
import com.dalvivo.work.marker.extension.setMarkerInfo
import com.dalvivo.work.route.RoutePlanner

class MapController(aMap: AMap) {
    /**
     * Nullable so that release() can drop the reference. Later calls then go through safe calls or
     * fail on !!.
     */
    private var map: AMap? = null

    init {
        if (map == null) {
            map = aMap
        }
    }


    /**
     * Passes on only the final target. onCameraChange is left empty, so positions in the middle of
     * a pan or animation are ignored.
     */
    private class CameraChangeAdapter(private val callback: (LatLng) -> Unit): AMap.OnCameraChangeListener{
        override fun onCameraChange(position: CameraPosition?) {

        }

        override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
            callback(cameraPosition.target)
        }

    }


    private class MarkerClickAdapter(private val callback: (Marker) -> Unit): AMap.OnMarkerClickListener{
        override fun onMarkerClick(marker: Marker): Boolean {
            callback(marker)
            // Returning true tells the SDK the click is handled, so its default marker-click
            // behaviour is skipped and the callback decides what happens.
            return true
        }
    }

    private class InfoWindowClickAdapter(private val callback: (Marker) -> Unit): AMap.OnInfoWindowClickListener{
        override fun onInfoWindowClick(marker: Marker) {
            callback(marker)
        }
    }


    fun getMap(): AMap? {
        return map
    }

    fun clearMap() {
        map?.clear()
    }

    /**
     * Clears overlays before dropping the map. After this, getMap() returns null.
     */
    fun release() {
        clearMap()
        map = null
    }

    /*********************** 添加监听 **********************/

    fun setCameraChangeListener(cameraChange: (LatLng) -> Unit) {
        // Each setter installs a new adapter, which replaces the map's earlier listener of the
        // same kind.
        map?.setOnCameraChangeListener(CameraChangeAdapter(cameraChange))
    }

    fun setMyLocationListener(callback: (Location) -> Unit) {
        map?.setOnMyLocationChangeListener(MyLocationAdapter(callback))
    }


    fun setMarkerClickListener(click: (Marker) -> Unit) {
        map?.setOnMarkerClickListener(MarkerClickAdapter(click))
    }


    fun setInfoWindowClickListener(click: (Marker) -> Unit) {
        map?.setOnInfoWindowClickListener(InfoWindowClickAdapter(click))
    }

    fun setMapClickListener(click: () -> Unit) {
        map?.setOnMapClickListener(MapClickAdapter(click))
    }


    fun moveCamera(latLng: LatLng, zoom: Float? = null) {
        map?.run {
            // Animates rather than jumps. A null zoom falls back to level 15.
            animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom ?: 15f))
        }


    }

    /**
     * 是否在一公里以内
     */
    fun isWithinDistance(startLatLng: LatLng, endLatLng: LatLng): Boolean {
        // Straight-line distance in metres. For example, 1000.0 counts as within range and 1000.1
        // does not.
        return AMapUtils.calculateLineDistance(startLatLng, endLatLng) <= 1000
    }


    /****************************** 路线规划**********************************/
    fun createRouteListener(
        context: Context,
        walkMode: Boolean = false,
        showLine: Boolean = false,
        showTraffic: Boolean? = null,
        showArrow: Boolean? = null,
        cameraFollow: Boolean? = null,
        distanceCallback: ((distance: String)->Unit)? = null
    ): RoutePlanner {
        // map!! throws NullPointerException if this is called after release().
        return RoutePlanner(
            context,
            map!!,
            walkMode,
            showLine,
            showTraffic,
            showArrow,
            cameraFollow,
            distanceCallback
        )
    }


    fun searchRoute(
        context: Context,
        routeResultListener: RoutePlanner,
        startPoint: LatLonPoint,
        endPoint: LatLonPoint,
        isWalk: Boolean
    ) {
        // A new RouteSearch is made for each call, and the planner receives the result
        // asynchronously through its listener callbacks.
        RouteSearch(context).apply {
            setRouteSearchListener(routeResultListener)
            val fromAndTo = RouteSearch.FromAndTo(startPoint, endPoint)
            if (!isWalk) {
                // route mode 2
                val query = RouteSearch.DriveRouteQuery(
                    fromAndTo,
                    2,
                    null,
                    null,
                    ""
                )
                // No pass-by points, no avoid polygons and an empty avoid-road string are sent
                // with the query.
                calculateDriveRouteAsyn(query)
            } else {
                // A walk query takes only the start and end points.
                val query = RouteSearch.WalkRouteQuery(fromAndTo)
                calculateWalkRouteAsyn(query)
            }
        }

    }

    fun toLatLonPoints(
        startLatLng: LatLng,
        endLatLng: LatLng
    ): Pair<LatLonPoint, LatLonPoint> {
        // Latitude and longitude keep their order, so the pair can go straight into searchRoute.
        val startPoint = LatLonPoint(startLatLng.latitude, startLatLng.longitude)
        val endPoint = LatLonPoint(endLatLng.latitude, endLatLng.longitude)
        return startPoint to endPoint
    }


    companion object

    /****************** 停车场 ********************/

    fun addPolygon(context: Context,latLngList: List<LatLng>): Polygon {

        // The list is copied into a mutable list for the helper. map!! throws after release().
        return map!!.addParkingPolyBar(context, latLngList.toMutableList())
    }

    fun addMarker(context: Context, latLng: LatLng): Marker? {
        return map?.addTakeMarker(context, latLng)
    }

    /**
     * 数据点列表
     */
    fun addMarkers(context: Context, parkingList: List<MarkerInfo>): List<Marker>? {
        // Builds one options entry per MarkerInfo in input order, so marker i in the result
        // belongs to parkingList[i].
        val options = ArrayList<MarkerOptions>()

        for (parking in parkingList) {
            options.add(buildMarkerOptions(context, parking))
        }

        // false keeps the camera where it is instead of moving it to the new markers.
        map?.addMarkers(options, false)?.let { list ->
            if (list.isNotEmpty()){
                // Walks parkingList with a counter that indexes the returned markers. This relies
                // on both lists having the same length and order.
                var i = 0
                for (parking in parkingList){
                    list[i].let {
                        // 添加 自定义 ParkingMarkerInfo
                        it.setMarkerInfo(parking)
                        // A null infoWindowEnable means the info window stays disabled.
                        it.setInfoWindowEnable(parking.infoWindowEnable ?: false)
                    }
                    i++
                }
                return list
            }
        }
        // Reached when the map is released, when the SDK returns null, or when no markers were
        // added, for example when parkingList is empty.
        return null
    }


    private fun buildMarkerOptions(
        context: Context,
        parking: MarkerInfo
    ): MarkerOptions {
        // A fresh factory builds the options for each marker.
        return MarkerOptionsFactory().createMarkerOptions(context,parking)
    }


    fun removeMarkers(markers: List<Marker?>?) {
        markers?.forEach {
            it?.remove()
            // The icon bitmap is recycled after removal, so it must not be shared with markers
            // that are still shown. Null entries are skipped.
            it?.options?.icon?.recycle()
            it?.hideInfoWindow()
        }
    }



    fun addPositionMarker(context: Context, latLng: LatLng): Marker? {
        return map?.addCarMarker(context, latLng)
    }


    fun showDistance(context: Context, marker: Marker, distance: String) {
        map?.showCarMarkerPop(context, marker, distance)
    }

    fun showTips(context: Context, marker: Marker, tips: String, @LayoutRes layoutId: Int? = null) {
        map?.let {
            it.showParkingMarkerPop(
                context,
                marker,
                tips,
                layoutId
            )
        }
    }

    fun showInfoWindow(context: Context,marker: Marker, time: Long,callback: (TextView) -> Unit) {
        map?.let {
            it.showParkingMarkerCountdownPop(
                context,
                marker,
                time,
                callback
            )
        }
    }

    /**
     * 是否显示自己位置
     */
    fun showMyLocation(show: Boolean) {
        // Reads the current style, sets the show flag and writes the style back. If the map has no
        // style yet, nothing changes.
        map?.run { myLocationStyle?.showMyLocation(show)?.let { myLocationStyle = it } }
    }


    private class MyLocationAdapter(private val callback: (Location) -> Unit): AMap.OnMyLocationChangeListener{
        override fun onMyLocationChange(location: Location) {
            callback(location)
        }
    }

    private class MapClickAdapter(private val callback: () -> Unit): AMap.OnMapClickListener{
        /**
         * The tapped position is dropped, and the callback gets no arguments.
         */
        override fun onMapClick(latLng: LatLng?) {
            callback()
        }

    }
}
