/*
 * Builds a view intent for the AutoNavi map app's route scheme from the shared navigation
 * parameters. With no destination point, the route runs from the current location to the start
 * point. Otherwise it runs from the start point to the destination. The t parameter is 2 for
 * MODE_DRIVING and 4 for any other mode, and the parking name is URI-encoded as the destination
 * name.
 */
package com.dalvivo.work.widget.dialog.navi

import android.content.Intent
import android.net.Uri

object AmapNavi : NavigationParams() {

    fun buildAmapIntent(): Intent {
        val intentAmap = Intent(Intent.ACTION_VIEW)
        intentAmap.addCategory(Intent.CATEGORY_DEFAULT)
        // The safe-call templates turn a missing start point into the literal text "null" in the
        // URI rather than throwing.
        val amapUri = if (getDestPoint() == null) {
            "androidamap://route?sourceApplication=softname&slat=&slon=" +
                    "&sname=我的位置&dlat=" + "${getStartPoint()?.latitude}" +
                    "&dlon=" + "${getStartPoint()?.longitude}" +
                    "&dname=" + Uri.encode(getParkingName()) +
                    "&dev=" + 0 +
                    "&did=" + "BGVIS2" +
                    "&m=" + 2 +
                    "&t=" + if (getNaviMode() == MODE_DRIVING) {
                "2"
            } else {
                "4"
            }
        } else {
            "androidamap://route?sourceApplication=softname&slat=" +
                    "${getStartPoint()?.latitude}" + "&slon=" + "${getStartPoint()?.longitude}" +
                    "&sname=车辆的位置&dlat=" + "${getDestPoint()?.latitude}" +
                    "&dlon=" + "${getDestPoint()?.longitude}" +
                    "&dname=" + Uri.encode(getParkingName()) + "&dev=" + 0 +
                    "&did=" + "BGVIS2" +
                    "&m=" + 2 + "&t=" + if (getNaviMode() == MODE_DRIVING) {
                "2"
            } else {
                "4"
            }
        }
        intentAmap.data = Uri.parse(amapUri)
        // Restricting the intent to this package means only the AutoNavi app can resolve it.
        intentAmap.setPackage("com.autonavi.minimap")
        return intentAmap
    }
}
