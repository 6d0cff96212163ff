/*
 * Builds a baidumap direction URI from the shared navigation parameters, marked as gcj02
 * coordinates. With a destination point, the route goes from the start point to it. Without one,
 * it goes from the current location to the start point. Driving mode adds only mode=driving; other
 * modes add walking plus a src parameter.
 */
package com.dalvivo.work.widget.dialog.navi

import android.content.Intent
import android.net.Uri

object BaiduMapNavi : NavigationParams() {

    fun buildBaiduIntent(): Intent {
        val baiduUri = if (getDestPoint() != null) {
            "baidumap://map/direction?origin=latlng:" +
                    "${getStartPoint()?.latitude}," + "${getStartPoint()?.longitude}" + "|name:车辆的位置" +
                    "&destination=" + "latlng:" + "${getDestPoint()?.latitude}," + "${getDestPoint()?.longitude}" +
                    " |name:${Uri.encode(getParkingName())}&coord_type=gcj02&mode=" + if (getNaviMode() == MODE_DRIVING) {
                "driving"
            } else {
                "walking&src=com.baidu.BaiduMap"
            }
        } else {
            "baidumap://map/direction?origin=我的位置" +
                    "&destination=" + "latlng:" + "${getStartPoint()?.latitude}," + "${getStartPoint()?.longitude}" +
                    " |name:${Uri.encode(getParkingName())}&coord_type=gcj02&mode=" + if (getNaviMode() == MODE_DRIVING) {
                "driving"
            } else {
                "walking&src=com.baidu.BaiduMap"
            }
        }
        // No package or action is set here, so the URI alone decides which activity resolves the
        // intent.
        return Intent().apply { data = Uri.parse(baiduUri) }
    }
}
