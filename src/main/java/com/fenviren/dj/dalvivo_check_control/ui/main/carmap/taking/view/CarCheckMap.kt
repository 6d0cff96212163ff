/*
 * Extension functions on CarCheckMapActivity that set up its AMap, report where the camera
 * settles, and turn a coordinate into a readable address. initMap applies the style, UI settings
 * and location marker. It adds a car marker only when the activity already holds a car position,
 * then registers the activity for location updates. setOnCameraChangeListener hands each resting
 * camera target to a caller-supplied lambda. getAddress runs an asynchronous reverse-geocode
 * query. Its callback writes the activity's selectedAddress field and the tv_address TextView
 * together, so the two always hold the same value.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view

import android.widget.TextView

import com.amap.api.maps.AMap
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.addCarMarker
import com.fenviren.dj.dalvivo_check_control.common.extra.initLocationMarker
import com.fenviren.dj.dalvivo_check_control.common.extra.initMapUISettings
import com.fenviren.dj.dalvivo_check_control.common.extra.setAMapStyle

fun CarCheckMapActivity.initMap() {
    mAMap.apply {
        val map = this
        setAMapStyle()
        initMapUISettings()
        initLocationMarker()
        // When mCarLatLng is null no marker is added, and mCarMarker keeps whatever it held
        // before.
        mCarLatLng?.let {
            mCarMarker = map.addCarMarker(mContext, it)
        }
        // this@initMap is the activity rather than the map, so CarCheckMapActivity must implement
        // AMap.OnMyLocationChangeListener.
        setOnMyLocationChangeListener(this@initMap)
    }
}

// 设置地图视角变化监听
fun CarCheckMapActivity.setOnCameraChangeListener(cameraChange: (LatLng) -> Unit) {
    mAMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
        // Only the final camera position is forwarded, so a drag produces one callback with the
        // target at the screen centre.
        override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
            cameraChange(cameraPosition.target)
        }

        // Intermediate positions during a gesture are ignored.
        override fun onCameraChange(position: CameraPosition?) {

        }

    })
}

// 根据经纬度获取地址
fun CarCheckMapActivity.getAddress(latLng: LatLng) {
    // A new GeocodeSearch and listener is created per call, so if calls overlap, the TextView
    // shows whichever response arrives last.
    val geocodeSearch =
        GeocodeSearch(mContext)

    //设置回调监听
    geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
        override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
            // rCode is not examined; a null result or missing address sets selectedAddress to null
            // and clears the TextView.
            selectedAddress = if (result == null || result.regeocodeAddress == null) null else result.regeocodeAddress.formatAddress
            findViewById<TextView>(R.id.tv_address).text = selectedAddress
        }

        override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {

        }
    })

    // 获取地址模式 autonavi
    val query =
        RegeocodeQuery(LatLonPoint(latLng.latitude, latLng.longitude), 200F, "autonavi")
    // 异步查询地址信息
    geocodeSearch.getFromLocationAsyn(query)
}
