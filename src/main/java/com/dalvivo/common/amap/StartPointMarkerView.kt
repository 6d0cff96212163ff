/*
 * Start point marker: a MarkerViewBase inflated from view_start_point_marker.
 */
package com.dalvivo.common.amap

import android.content.Context
import com.dalvivo.common.R

class StartPointMarkerView(context: Context) : MarkerViewBase(
    context, R.layout.view_start_point_marker
)
