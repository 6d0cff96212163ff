/*
 * Dialog that offers navigation through the AutoNavi or Baidu map apps. At construction it records
 * which of the two packages are installed. setDestination copies the route parameters into both
 * builder objects. Tapping a map entry dismisses the dialog, then either shows an alert if that
 * app was not found or starts the intent built from those parameters. If setDestination is not
 * called first, the builders use their defaults: driving mode and null points.
 */
package com.dalvivo.work.widget.dialog.navi

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.view.View
import androidx.collection.ArrayMap
import com.amap.api.maps.model.LatLng
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.common.widget.base.BaseInitDialog
import com.dalvivo.work.R
import kotlinx.android.synthetic.main.dialog_navigation.*

class NavigationDialog(private val mContext: Context) : BaseInitDialog(mContext) {

    // Keyed by package name; it holds at most the two map packages found at construction.
    private val mapApps: ArrayMap<String, PackageInfo> = ArrayMap()

    init {
        // The scan runs once, so apps installed while the dialog exists are not seen.
        scanMapApps()
    }

    private fun scanMapApps() {
        val pm: PackageManager = mContext.packageManager
        val apps = pm.getInstalledPackages(0)
        for (packageInfo in apps) {
            when {
                "com.baidu.BaiduMap" == packageInfo.packageName -> {
                    mapApps.put("com.baidu.BaiduMap", packageInfo)
                }
                "com.autonavi.minimap" == packageInfo.packageName -> {
                    mapApps.put("com.autonavi.minimap", packageInfo)
                }
            }
        }
    }

    override fun inflateContent() {
        setContentView(layoutInflater.inflate(R.layout.dialog_navigation, null))
    }

    // latLng becomes the start point. Because destPoint defaults to null, both builders then route
    // from the user's current location to latLng.
    fun setDestination(latLng: LatLng, naviMode: Int, parkingName: String, destPoint: LatLng? = null) {
        AmapNavi.setDestination(latLng, naviMode, parkingName, destPoint)
        BaiduMapNavi.setDestination(latLng, naviMode, parkingName, destPoint)
    }

    override fun initListeners() {
        iv_close.setOnClickWithTrigger {
            dismiss()
        }
        tv_nav_gd.setOnClickWithTrigger {
            launchNavigation(it)
        }
        tv_nav_bd.setOnClickWithTrigger {
            launchNavigation(it)
        }
    }

    private fun launchNavigation(view: View) {
        // Any view other than tv_nav_gd, including tv_nav_bd, takes the Baidu branch.
        when (view) {
            tv_nav_gd -> {
                openMapApp(mapApps["com.autonavi.minimap"], "您的手机未安装高德地图！", AmapNavi.buildAmapIntent())
            }
            else -> {
                openMapApp(mapApps["com.baidu.BaiduMap"], "您的手机未安装百度地图！", BaiduMapNavi.buildBaiduIntent())
            }
        }
    }

    private fun openMapApp(packageInfo: PackageInfo?, errMsg: String, intent: Intent?) {
        // The dialog is dismissed before either outcome, so the alert or the map app replaces it.
        dismiss()
        if (packageInfo == null) {
            AlertDialog.Builder(context).setTitle("温馨提示").setMessage(errMsg).create().show()
        } else {
            intent?.let {
                // Any exception from startActivity is swallowed, so a failed launch leaves nothing
                // on screen.
                try {
                    context.startActivity(it)
                } catch (e: Exception) {
                    // 无法打开地图应用时不做处理
                }
            }
        }
    }
}
