/*
 * Sets up each process of the app: every process gets globals and preferences, but processes other
 * than the main one only get a WebView data directory suffix and stop there. The main process then
 * starts chat, fonts, routing, crash reporting and continuous location updates. Setting the Glide
 * tag id and the AutoSize exclusions waits until the main thread's queue is first idle. Each
 * successful location fix is stored in lastLocation and passed to onLocationReceived, which
 * subclasses may override. Memory callbacks clear or trim the Glide cache, and onTerminate
 * releases the router and stops the location client.
 */
package com.dalvivo.common.core.app

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Looper
import android.webkit.WebView
import androidx.multidex.MultiDex
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ViewTarget
import com.dalvivo.base.chat.ChatManager
import com.dalvivo.base.ext.getProcessName
import com.dalvivo.base.ext.inMainProcess
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.base.track
import com.dalvivo.base.util.AppGlobals
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.base.util.FontManager
import com.dalvivo.common.R
import com.tencent.bugly.Bugly
import dalravex.drcard.CaptureActivity
import me.jessyan.autosize.AutoSizeConfig

/**
 * @description 宿主
 */
open class MainApplication : Application() {
    /**
     * Created only by startLocation in the main process and null elsewhere, which is why
     * onTerminate checks it before stopping.
     */
    private var locationClient: AMapLocationClient? = null
    /**
     * Latest fix whose errorCode was 0; null until the first successful callback, and failed fixes
     * leave it unchanged.
     */
    var lastLocation: AMapLocation? = null


    private fun initRouter() {
        ARouter.init(this)
    }

    private fun initBugly() {
        Bugly.init(this@MainApplication, "YOUR_BUGLY_APP_ID", false)
    }

    /**
     * @description 初始化其他基础模块
     */
    private fun initBaseModules() {
        ChatManager.init(this)
    }

    /**
     * @description 初始化应用启动相关内容
     */
    private fun initAppStartup() {
        AppPreferences.instance.initPreferences(this)

    }

    /**
     * @description 初始化工具类
     */
    private fun initUtilities() {
        FontManager.loadFonts(this)

    }

    /**
     * From API 28 each process using WebView needs its own data directory. A process whose name
     * equals the package name is left alone, and a null process name returns without setting a
     * suffix.
     */
    private fun setWebViewDataSuffix() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //非主进程的WebView使用以进程名为后缀的数据目录
            val processName = getProcessName()
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName ?: return)
            }
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        //分包
        MultiDex.install(base)

    }

    override fun onCreate() {
        super.onCreate()
        AppGlobals.init(this)
        // Called before the process check, so preferences are initialized in every process, not
        // just the main one.
        initAppStartup()
        //非主进程只设置WebView数据目录后缀
        if (!inMainProcess) {
            setWebViewDataSuffix()
            return
        }
        initBaseModules()
        initUtilities()
        initRouter()
        initBugly()
        startLocation()
        // Looper.myQueue() here is the main thread's queue, because onCreate runs on the main
        // thread.
        Looper.myQueue().addIdleHandler {
            //设置Glide在view上使用的tag id
            ViewTarget.setTagId(R.id.glide_tag)
            //闲时执行
            configureAutoSize()
            // Returning false removes this idle handler, so the block runs only once.
            false
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        Glide.get(this).clearMemory()
    }

    override fun onTerminate() {
        super.onTerminate()
        // Both helpers release the same ARouter; a second release throws, so it is done once.
        RouterHelper.destroyRouter()
        val client = locationClient
        // Only a client that was created and is still started gets stopped and destroyed.
        if (client != null && client.isStarted) {
            //停止定位并销毁定位客户端
            client.stopLocation()
            client.onDestroy()
        }
    }


    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Every level is passed to trimMemory, and TRIM_MEMORY_UI_HIDDEN also clears the whole
        // memory cache first.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            //界面不可见时
            //清除内存
            Glide.get(this).clearMemory()
        }
        Glide.get(this).trimMemory(level)
    }

    private fun configureAutoSize() {
        val manager = AutoSizeConfig.getInstance()
            .externalAdaptManager
        // Both capture activities are excluded from AutoSize screen adaptation.
        manager.addCancelAdaptOfActivity(CaptureActivity::class.java)
        manager.addCancelAdaptOfActivity(dalravex.idcard.CaptureActivity::class.java)
    }

    /**
     * Requests high-accuracy fixes every 2000 ms that do not stop after the first, with WiFi
     * scanning on and mock locations refused. Results go to locationListener.
     */
    private fun startLocation() {
        locationClient = AMapLocationClient(this)
        locationClient?.let {
            //设置定位回调监听
            it.setLocationListener(locationListener)
            //初始化定位参数
            val locationOption = AMapLocationClientOption()
            //设置定位模式为Hight_Accuracy高精度模式
            locationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            //设置定位间隔,单位毫秒
            locationOption.interval = 2000
            //设置是否只定位一次
            locationOption.isOnceLocation = false
            //设置是否强制刷新WIFI
            locationOption.isWifiScan = true
            //设置是否允许模拟位置
            locationOption.isMockEnable = false
            //给定位客户端对象设置定位参数
            it.setLocationOption(locationOption)
            //启动定位
            it.startLocation()
        }
    }

    /**
     * Property initializers run while the instance is constructed, before onCreate, so this
     * listener is already set when startLocation registers it.
     */
    private val locationListener = AMapLocationListener { location ->
        if (location.errorCode == 0) {
            lastLocation = location
            onLocationReceived(location)
        } else track("定位数据错误=" + location.errorInfo)
    }

    /**
     * Empty hook, called for each successful fix after lastLocation has been updated.
     */
    open fun onLocationReceived(aMapLocation: AMapLocation) {

    }

}
