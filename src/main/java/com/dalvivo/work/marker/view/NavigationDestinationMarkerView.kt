package com.dalvivo.work.marker.view

import android.content.Context
import com.dalvivo.work.R
import com.dalvivo.work.infowindow.base.ViewInflater

/**
 * Inflates a fixed navigation destination marker layout. bind ignores the data and returns this,
 * so the factory calls only inflate.
 */
class NavigationDestinationMarkerView<T>(context: Context):ViewInflater<T>(context) {

    override fun bind(kBean: T): ViewInflater<T> {
        return this
    }

    override fun getLayoutId()= R.layout.view_destination_marker_navigation
}
