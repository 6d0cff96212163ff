package com.dalvivo.common.amap

import android.content.Context
import com.dalvivo.common.R

/**
 * 作为amap标记使用的自定义view
 */
class DestinationMarkerView(context: Context) : MarkerViewBase(context, R.layout.view_destination_marker)
