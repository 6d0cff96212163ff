/*
 * Inflates the operating destination marker and, for MarkerInfo data, writes a label into tv_desc.
 * parkingType 2 gets 指定网点 at 14sp. Any other type, such as 21 from MarkerViewFactory, gets 选择充电网点
 * at 10sp.
 */
package com.dalvivo.work.marker.view

import android.content.Context
import android.util.TypedValue
import android.widget.TextView
import com.dalvivo.common.amap.MarkerInfo
import com.dalvivo.work.R
import com.dalvivo.work.infowindow.base.ViewInflater

class OperatingDestinationMarkerView<T>(context: Context):ViewInflater<T>(context) {

    override fun bind(kBean: T): ViewInflater<T> {
        val markerView = mView?.findViewById<TextView>(R.id.tv_desc)
        // Other data types leave the layout's text and size unchanged.
        if (kBean is MarkerInfo) {
            val parkingType = kBean.parkingType
            var text = if (parkingType == 2) {
                markerView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                "指定网点"
            } else {
                markerView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                "选择充电网点"
            }
            markerView?.text = text
        }
        return this
    }

    override fun getLayoutId()= R.layout.view_destination_operating_marker
}
