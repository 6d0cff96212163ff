package com.dalvivo.work.marker.view

import android.content.Context
import com.dalvivo.work.R
import com.dalvivo.work.infowindow.base.ViewInflater

/**
 * Inflates a fixed oil station marker layout. bind takes no data from the bean, so
 * MarkerViewFactory only calls inflate.
 */
class OilStationMarkerView<T>(context: Context):ViewInflater<T>(context) {
    override fun bind(kBean: T): ViewInflater<T> {
        return this
    }

    override fun getLayoutId()= R.layout.view_oil_station_marker
}
