/*
 * A marker view whose layout resource is chosen by the caller rather than fixed.
 */
package com.fenviren.dj.dalvivo_check_control.common.map.marker

import android.content.Context

class LayoutMarkerView(context: Context,layoutId:Int) :
    MarkerView(context,layoutId)
