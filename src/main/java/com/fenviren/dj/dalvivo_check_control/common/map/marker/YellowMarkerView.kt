/*
 * A marker view that inflates the yellow parking marker layout on each createView call.
 */
package com.fenviren.dj.dalvivo_check_control.common.map.marker

import android.content.Context
import com.fenviren.dj.dalvivo_check_control.R

class YellowMarkerView(context: Context) :
    MarkerView(context, R.layout.layout_parking_marker_yellow)
