/*
 * Adds an AMap view to the MVVMP activity. initView fetches the MapView from getMapView and
 * configures it, and the activity forwards create, pause, resume, save-state and destroy to it. As
 * the location listener it keeps the latest fix and centers the camera on the first one only,
 * while moveToLocation recenters on demand.
 */
package com.dalvivo.newbase.activity

import android.location.Location
import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.dalvivo.base.StringTracker
import com.dalvivo.newbase.contract.MapViewProvider
import com.dalvivo.newbase.map.initLocationMarker
import com.dalvivo.newbase.map.initMapUISettings
import com.dalvivo.newbase.map.setAMapStyle
import com.dalvivo.newbase.model.SuperBaseModel
import com.dalvivo.newbase.view.BaseViewDelegate
import com.dalvivo.newbase.viewmodel.BaseViewModel

/**
 * 封装了地图逻辑的MVVMP Activity基类
 */
abstract class BaseMapMVVMPActivity<VB : ViewBinding, VD : BaseViewDelegate<VB>, M : SuperBaseModel, VM : BaseViewModel<M>> :
    BaseMVVMPActivity<VB, VD, M, VM>(),
    MapViewProvider, AMap.OnMyLocationChangeListener {


    private var mapView: MapView? = null

    private var location: LatLng? = null

    private var locationCentered = false

    private fun centerOnLocation() {
        // Does nothing until both a map and a fix exist; it then pans to the fix with animation
        // and sets zoom 15.
        mapView?.let {
            location?.let { l ->
                val aMap: AMap = it.map
                aMap.animateCamera(CameraUpdateFactory.newLatLng(l))
                aMap.moveCamera(CameraUpdateFactory.zoomTo(15f))
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // super.onCreate calls initView, which assigns mapView, so the map view only receives
        // onCreate because this line follows the super call.
        mapView?.onCreate(savedInstanceState)
    }

    /**
     * 初始化View
     */
    override fun initView() {
        mapView = getMapView()
        setupMap()
    }

    /**
     * 地图配置
     */
    private fun setupMap() {
        val mv = mapView ?: return
        val aMap = mv.map
        aMap.setAMapStyle()
        aMap.initMapUISettings()
        aMap.initLocationMarker()
        aMap.setOnMyLocationChangeListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView?.onDestroy()
    }


    override fun onMyLocationChange(location: Location?) {
        // A null fix is only tracked, and the stored location and centering state stay unchanged.
        if (location == null) {
            StringTracker.track("定位失败")
            return
        }
        val locationNew = LatLng(location.latitude, location.longitude)
        if (locationNew != this.location) {
            this.location = locationNew
        }
        // Later fixes update the location but leave the camera alone until moveToLocation is
        // called.
        if (!locationCentered) {
            locationCentered = true
            centerOnLocation()
        }
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }

    /**
     * Null until the first non-null fix arrives.
     */
    fun toMapLocation(): LatLng? = location

    open fun moveToLocation() {
        centerOnLocation()
    }

    companion object
}
