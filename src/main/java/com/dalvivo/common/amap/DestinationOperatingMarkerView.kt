package com.dalvivo.common.amap

import android.content.Context
import com.dalvivo.common.R

/**
 * 作为amap标记使用的自定义view
 */
class DestinationOperatingMarkerView(context: Context) : MarkerViewBase(context, R.layout.view_destination_operating_marker)
