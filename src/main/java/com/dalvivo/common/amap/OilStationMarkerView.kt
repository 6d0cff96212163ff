/*
 * Oil station marker: a MarkerViewBase inflated from view_oil_station_marker.
 */
package com.dalvivo.common.amap

import android.content.Context
import com.dalvivo.common.R

class OilStationMarkerView(context: Context) : MarkerViewBase(
    context, R.layout.view_oil_station_marker
)
