package com.fenviren.dj.dalvivo_check_control.common.map

import android.content.Context
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult

class GeocodeManager {
    companion object {
        /**
         * 高德地图逆地址编码
         */
        fun reverseGeocode(
            context: Context,
            latitude: Double,
            longitude: Double,
            backAddress: (String?) -> Unit
        ) {
            // A separate search object is built for every call from that caller's context.
            val search: GeocodeSearch? = GeocodeSearch(context)
            // Searches within 200 metres of the point, using the AMap coordinate system.
            val query = RegeocodeQuery(
                LatLonPoint(latitude, longitude),
                200f,
                GeocodeSearch.AMAP
            )
            search?.getFromLocationAsyn(query)
            // Each call's search object has its own listener, so a result goes to the callback of
            // the call that started it.
            search?.setOnGeocodeSearchListener(object :
                GeocodeSearch.OnGeocodeSearchListener {
                override fun onRegeocodeSearched(
                    result: RegeocodeResult?,
                    mCode: Int
                ) {
                    // Code 1000 passes the address to the callback; any other code passes null.
                    if (1000 == mCode) {
                        backAddress.invoke(result?.regeocodeAddress?.formatAddress)
                    } else {
                        backAddress.invoke(null)
                    }
                }

                override fun onGeocodeSearched(result: GeocodeResult?, mCode: Int) {}
            })
        }

    }
}
