/*
 * Sets up network, web view, cache and preference stores at start, and handles each location fix
 * that the parent class delivers. Every fix is checked for a mock provider and saved to both
 * preference stores. Outside crowdsource work mode, a position is kept and posted on the bus only
 * after a move of more than 100 metres or after two minutes.
 */
package com.dalvivo.crowdsource.application

import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.didichuxing.doraemonkit.DoraemonKit
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.base.util.AppPrefs
import com.dalvivo.common.core.app.MainApplication
import com.dalvivo.common.widget.WebViewPool
import com.dalvivo.network.base.RetrofitManager
import com.dalvivo.newcommon.cache.CacheStore
import com.dalvivo.newcommon.webview.view.WebViewConfig
import com.fenviren.dj.dalvivo.CarTaskContextUtils
import com.fenviren.dj.dalvivo.bus.AppVirtualLocationBusState
import com.fenviren.dj.dalvivo.bus.LatLngBusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo_check_control.common.extra.postBusMsg
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2

class AppApplication : MainApplication() {


    /**
     * Time of the last kept position, set together with lastLatLng in saveLocation.
     */
    private var lastLocationTime: Long? = null
    private var lastLatLng: LatLng? = null

    // 保存最后一次位置信息
    private fun saveLocation(latLng: LatLng?) {
        lastLocationTime = System.currentTimeMillis()
        lastLatLng = latLng
        lastLatLng?.run {
            LatLngBusState("latLng", this).postBusMsg()

        }
    }

    // 最后一次位置信息
    private fun handleLocationChange(latLng: LatLng) {
        // The first fix is always kept, so the distance below compares the point with itself and
        // gives 0.
        if (lastLatLng == null) {
            saveLocation(latLng)
        }
        val dis = AMapUtils.calculateLineDistance(latLng, lastLatLng)
        // Distance is measured from the last kept point, not the last fix, so small steps add up:
        // five 30 m steps in one direction reach 150 m on the fifth fix, which is then kept.
        if (dis > 100) { // 位置变动
            saveLocation(latLng)
        } else {
            if (lastLocationTime == null) { // 第一次存位置
                saveLocation(latLng)
            } else {
                // A fix within 100 m is kept only when more than 120000 ms have passed since the
                // last kept one, for example 40 m after 3 minutes.
                if (System.currentTimeMillis() - lastLocationTime!! > 120 * 1000) { // 距离上次位置大于2分钟
                    saveLocation(latLng)
                    startLocation()
                }
            }
        }
    }

    override fun onLocationReceived(aMapLocation: AMapLocation) {
        super.onLocationReceived(aMapLocation)
        // Mock-provider fixes send a bus message but are still saved and handled below.
        if (aMapLocation.isFromMockProvider) {
            AppVirtualLocationBusState("virtualLocation").sendBusMsg()
        }

        AppPreferences.instance.saveLocation(aMapLocation)

        AppPreferences2.saveLocation(aMapLocation)
        val workMode = AppPreferences.instance.getWorkModePreferences()
        if (workMode != CarTaskContextUtils.WorkModeEnum.CROWDSOURCE.workModeId) {
            handleLocationChange(LatLng(aMapLocation.latitude, aMapLocation.longitude))
        }
    }

    /**
     * CarTaskContextUtils is set up before the parent onCreate runs, and the other setup follows
     * it.
     */
    override fun onCreate() {
        CarTaskContextUtils.init(this)
        super.onCreate()

        RetrofitManager.setNetworkRequiredInfo(DalvivoNetworkConfig(this))
        // getServerUrl reads CacheStore, so it needs initCacheStore to have run first.
        WebViewConfig.registerWebViewRequired(NewCommonConfig(this))

        initCacheStore()

        AppPreferences2.init(this)
        AppPrefs.initialize(this)

        WebViewPool.getInstance().init(this)

        DoraemonKit.install(this, "YOUR_DORAEMONKIT_PRODUCT_ID")

    }

    override fun onTerminate() {
        super.onTerminate()
        lastLatLng = null
    }

    private fun startLocation() {
    }


    // 初始化缓存
    private fun initCacheStore() {
        CacheStore.instance.init(this)
    }


}
