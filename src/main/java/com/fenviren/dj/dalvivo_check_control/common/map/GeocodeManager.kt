package com.fenviren.dj.dalvivo_check_control.common.map

import android.content.Context
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult

class GeocodeManager {
    companion object {
        private var search: GeocodeSearch? = null

        /**
         * 高德地图逆地址编码
         */
        fun reverseGeocode(
            context: Context,
            latitude: Double,
            longitude: Double,
            backAddress: (String?) -> Unit
        ) {
            // The search object is built once from the first caller's context and reused by every
            // later call.
            if (null == search) {
                search = GeocodeSearch(context)
            }
            // Searches within 200 metres of the point, using the AMap coordinate system.
            val query = RegeocodeQuery(
                LatLonPoint(latitude, longitude),
                200f,
                GeocodeSearch.AMAP
            )
            search?.getFromLocationAsyn(query)
            // The listener is replaced on every call, so a result goes to whichever callback was
            // set last when it arrives.
            search?.setOnGeocodeSearchListener(object :
                GeocodeSearch.OnGeocodeSearchListener {
                override fun onRegeocodeSearched(
                    result: RegeocodeResult?,
                    mCode: Int
                ) {
                    // Only code 1000 invokes the callback; any other code drops the result and the
                    // caller is never told.
                    if (1000 == mCode) {
                        backAddress.invoke(result?.regeocodeAddress?.formatAddress)
                    }
                }

                override fun onGeocodeSearched(result: GeocodeResult?, mCode: Int) {}
            })
        }

    }
}
