/*
 * AMap extension helpers that set the map style, UI controls and my-location marker, plus one that
 * moves the camera to a saved coordinate at zoom 15.
 */
package com.dalvivo.newbase.map

import android.graphics.Color
import android.os.Environment
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MyLocationStyle
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.newbase.R

fun AMap.initLocation() {
    val latitude = AppPreferences.instance.getLat().toDouble()
    val longitude = AppPreferences.instance.getLng().toDouble()
    val location = LatLng(latitude, longitude)
    // The zoom is set at once, before the animated pan to the saved point.
    moveCamera(CameraUpdateFactory.zoomTo(15f))
    animateCamera(CameraUpdateFactory.newLatLng(location))
}

fun AMap.initLocationMarker() {
    val myLocationStyle = MyLocationStyle()
    // 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
    myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER)
    // Location updates every 2000 ms, and the transparent stroke and fill below hide the accuracy
    // circle around the icon.
    myLocationStyle.interval(2000)
    // 设置蓝点精度圈的边框颜色的方法
    myLocationStyle.strokeColor(Color.TRANSPARENT)
    myLocationStyle.radiusFillColor(Color.TRANSPARENT)
    // 设置定位蓝点的Style
    myLocationStyle.myLocationIcon(
        BitmapDescriptorFactory.fromResource(R.drawable.ic_user_marker)
    )
    this.myLocationStyle = myLocationStyle
}

fun AMap.initMapUISettings() {
    uiSettings.apply {
        isZoomControlsEnabled = false
        isScaleControlsEnabled = false
        isRotateGesturesEnabled = false
        isTiltGesturesEnabled = false
    }
    // Turns on the my-location layer, which produces the updates delivered to
    // OnMyLocationChangeListener.
    isMyLocationEnabled = true
}

fun AMap.setAMapStyle() {
    setMapCustomEnable(true)
    // 自定义样式文件放在外部存储的 map_style 目录下
    val path: String =
        Environment.getExternalStoragePublicDirectory("map_style")
            .path + "/style.data"
    // Custom styling is enabled before the style file path is applied.
    setCustomMapStylePath(path)
}
