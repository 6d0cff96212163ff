/*
 * Parking marker: a MarkerViewBase inflated from view_parking_marker.
 */
package com.dalvivo.common.amap

import android.content.Context
import com.dalvivo.common.R

class ParkingMarkerView(context: Context) : MarkerViewBase(
    context, R.layout.view_parking_marker
)
