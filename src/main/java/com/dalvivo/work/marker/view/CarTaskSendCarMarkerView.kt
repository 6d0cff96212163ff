/*
 * Inflates the send-car task marker layout. For CarTaskMapParkingBean data it picks one of two
 * icons from showHighLevelSendCarIcon. inflate must run first, because bind looks up the ImageView
 * in mView.
 */
package com.dalvivo.work.marker.view

import android.content.Context
import android.widget.ImageView
import com.dalvivo.work.R
import com.dalvivo.work.infowindow.base.ViewInflater
import com.dalvivo.work.ui.cartaskmap.bean.CarTaskMapParkingBean

class CarTaskSendCarMarkerView<T>(context: Context):ViewInflater<T>(context) {

    /**
     * 根据是否显示高等级图标设置送车图标
     */
    override fun bind(t: T): ViewInflater<T> {
        // With mView still null, the safe calls make bind change nothing.
        val markerView = mView?.findViewById<ImageView>(R.id.iv_sendcar_marker)
        // Other data types leave the layout's own image in place.
        if (t is CarTaskMapParkingBean) {
            val resourceId = getMarkerResourceId(t.showHighLevelSendCarIcon)
            markerView?.setImageResource(resourceId)
        }
        return this
    }

    /**
     * 根据是否显示高等级图标来返回图标的id
     * @param showHighLevelIcon  是否显示高等级图标
     * @return resourceID
     */
    private fun getMarkerResourceId(showHighLevelIcon:Boolean):Int {
        // true picks ic_marker_cartask_sendcar and false picks ic_marker_cartask_sendcar_none.
        return if (showHighLevelIcon) {
            R.drawable.ic_marker_cartask_sendcar
        } else {
            R.drawable.ic_marker_cartask_sendcar_none
        }
    }

    override fun getLayoutId()= R.layout.work_cartask_sendcar_marker
}
