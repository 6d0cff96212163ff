package com.dalvivo.work.ui.finish.view

import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker

/**
 * Returning true marks every marker click as handled, so AMap's default reaction never runs.
 */
internal object MarkerClickConsumer : AMap.OnMarkerClickListener {
    override fun onMarkerClick(marker: Marker?): Boolean {
        //消费点击事件
        return true
    }
}
