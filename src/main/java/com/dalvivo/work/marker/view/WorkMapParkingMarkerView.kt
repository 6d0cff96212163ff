/*
 * Fills the normal parking marker layout with a count taken from whichever of three data types is
 * bound: taskNum for WorkMapParkingBean, useParkPlaceCount for MarkerInfo, and carNum for
 * FerryDataClass.NearParkingBean. Only WorkMapParkingBean also sets the tag image's visibility.
 * inflate must run first, because both views are looked up in mView.
 */
package com.dalvivo.work.marker.view

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.dalvivo.common.amap.MarkerInfo
import com.dalvivo.work.R
import com.dalvivo.work.infowindow.base.ViewInflater
import com.dalvivo.work.ui.ferry.bean.FerryDataClass
import com.dalvivo.work.ui.workmap.bean.WorkMapParkingBean

  /**
 *   运营地图上的: 网点 marker, 正常有单的样式
 */
class WorkMapParkingMarkerView<T>(context: Context):ViewInflater<T>(context) {

    override fun bind(parkingBean: T): ViewInflater<T> {
        val markerTextView = mView?.findViewById<TextView>(R.id.tv_work_count)
        val markerImageView = mView?.findViewById<AppCompatImageView>(R.id.iv_parking_tag)
        when(parkingBean){
            is WorkMapParkingBean -> {
                markerTextView?.text = parkingBean.taskNum.toString()
                // parkingUseType 1 shows the tag image. Any other value sets it to GONE, so it
                // takes no layout space.
                if (parkingBean.parkingUseType == 1) {
                    markerImageView?.visibility = View.VISIBLE
                } else {
                    markerImageView?.visibility = View.GONE
                }
            }
            is MarkerInfo -> {
                // The tag image is left at the layout's default visibility for this type and for
                // ferry data.
                markerTextView?.text = parkingBean.useParkPlaceCount.toString()
            }
            is FerryDataClass.NearParkingBean -> {
                markerTextView?.text = parkingBean.carNum.toString()
            }
        }
        return this
    }

    override fun getLayoutId()= R.layout.work_map_parking_marker_normal
}
