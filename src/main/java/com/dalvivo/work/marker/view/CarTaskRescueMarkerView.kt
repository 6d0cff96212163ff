/*
 * Inflates the rescue task marker layout. For CarTaskMapParkingBean data it shows the high-level
 * or normal rescue icon, chosen by showHighLevelRescueIcon. inflate must run before bind, since
 * bind looks up the ImageView in mView.
 */
package com.dalvivo.work.marker.view

import android.content.Context
import android.widget.ImageView
import com.dalvivo.work.R
import com.dalvivo.work.infowindow.base.ViewInflater
import com.dalvivo.work.ui.cartaskmap.bean.CarTaskMapParkingBean

class CarTaskRescueMarkerView<T>(context: Context):ViewInflater<T>(context) {

    /**
     * 根据是否显示高等级图标设置救援图标
     */
    override fun bind(kBean: T): ViewInflater<T> {
        // If mView is still null because inflate has not run, the safe calls make bind change
        // nothing.
        val markerView = mView?.findViewById<ImageView>(R.id.iv_rescue_marker)
        // Any other data type is ignored, so the layout's own image stays.
        if (kBean is CarTaskMapParkingBean) {
            val resourceId = getMarkerResourceId(kBean.showHighLevelRescueIcon)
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
        // true picks ic_marker_cartask_rescue_high and false picks ic_marker_cartask_rescue.
        return if (showHighLevelIcon) {
            R.drawable.ic_marker_cartask_rescue_high
        } else {
            R.drawable.ic_marker_cartask_rescue
        }
    }

    override fun getLayoutId()= R.layout.work_cartask_rescue_marker
}
