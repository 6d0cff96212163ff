/*
 * Base activity that runs each screen's startup and statistics hooks. In onCreate it hooks up the
 * virtual-location tips dialog and sets the layout if one is given. It then applies the
 * ImmersionBar status bar and calls initView, initData and initListener in that order. onResume
 * and onPause report to UMStatisticsUtils, and onDestroy passes both dialogs to dismissDialog
 * after the base teardown.
 */
package com.fenviren.dj.dalvivo_check_control.ui.base.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.dalvivo.base.ext.listenVirtualLocation
import com.dalvivo.base.widget.dialog.VirtualLocationTipsDialog
import com.gyf.immersionbar.ImmersionBar
import com.fenviren.dj.dalvivo_check_control.common.extra.dismissDialog
import com.fenviren.dj.dalvivo_check_control.common.util.UMStatisticsUtils
import com.fenviren.dj.dalvivo_check_control.widget.dialog.LoadingDialog
import me.jessyan.autosize.internal.CustomAdapt

abstract class BaseActivity : AppCompatActivity(), CustomAdapt {

    private var mImmersionBar: ImmersionBar? = null

    /**
     * Shared with subclasses such as BaseMVVMActivity, which set its tips before showing it. It is
     * built on first access with the default synchronized lazy.
     */
    val mLoadingDialog: LoadingDialog by lazy {
        LoadingDialog(this)
    }

    /**
     * Built on first access without locking, so it must only be touched from one thread. That
     * first access happens in onCreate, where it is passed to listenVirtualLocation.
     */
    private val mTipsDialog: VirtualLocationTipsDialog by lazy(LazyThreadSafetyMode.NONE) {
        VirtualLocationTipsDialog(this)
    }

    private fun initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.init()
    }

    private fun umOnPause() {
        UMStatisticsUtils.onPause(this)
    }

    private fun umOnResume() {
        UMStatisticsUtils.onResume(this)
    }

    open fun onPageStart(pageName: String) {
        UMStatisticsUtils.onPageStart(this, pageName)
    }

    open fun onPageEnd(pageName: String) {
        UMStatisticsUtils.onPageEnd(this, pageName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listenVirtualLocation(this, mTipsDialog)
        // A layout id of 0, the default, skips setContentView so the subclass can set its content
        // itself. getLayoutId is called twice here, so it should return the same value each time.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId())
        }
        if (isUseImmersionBar()) {
            initImmersionBar()
        }
        // The three hooks run in this fixed order after the content view is set, so views looked
        // up in them come from getLayoutId's layout.
        initView()
        initData()
        initListener()
        // Routes each show of the tips dialog to the overridable onTipsDialogShow. A dialog holds
        // one show listener, so this replaces any set earlier.
        mTipsDialog.setOnShowListener { onTipsDialogShow() }
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissDialog(mTipsDialog)
        dismissDialog(mLoadingDialog)
    }

    override fun onPause() {
        super.onPause()
        umOnPause()
    }

    override fun onResume() {
        super.onResume()
        umOnResume()
    }

    /**
     * Replaces the bar set up in onCreate with a new ImmersionBar for this color with dark
     * status-bar text. statusBarView, when given, is passed to ImmersionBar before init applies
     * the settings.
     */
    open fun setStatusBarColor(color: Int, statusBarView: View? = null) {
        mImmersionBar = ImmersionBar.with(this).statusBarColor(color).statusBarDarkFont(true, 0.2f)
        if (statusBarView != null) {
            mImmersionBar?.statusBarView(statusBarView)
        }
        mImmersionBar?.init()
    }

    // Called by some screens under these names
    fun setStatusBar(backgroundColor: Int) = setStatusBarColor(backgroundColor)

    /**
     * Goes through the open onPageStart, so an override of it also changes this call. trackPageEnd
     * works the same way with onPageEnd.
     */
    fun trackPageStart(pageName: String) = onPageStart(pageName)

    fun trackPageEnd(pageName: String) = onPageEnd(pageName)

    open fun trackEvent(pageName: String, widgetName: String, actionType: String) {
        UMStatisticsUtils.onEvent(this, pageName, widgetName, actionType)
    }

    /**
     * Forwards the task number and up to two optional extras, null when omitted, to
     * UMStatisticsUtils.onTaskEvent.
     */
    open fun setUMEvent(
        widgetName: String,
        actionType: String,
        taskNo: String,
        firstExtra: String? = null,
        secondExtra: String? = null
    ) {
        UMStatisticsUtils.onTaskEvent(this, widgetName, actionType, taskNo, firstExtra, secondExtra)
    }

    open fun setPageStart(pageName: String) {}

    open fun getLayoutId(): Int = 0

    open fun setPageEnd(pageName: String) {}

    /**
     * Not open, so every subclass gets the ImmersionBar set up in onCreate.
     */
    protected fun isUseImmersionBar(): Boolean = true

    override fun getSizeInDp(): Float = 0f

    // Called whenever the virtual location tips dialog is shown
    open fun onTipsDialogShow() {}

    abstract fun initData()

    abstract fun initListener()

    abstract fun initView()

    /**
     * Together with getSizeInDp, this is the CustomAdapt hook for screen-size adaptation; true
     * selects width as the base.
     */
    override fun isBaseOnWidth(): Boolean = true
}
