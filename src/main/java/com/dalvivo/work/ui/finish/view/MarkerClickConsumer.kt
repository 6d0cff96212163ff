package com.dalvivo.work.ui.finish.view

import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker

/**
 * Stateless, so this one instance can serve every map it's set on.
 * Returning true marks every marker click as handled, so AMap's default reaction never runs.
 */
object MarkerClickConsumer : AMap.OnMarkerClickListener {
    override fun onMarkerClick(marker: Marker?): Boolean {
        // 拦截默认点击事件
        return true
    }
}
