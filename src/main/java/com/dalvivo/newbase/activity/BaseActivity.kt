/*
 * Base activity that owns a view binding and runs page setup from onCreate in a fixed order:
 * virtual-location listening, binding inflation, view delegate, immersion bar, view model, views,
 * data and listeners. It also holds a shared loading dialog, a virtual-location tips dialog and
 * one Handler, all created lazily and released in onDestroy. Page tracking through AnalyticsUtils
 * runs on pause and resume only when a subclass enables it.
 */
package com.dalvivo.newbase.activity

import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.listenVirtualLocation
import com.dalvivo.base.util.AnalyticsUtils
import com.dalvivo.base.widget.dialog.LoadingDialog
import com.dalvivo.base.widget.dialog.VirtualLocationTipsDialog
import com.dalvivo.newbase.contract.ViewBindingHost
import com.gyf.immersionbar.ImmersionBar
import me.jessyan.autosize.internal.CustomAdapt

/**
 * 1.初始化ContentView
 * 2.初始化沉浸式
 * 3.初始化ViewModel
 * 4.初始化View
 * 5.初始化Data
 * 6.初始化Listener
 */
abstract class BaseActivity<VB : ViewBinding> : AppCompatActivity(), ViewBindingHost<VB>,
    CustomAdapt {
    /**
     * 用于等比例缩放,传入设计原稿的尺寸,单位dp
     *
     * @return 如果为0或者小于0则按照比例去自动转换
     */
    override fun getSizeInDp(): Float = 0f

    /**
     * Together with a size of 0, screen adaptation uses the screen width as its base.
     */
    override fun isBaseOnWidth(): Boolean = true

    /**
     * 布局里面的控件
     */
    private lateinit var viewBinding: VB

    /**
     * 状态栏工具
     */
    private var immersionBar: ImmersionBar? = null

    /** 统一的 Handler，避免重复创建且方便资源释放 */
    private val baseHandler: Handler by lazy(LazyThreadSafetyMode.NONE) { Handler() }

    /** 公共的 Loading，避免在每个页面重复创建对象 */
    private val loadingDialog: LoadingDialog by lazy { LoadingDialog(this) }

    /** 虚拟定位提醒对话框 */
    private val tipsDialog: VirtualLocationTipsDialog by lazy(LazyThreadSafetyMode.NONE) {
        VirtualLocationTipsDialog(this)
    }


    open fun initContentView() {
        // Must run before getBinding or getViewBinding, because reading the lateinit field earlier
        // throws UninitializedPropertyAccessException.
        viewBinding = inflateBinding()
        setContentView(viewBinding.root)
        onContentViewReady()
    }

    /**
     * 创建页面的 ViewBinding，由子类实现。
     */
    protected abstract fun inflateBinding(): VB

    override fun getBinding(): VB = viewBinding

    /**
     * Runs right after the content view is set. BasePresenterActivity hands the binding to its
     * view delegate here.
     */
    open fun initViewDelegate() {
    }

    open fun <T : Any?> showLoading(t: T?) {
        // A null argument clears the tips to an empty string rather than keeping the previous
        // text; any other value is passed through as Any.
        if (t == null) {
            getLoadingDialog().setTips("")
        } else {
            getLoadingDialog().setTips(t as Any)
        }
        getLoadingDialog().show()
    }

    open fun dismissLoading() {
        getLoadingDialog().dismissSafely()
    }

    /**
     * 默认禁用页面埋点，子类按需开启
     */
    open fun isTrackingEnabled(): Boolean = false

    protected fun getViewBinding() = viewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the content view exists, so the tips dialog is created here and is already
        // built when onDestroy dismisses it.
        listenVirtualLocation(
            this,
            getTipsDialog()
        )
        //初始视图绑定
        initContentView()
        initViewDelegate()
        //初始化沉浸式
        initImmersionBar()
        //初始化ViewModel
        initViewModel()
        //初始化View
        initView()
        //初始化Data
        initData()
        //初始化Listener
        initListener()
        //窗口焦点处理
        window.decorView.post {
            // The decor view post runs once the view is attached, and the nested Handler post adds
            // one more main-thread message before onWindowReady.
            getBaseHandler().post {
                onWindowReady()
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        tipsDialog.dismissSafely()
        dismissLoading()
        // Clears every pending callback, including an onWindowReady post that has not run yet, so
        // it cannot fire after destruction.
        getBaseHandler().removeCallbacksAndMessages(null)
    }


    /**
     * 初始化布局内容
     */
    open fun onContentViewReady() {
        // 子类重写，做一些ContentView创建后的事情
    }

    /**
     * 等Window的焦点处理，在此方法中，
     * 可以获取Activity布局相关属性了
     */
    open fun onWindowReady() {
        // 子类重写，Window焦点处理好后的操作
    }


    /**
     * 初始化沉浸式
     * Init immersion bar.
     */
    private fun initImmersionBar() {
        immersionBar = ImmersionBar.with(this)
        immersionBar?.init()
    }

    override fun onPause() {
        super.onPause()
        // onPause leads to recordPause and onResume to recordResume; both are skipped unless
        // isTrackingEnabled returns true.
        startPageTracking()
    }


    override fun onResume() {
        super.onResume()
        stopPageTracking()
    }

    /**
     * 获取公用的加载弹框实例
     */
    @JvmName("loadingDialogOf")
    private fun getLoadingDialog(): LoadingDialog = loadingDialog

    /**
     * 获取虚拟定位弹窗
     */
    @JvmName("tipsDialogOf")
    private fun getTipsDialog(): VirtualLocationTipsDialog = tipsDialog

    /**
     * 获取页面公用 Handler
     */
    @JvmName("baseHandlerOf")
    protected fun getBaseHandler(): Handler = baseHandler

    private fun stopPageTracking() {
        if (!isTrackingEnabled()) return
        AnalyticsUtils.instance.recordResume(this)
    }

    private fun startPageTracking() {
        if (!isTrackingEnabled()) return
        AnalyticsUtils.instance.recordPause(this)
    }
}
