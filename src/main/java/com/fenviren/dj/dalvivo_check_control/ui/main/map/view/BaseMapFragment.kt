/*
 * Shows parking markers on an AMap map and tracks which one the user has selected. It draws a
 * pop-up for the selection and plans a route to it from the location stored in UserSession. Each
 * marker's title holds a MapParkingBean as JSON, and every click, selection and route step parses
 * it back with Gson. mClickMarker, nearMarker, routeMarker and searchMarkers are shared state, and
 * each step clears the old pop-ups and route before drawing new ones. addMarkersToMap rebuilds
 * every marker and can restore the previous selection by parkingId once the new markers arrive.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.map.view

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.google.gson.Gson
import com.fenviren.dj.dalvivo_check_control.common.extra.addParkingMarker
import com.fenviren.dj.dalvivo_check_control.common.extra.addParkingMarkers
import com.fenviren.dj.dalvivo_check_control.common.extra.initLocationMarker
import com.fenviren.dj.dalvivo_check_control.common.extra.initMapUISettings
import com.fenviren.dj.dalvivo_check_control.common.extra.initRoute
import com.fenviren.dj.dalvivo_check_control.common.extra.pairPoints
import com.fenviren.dj.dalvivo_check_control.common.extra.setAMapStyle
import com.fenviren.dj.dalvivo_check_control.common.extra.showPopMarker
import com.fenviren.dj.dalvivo_check_control.common.route.RoutePlanner
import com.fenviren.dj.dalvivo_check_control.common.util.UserSession
import com.fenviren.dj.dalvivo_check_control.ui.base.fragment.BaseMVVMFragment
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.MapParkingBean
import com.fenviren.dj.dalvivo_check_control.ui.main.map.viewmodel.MapViewModel

// 地图控制器
abstract class BaseMapFragment : BaseMVVMFragment<MapViewModel>() {

    // 高德地图中心点、显示比例
    lateinit var mCenterLatLng: LatLng
    /**
     * Zoom level applied after every camera move to a centre point.
     */
    private val defaultZoom = 15f

    lateinit var mAMap: AMap
    /**
     * Only layerNames[0] passes a null mapType to showPopMarker; any other value passes
     * layerNames[1].
     */
    var layerName = layerNames[0]
    var secondaryLayer: String? = null
    protected var cameraFollow = true
    // 地图图标
    var mClickMarker: Marker? = null
    /**
     * Set by the addParkingMarkers callback in getNearMarker; cleared and its icon recycled in
     * clearSelectedMarker.
     */
    private var selectedMarker: Marker? = null
    protected var nearMarker: Marker? = null
    /**
     * Pop-up carrying the route message from routeDistance; a click on it is not treated as a new
     * selection.
     */
    protected var routeMarker: Marker? = null
        private set
    /**
     * Holds the selection across a rebuild when needsRefresh is set, so restoreSelection can find
     * the same parkingId again.
     */
    private var prevClickMarker: Marker? = null
    // 搜索地点点标识
    protected val searchMarkers = mutableListOf<Marker?>()
    // 周边网点标识
    protected val nearbyMarkers = mutableListOf<Marker>()
    // 路线规划
    private var routeSearch: RoutePlanner? = null
    //跟踪是否需要刷新
    var needsRefresh: Boolean = false
    /**
     * When true, the marker passed to getNearMarker is selected at once and the flag is reset;
     * selectMarker also resets it.
     */
    var pendingSelect = false

    /**
     * Called with the parsed bean of each clicked or restored marker; the default does nothing.
     */
    open fun onParkingSelected(
        parkingId: String,
        parkingKind: Int,
        bonusCarNum: Int?,
        parkingSupplyType: Int?
    ) {}

    open fun onMapStateChanged() {}

    // A tap on the blank map clears the selected parking; subclasses also reset their own views.
    open fun clearSelectedParking() {
        onMapBlankClick()
    }

    // Reloads the nearby parkings around the given point.
    open fun setNearbyList(latitude: Double, longitude: Double) {}

    open fun stopTimer() {}

    companion object LayerNames{
        val layerNames = arrayOf("map", "car_schedule_map")
    }

    /**
     * mCenterLatLng must be set before initLocation, which reads it when no location is stored.
     */
    fun initMap() {
        mAMap.run {
            setAMapStyle()
            initMapUISettings()
            mCenterLatLng = if (UserSession.lat.isEmpty()) cameraPosition.target else LatLng(UserSession.lat.toDouble(), UserSession.lng.toDouble())
            initLocationMarker()
            initLocation()
            setupMarkerClick(this)
        }
    }

    // 清除选中的地点和周围网点标识
    private fun clearSelectedMarker() {
        // The icon is recycled after remove(), so the marker must not be shown again.
        selectedMarker?.run { this.remove();this.options.icon?.recycle() }
        selectedMarker = null
        nearbyMarkers.forEach {
            it.remove()
            it.options.icon?.recycle()
        }
        nearbyMarkers.clear()
    }

    // 搜索地点标识
    fun clearMarkers() {
        searchMarkers.forEach {
            it?.options?.icon?.recycle()
            it?.remove()
        }
        searchMarkers.clear()
        // Both markers live in searchMarkers and have just been removed, so the references are
        // dropped too.
        nearMarker = null
        routeMarker = null
    }

    // 清除规划路线
    private fun cancelRouteSearch() {
        routeSearch?.clearRoutes()
    }

    //刷新地图上的Marker
    private fun refreshClickMarker() {
        try {
            mClickMarker?.run {
                hideInfoWindow()
                // Only a marker already taken off the map is rebuilt from its title JSON; a bad
                // title is swallowed by the catch below.
                if (isRemoved) {
                    val bean = Gson().fromJson(title, MapParkingBean::class.java)
                    // Kind 10 is never re-added. Other kinds drop the old object and add a fresh
                    // parking marker with the current layer and follow setting.
                    if (bean.parkingKind != 10)
                        clearClickMarker().run {
                            mAMap.addParkingMarker(this@BaseMapFragment, bean, cameraFollow, layerName)
                        }
                }
            }
        } catch (e:Exception) {}
    }

    // 清除Marker
    private fun clearClickMarker() {
        mClickMarker?.run {
            hideInfoWindow()
            options.icon?.recycle()
            remove()
        }
        mClickMarker = null
    }

    // 清空上一个Marker
    private fun clearPrevClickMarker(){
        // Hides the window and recycles the icon but does not remove the marker, which
        // resetMarkers may already have cleared.
        prevClickMarker?.run {
            hideInfoWindow()
            options.icon?.recycle()
        }
        prevClickMarker = null
    }

    // 重置标识
    fun resetMarkers() {
        clearMarkers()
        clearSelectedMarker()
        mClickMarker?.run { this.remove();this.options.icon?.recycle() }
        mClickMarker = null
        // Wipes anything left on the map, such as route lines, after the tracked markers are
        // removed one by one.
        mAMap.clear()
    }

    // 地图空白处的单击事件
    open fun onMapBlankClick() {
        // 清除搜索地点标识，清除规划路线标识，
        clearMarkers()
        cancelRouteSearch()
        refreshClickMarker()
        clearPrevClickMarker()
        onMapStateChanged()
    }

    override fun initListener() {
        super.initListener()
        mAMap.run { setOnMapClickListener { clearSelectedParking() } }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearPrevClickMarker() // 清空上一个Marker
        // prevClickMarker is released first, because resetMarkers does not touch it.
        resetMarkers()
    }

    private fun getNearMarker(p:Marker?) {
        selectedMarker = p
        if (pendingSelect) {
            p?.run { selectMarker(this) }
            pendingSelect = false
        }
    }

    /**
     * Titles are parsed without a guard here, so a non-JSON title on a marker would throw inside
     * the listener.
     */
    private fun setupMarkerClick(aMap: AMap) {
        aMap.setOnMarkerClickListener { p ->
            trackEvent("首页-地图", "网点气泡", "点击")
            if (p.title != null){
                val bean = Gson().fromJson(p.title, MapParkingBean::class.java)
                if (bean.parkingKind != 10) { // 判断点击网点是否是规划路径的点
                    // A click on the route pop-up skips the block: the current selection, pop-up
                    // and route stay.
                    if (routeMarker != p) { // 点击非规划路径点
                        refreshClickMarker()
                        cancelRouteSearch() // 取消路线规划搜索
                        clearMarkers() // 清除标记点
                        mClickMarker = p
                        // clearMarkers has just run, so the new pop-up is the only entry in
                        // searchMarkers before the route message arrives.
                        nearMarker = mAMap.showPopMarker(this, true, p, mapType = if (layerName == layerNames[0]) null else layerNames[1])
                        searchMarkers.add(nearMarker) // 添加标识点
                        routeToMarker(aMap, p) // 重新规划路径
                    }
                }else {
                    // Kind 10 gets a route but no pop-up, and routeDistance also returns early for
                    // it.
                    refreshClickMarker()
                    cancelRouteSearch()
                    clearMarkers()
                    mClickMarker = p
                    routeToMarker(aMap, p)
                }
                onMapStateChanged()
                onParkingSelected(bean.parkingId, bean.parkingKind, bean.bonusCarNum, bean.parkingSupplyType)
            }
            // Returning true consumes the click, so AMap does not run its own marker handling.
            true
        }
    }

    // 设置附近网点标识
    private fun getMarkerList(list: MutableList<Marker>) {
        // Receives the whole new marker set from addParkingMarkers, replacing the previous nearby
        // markers.
        nearbyMarkers.clear()
        nearbyMarkers.addAll(list)
        restoreSelection(list)
    }

    // This method restores the selection of the marker if it was selected before
    private fun restoreSelection(list: MutableList<Marker>) {
        if (list.isEmpty()) return
        // Runs once per rebuild; a pending select has priority, and needsRefresh is reset before
        // searching.
        if (!pendingSelect && needsRefresh) {
            needsRefresh = false
            var parkingId: String? = null
            prevClickMarker?.run {
                try {
                    parkingId = Gson().fromJson(this.title, MapParkingBean::class.java).parkingId
                } catch (e:Exception){}
            }
            var selectedParkingId: String? = null
            var selectedMarker: Marker? = null
            for (marker in list) {
                try {
                    selectedParkingId = Gson().fromJson(marker.title, MapParkingBean::class.java).parkingId
                } catch (e:Exception){}
                // If the old parkingId could not be parsed, it stays null; the null check below
                // then stops any selection.
                if (selectedParkingId == parkingId) {
                    selectedMarker = marker
                    break
                }
            }
            if ((selectedParkingId != null) && (parkingId != null) && (selectedMarker != null)) {
                    selectedMarker?.run { this@BaseMapFragment.selectMarker(this) }
            }
            return
        }
    }

    /**
     * Follows the same path as a marker click, but reports the selection before drawing the
     * pop-up.
     */
    fun selectMarker(nearMarker: Marker) {
        refreshClickMarker()
        cancelRouteSearch()
        clearMarkers()
        val bean = Gson().fromJson(nearMarker.title, MapParkingBean::class.java)
        onParkingSelected(bean.parkingId, bean.parkingKind, bean.bonusCarNum, bean.parkingSupplyType)
        mClickMarker = nearMarker
        if (bean.parkingKind != 10) {
            this.nearMarker = mAMap.showPopMarker(this, true, nearMarker, mapType = if (layerName == layerNames[0]) null else layerNames[1])
            searchMarkers.add(this.nearMarker)
        }
        routeToMarker(mAMap, nearMarker)
        pendingSelect = false
    }
    // 初始化地图，把上次定位地点显示在地图中心
    fun AMap.initLocation() {
        // When a location is stored, the camera goes to it; otherwise it goes to the current
        // camera target saved in mCenterLatLng.
        if (UserSession.lat.isEmpty()) {
            animateCamera(CameraUpdateFactory.newLatLng(mCenterLatLng)) //设置定位地点到地图中心
        } else {
            animateCamera(CameraUpdateFactory.newLatLng(LatLng(UserSession.lat.toDouble(), UserSession.lng.toDouble()))) //设置定位地点到地图中心
        }
        // The zoom is applied with moveCamera right after the animated pan, so a call to either
        // helper always ends at defaultZoom.
        moveCamera(CameraUpdateFactory.zoomTo(defaultZoom))
    }
    fun AMap.moveMapToCenter(latLng: LatLng) {
        animateCamera(CameraUpdateFactory.newLatLng(latLng))
        moveCamera(CameraUpdateFactory.zoomTo(defaultZoom))
    }
    // 添加网点标记
    fun addMarkersToMap(list: MutableList<MapParkingBean>?) {
        // Only a rebuild flagged by needsRefresh keeps the clicked marker for restoreSelection;
        // other rebuilds release it.
        if (needsRefresh) {
            prevClickMarker = mClickMarker
        }else{
            clearPrevClickMarker()
        }
        resetMarkers()

        // The two callbacks receive the near marker and the full marker list after the markers are
        // added.
        mAMap.addParkingMarkers(this, list, cameraFollow, layerName, { p -> getNearMarker(p) }, { p -> getMarkerList(p) })
    }
    // 计算上次定位地点到目标点的规划路线，并显示
    private fun searchRoute(aMap: AMap, lng: LatLng) {
        // Without a stored location there is no start point, so no route is planned.
        if (UserSession.lat.isEmpty() || UserSession.lng.isEmpty()) return
        // pairPoints turns the stored location and the target into the start and end points passed
        // to initRoute.
        val pair = aMap.pairPoints(LatLng(UserSession.lat.toDouble(), UserSession.lng.toDouble()), lng)
        activity?.run {
            // The planner is kept in routeSearch so a later cancelRouteSearch can clear its
            // routes. Without an attached activity, no route is planned.
            RoutePlanner(this@run, aMap, { msg -> routeDistance(msg)}).apply {
                    routeSearch = this
                    aMap.initRoute(this@run , this, pair.first, pair.second) }
        }
    }

    private fun routeToMarker(aMap: AMap, p: Marker) {
        cancelRouteSearch() // 取消之前的规划路线
        searchRoute(aMap, p.position) // 重新规划计算之间的规划路线
    }

    /**
     * Route callback: msg is shown on a new pop-up that replaces the plain nearMarker pop-up.
     */
    private fun routeDistance(msg:String) {
        val entity = Gson().fromJson(mClickMarker!!.title, MapParkingBean::class.java)
        if (entity.parkingKind == 10) {
            return
        }
        nearMarker?.run { this.remove() }
        // Added to searchMarkers, so the next clearMarkers removes it along with the other
        // pop-ups.
        routeMarker = mAMap.showPopMarker(this, false, mClickMarker!!, msg, if (layerName == layerNames[0]) null else layerNames[1])
        searchMarkers.add(routeMarker)
    }
}
