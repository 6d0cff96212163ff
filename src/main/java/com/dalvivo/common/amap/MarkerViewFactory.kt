/*
 * Turns a marker type code into a ready view: each branch constructs the matching marker view
 * class and returns its getView(). Codes 2 and 21 share one view. Code 1, null and any unlisted
 * code all fall back to the parking marker view.
 */
package com.dalvivo.common.amap

import android.content.Context
import android.view.View

class MarkerViewFactory {

    companion object {

        fun createView(context: Context, integer: Int?): View {
            return when (integer) {
                // 停车点
                1 -> {
                    ParkingMarkerView(context).getView()
                }
                // 加油站
                6 -> {
                    OilStationMarkerView(context).getView()
                }
                3 -> {
                    DestinationMarkerView(context).getView()
                }
                // 起点
                4 -> {
                    StartPointMarkerView(context).getView()
                }
                5 -> {
                    DestinationOperatingMarkerView(context).getView()
                }
                //指定网点
                2, 21 -> {
                    DestinationTakingMarkerView(context).getView()
                }
                else -> {
                    ParkingMarkerView(context).getView()
                }
            }
        }
    }
}
