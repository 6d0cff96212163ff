/*
 * Holds the route parameters that the map intent builders read through protected getters, and
 * setDestination replaces all four at once. Because AmapNavi and BaiduMapNavi are objects, each
 * keeps a single copy for the whole process, and the last setDestination call wins.
 */
package com.dalvivo.work.widget.dialog.navi

import com.amap.api.maps.model.LatLng

abstract class NavigationParams {
    /**
     * The builders compare this only against MODE_DRIVING; any other value produces the walking
     * variant.
     */
    private var naviMode: Int = MODE_DRIVING
    private var startPoint: LatLng? = null
    private var destPoint: LatLng? = null
    private var parkingName: String? = null

    fun setDestination(latLng: LatLng, naviMode: Int, parkingName: String, destPoint: LatLng?) {
        this.startPoint = latLng
        this.naviMode = naviMode
        this.parkingName = parkingName
        this.destPoint = destPoint
    }

    protected fun getStartPoint(): LatLng? {
        return startPoint
    }

    protected fun getDestPoint(): LatLng? {
        return destPoint
    }

    protected fun getParkingName(): String? {
        return parkingName
    }

    protected fun getNaviMode(): Int {
        return naviMode
    }

    companion object {
        /**
         * 驾车导航，其他值为步行
         */
        const val MODE_DRIVING = 1
    }
}
