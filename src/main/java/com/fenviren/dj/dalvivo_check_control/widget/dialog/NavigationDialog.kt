/*
 * Offers two external route-planning apps for a destination. During construction it scans the
 * installed packages once and keeps PackageInfo only for the two target package names. Each option
 * click builds a deep-link URI from destination, parkingName and navMode, then hands it to
 * launchIntent. launchIntent dismisses the dialog and either starts the activity or shows an alert
 * saying the app is missing. setDestination supplies the values these clicks read, so it must be
 * called before the user taps an option.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.ArrayMap
import com.amap.api.maps.model.LatLng
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.widget.dialog.base.BaseDialog

class NavigationDialog(mContext: Context) : BaseDialog(mContext) {
    private val mContext = mContext
    /**
     * Null until setDestination is called. Both URIs read it through safe calls.
     */
    private var destination: LatLng? = null
    private var parkingName: String? = null
    private val baiduPackage = "com.baidu.BaiduMap"
    private val amapPackage = "com.autonavi.minimap"
    /**
     * Holds at most two entries, keyed by baiduPackage and amapPackage. A missing key means that
     * package was not found when the dialog was built.
     */
    private val installedPackages: ArrayMap<String, PackageInfo> = ArrayMap()

    /**
     * 设置导航模式
     * 1表示驾车模式
     * 其它表示步行模式
     */
    private var navMode = 1

    /**
     * Runs once per instance, so apps installed after construction are not seen by this dialog.
     */
    init {
        //查询安装的应用
        findInstalledPackages()
    }

    override fun getLayoutId(): Int = R.layout.dialog_navigation

    override fun initListeners() {
        findViewById<ImageView>(R.id.iv_close).clickWithTrigger {
            dismiss()
        }

        findViewById<TextView>(R.id.tv_nav_gd).clickWithTrigger {
            //高德导航
            val packageInfo = installedPackages[amapPackage]
            val message = "您的手机未安装高德地图！"
            val uri = Intent(Intent.ACTION_VIEW)
            uri.addCategory(Intent.CATEGORY_DEFAULT)
            // navMode 1 sends t=2 and any other value sends t=4. parkingName is percent-encoded,
            // while the coordinates are concatenated as plain numbers.
            uri.data =
                Uri.parse(
                    "androidamap://route?sourceApplication=softname"
                            + "&slat=&slon=&sname=我的位置&dlat=" + destination?.latitude
                            + "&dlon=" + destination?.longitude
                            + "&dname=" + Uri.encode(parkingName) + "&dev=0"
                            + "&did=BGVIS2"
                            + "&m=2"
                            + "&t=" + if (navMode == 1) "2"
                    else "4"
                )
            // Limits the intent to amapPackage, so only that app can resolve the link.
            uri.setPackage(amapPackage)
            launchIntent(packageInfo, message, uri)
        }

        findViewById<TextView>(R.id.tv_nav_bd).clickWithTrigger {
            //百度导航
            val packageInfo = installedPackages[baiduPackage]
            val message = "您的手机未安装百度地图！"

            // The destination goes out as a latlng pair plus a name segment. coord_type is gcj02,
            // and mode is driving when navMode is 1, otherwise walking.
            val uri = Uri.parse(
                "baidumap://map/direction?origin=我的位置&destination="
                        + "latlng:" + destination?.latitude + "," + destination?.longitude
                        + " |name:" + Uri.encode(parkingName)
                        + "&coord_type=gcj02&mode=" + (if (navMode == 1) "driving" else "walking")
                        + "&src=com.baidu.BaiduMap"
            )
            // This intent has no package set, so the system resolves the baidumap scheme on its
            // own.
            val intent = Intent().setData(uri)
            launchIntent(packageInfo, message, intent)
        }
    }

    override fun initViews() {
    }

    /**
     * Walks the whole installed list and stores only packages whose name equals one of the two
     * targets.
     */
    private fun findInstalledPackages() {
        val packageManager = mContext.packageManager
        val installedPackageInfos = packageManager.getInstalledPackages(0)
        for (installedPackage in installedPackageInfos) {
            if (baiduPackage == installedPackage.packageName) {
                installedPackages[baiduPackage] = installedPackage
            } else if (amapPackage == installedPackage.packageName) {
                installedPackages[amapPackage] = installedPackage
            }
        }
    }

    /**
     * Dismisses first in both branches. A null packageInfo shows an alert titled with a fixed
     * notice and carrying message. Otherwise a non-null intent is started, and any exception from
     * startActivity is caught with no further action.
     */
    private fun launchIntent(packageInfo: PackageInfo?, message: String, jumpIntent: Intent?) {
        dismiss()
        if (null == packageInfo) {
            val builder: AlertDialog.Builder = AlertDialog.Builder(context)
                .setTitle("温馨提示").setMessage(message)
            val dialog: AlertDialog = builder.create()
            dialog.show()
        } else {
            if (null != jumpIntent) {
                try {
                    context.startActivity(jumpIntent)
                } catch (ignored: Exception) {
                }
            }
        }
    }

    /**
     * Only stores the values. The URIs are built at click time, so a later call changes where the
     * next click navigates.
     */
    fun setDestination(latLng: LatLng, navMode: Int, parkingName: String) {
        this.destination = latLng
        this.navMode = navMode
        this.parkingName = parkingName
    }

    companion object
}
