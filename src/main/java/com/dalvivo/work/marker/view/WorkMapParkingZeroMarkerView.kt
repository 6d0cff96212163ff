/*
 * Binds the zero-task parking marker, which has no count text. The only data it reads is
 * parkingUseType of a WorkMapParkingBean: 1 shows the tag image and any other value hides it.
 * Other data types, and calls made before inflate, leave the layout unchanged.
 */
package com.dalvivo.work.marker.view

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.dalvivo.work.R
import com.dalvivo.work.infowindow.base.ViewInflater
import com.dalvivo.work.ui.workmap.bean.WorkMapParkingBean

/**
 *  运营地图上的: 默认的marker样式
 */
class WorkMapParkingZeroMarkerView<T>(context: Context):ViewInflater<T>(context) {

    override fun bind(itemBean: T): ViewInflater<T> {
        val imageView = mView?.findViewById<AppCompatImageView>(R.id.iv_parking_tag)
        when(itemBean){
            is WorkMapParkingBean -> {
                if (itemBean.parkingUseType == 1) {
                    imageView?.visibility = View.VISIBLE
                } else {
                    imageView?.visibility = View.GONE
                }
            }
        }
        return this
    }

    override fun getLayoutId()= R.layout.work_map_parking_marker_zero
}
