/*
 * Turns a latitude and longitude into a formatted address using AMap reverse geocoding, and
 * returns it asynchronously through a callback. Each request builds its own GeocodeSearch and
 * listener, and the companion also keeps a reference to the latest search.
 */
package com.dalvivo.work.map.util

import android.content.Context
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult

/**
 * 地址解析工具类
 */

class GeocodeHelper {

    companion object {
        // 地址解析
        private var geocodeSearch: GeocodeSearch? = null

        fun reverseGeocode(context: Context, lat: Double, lon: Double, backAddress: (String?) -> Unit) {
            // Each call gets its own GeocodeSearch, built on the application Context.
            val search = GeocodeSearch(context.applicationContext)
            geocodeSearch = search
            // Searches within a 200-metre radius around the point, with the coordinate type given
            // as autonavi.
            val query = RegeocodeQuery(LatLonPoint(lat, lon), 200f, "autonavi")
            // Each request reports only to the callback passed with it.
            search.setOnGeocodeSearchListener(AddressCallbackListener(backAddress))
            search.getFromLocationAsyn(query)
        }

        class AddressCallbackListener(private val backAddress: (String?) -> Unit) :
            GeocodeSearch.OnGeocodeSearchListener {

            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
                // Only result code 1000 reaches the callback, so on any other code the caller
                // hears nothing. A success can still pass null when the result or its address is
                // missing.
                if (rCode == 1000) {
                    backAddress(result?.regeocodeAddress?.formatAddress)
                }
            }

            override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
            }

        }
    }


}
