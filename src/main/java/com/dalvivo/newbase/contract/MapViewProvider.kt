package com.dalvivo.newbase.contract

import com.amap.api.maps.MapView

/**
 * 地图页面提供 MapView 的约定。
 */
interface MapViewProvider {
    /**
     * Nullable, so callers must handle a page that returns no MapView.
     */
    fun getMapView(): MapView?
}
