/*
 * Serves as the common base for activities and runs onCreate as a fixed sequence: virtual-location
 * listening, optional router injection, push set-up, content view, status bar styling, then the
 * subclass hooks initView, initData and initListener, and last handleCreateState. Later lifecycle
 * callbacks forward to the PageLifecycle hooks and to AnalyticsUtils. The lazily created dialogs
 * are dismissed in onDestroy. The refresh and recycler views are bound on first request rather
 * than in onCreate.
 */
package com.dalvivo.common.base.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.listenVirtualLocation
import com.dalvivo.base.push.GTPushService
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.base.util.AnalyticsUtils
import com.dalvivo.base.widget.dialog.LoadingDialog
import com.dalvivo.base.widget.dialog.VirtualLocationTipsDialog
import com.dalvivo.common.R
import com.dalvivo.common.statusbar.PageInitializer
import com.dalvivo.common.statusbar.PageLifecycle
import com.dalvivo.common.statusbar.ViewFlags
import com.gyf.immersionbar.ImmersionBar
import com.igexin.sdk.PushManager
import com.jakewharton.scalpel.ScalpelFrameLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import me.jessyan.autosize.internal.CustomAdapt

/**
 * description: baseActivity
 */
abstract class BaseActivity : AppCompatActivity(), CustomAdapt, PageLifecycle, PageInitializer, ViewFlags {

    /**
     * 尺寸适配为 dp
     */
    override fun getSizeInDp() = 0f

    /**
     * 是否基于宽度进行适配，如果为 true 则以宽度进行适配，如果为 false 则以高度进行适配
     */
    override fun isBaseOnWidth() = true


    /**
     * immersionBar
     */
    private var immersionBar: ImmersionBar? = null

    /**
     * 通用的loading弹窗
     */
    val mLoadingDialog by lazy {
        LoadingDialog(this)
    }

    /**
     * This lazy is not synchronized, so only the main thread may touch it. It is built at the
     * listenVirtualLocation call in onCreate, where it is passed as an argument.
     */
    private val mTipsDialog by lazy(LazyThreadSafetyMode.NONE) {
        VirtualLocationTipsDialog(this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        listenVirtualLocation(this, mTipsDialog)

        // Router injection happens only when the ViewFlags statistics flag returns true.
        if (isStatisticsEnabled()) {
            RouterHelper.injectActivity(this)
        }
        //初始化个推sdk
        initPush()
        //是否为指定的布局文件
        if (getLayoutId() != 0) {
            // Inflating with a null parent drops the root view's layout_* attributes before the
            // tree is wrapped in the inspector frame.
            if (isLayoutInspectorEnabled()) {
                // 布局管理
                val viewTree = layoutInflater.inflate(getLayoutId(), null)
                // inflate是生成一个布局文件的所有view描述树；setContentView是把一个view树展开的所有的view容器等展开里面全部的view树描述
                val layout = ScalpelFrameLayout(this)//初始化scalpelLayout
                layout.isLayerInteractionEnabled = true
                layout.setDrawIds(true)
                layout.addView(viewTree)
                setContentView(layout)//加载ScalpelLayout到
            } else {
                setContentView(getLayoutId())
            }
        }
        // 使用ImmersionBar
        if (isImmersionBarEnabled()) {
            // The initStatusBar call that follows builds a new ImmersionBar and reassigns the
            // field, so this one applies only its defaults.
            initImmersionBar()
        }
        // 沉浸式状态栏效果
        initStatusBar(com.dalvivo.base.R.color.c141E25)
        // 初始化View
        initView()
        // 绑定初始化数据
        initData()
        // 监听事件布局
        initListener()

        // This runs after initView, initData and initListener, so an override can rely on views
        // and data set up by those hooks.
        handleCreateState(savedInstanceState)

        //给dialog添加onShow监听
        mTipsDialog.setOnShowListener {
            onDialogShow()
        }
    }

    /**
     * Runs each time the virtual-location tips dialog is shown. The default does nothing.
     */
    open fun onDialogShow() {}

    /**
     * 初始化沉浸式
     */
    private fun initImmersionBar() {
        //在BaseActivity里初始化
        immersionBar = ImmersionBar.with(this)
        if (immersionBar != null) {
            immersionBar?.init()
        }
    }

    // =============================================个推推送======================================

    /**
     * 初始化push服务
     */
    private fun initPush() {
        PushManager.getInstance().initialize(
            applicationContext,
            GTPushService::class.java
        )
    }

    /**
     * Both dialogs are dismissed before onLifecycleDestroy, so subclass clean-up runs with no
     * dialog attached.
     */
    override fun onDestroy() {
        super.onDestroy()
        mTipsDialog.dismissSafely()
        mLoadingDialog.dismissSafely()
        onLifecycleDestroy()
    }

    override fun onPause() {
        super.onPause()
        onLifecyclePause()
        pauseStatistics()
    }

    override fun onResume() {
        super.onResume()
        onLifecycleResume()
        resumeStatistics()
    }

    private fun pauseStatistics() {
        AnalyticsUtils.instance.recordPause(this)
    }

    private fun resumeStatistics() {
        AnalyticsUtils.instance.recordResume(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        handleSaveState(outState)
    }


    override fun initStatusBar(statusColor: Int, isDarkFont: Boolean?, statusBarView: View?) {
        // statusColor is compared as a resource id, not a colour value. Passing false or null
        // still leaves white with dark font. For example, white with false gives dark font, and
        // another colour with true gives dark font.
        var isDarkFontFinal: Boolean = statusColor == android.R.color.white
        if (isDarkFont == true) {
            isDarkFontFinal = true
        }
        immersionBar = ImmersionBar.with(this)
            .statusBarColor(statusColor)   //办理背景色  白色背景则用黑字
            .statusBarDarkFont(isDarkFontFinal, 0.2f)
        //设置黑色字体和图标，
        if (statusBarView != null) {
            // A status bar view is attached only when the caller passes one; otherwise the bar
            // styles the window status bar alone.
            immersionBar?.statusBarView(statusBarView)
        }

        if (immersionBar != null) {
            immersionBar?.init()
        }
    }

    /**
     * Zero means no content view is set here, so a subclass using zero must call setContentView
     * itself before findViewById hooks run.
     */
    open fun getLayoutId(): Int = 0

    lateinit var mRecyclerView: RecyclerView
    lateinit var mRefreshLayout: SmartRefreshLayout

    /**
     * bindViews looks up both ids in the current content view, so it must run after
     * setContentView.
     */
    open fun bindViews() {
        mRefreshLayout = findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        mRecyclerView = findViewById<RecyclerView>(R.id.recycler_view)
    }

    /** The layout's refresh_layout; bindViews runs on first use. */
    fun getRefreshLayout(): SmartRefreshLayout {
        // Binding waits until first use, and either getter fills both fields at once.
        if (!::mRefreshLayout.isInitialized) bindViews()
        return mRefreshLayout
    }

    /** The layout's recycler_view; bindViews runs on first use. */
    fun getRecyclerView(): RecyclerView {
        if (!::mRecyclerView.isInitialized) bindViews()
        return mRecyclerView
    }


}
