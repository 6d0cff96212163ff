/*
 * Holds a screen's view logic for a host that passes in a ViewBinding through setViewBinding. Root
 * view, context, toasts, strings, activity finishing and ImmersionBar status-bar set-up all go
 * through that binding's root, whose context is cast to Activity where needed. A
 * SmartRefreshLayout that the subclass assigns drives refresh and paging, and showRefreshData
 * feeds an adapter page by page. release tears down the tip dialog and the handler.
 */
package com.dalvivo.newbase.view

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.StringRes
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.initRefreshLayoutStatus
import com.dalvivo.base.ext.toast
import com.dalvivo.base.ext.toastRes
import com.dalvivo.newbase.R
import com.dalvivo.newbase.adapter.EmptyViewHost
import com.dalvivo.newbase.widget.CommonTipDialog
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * @param VB 视图绑定类型
 */
abstract class BaseViewDelegate<VB : ViewBinding> : StatusBarInitializer<VB> {
    /**
     * Set only in setViewBinding; reading any accessor below before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mViewBinding: VB

    /**
     * Optional: the refresh helpers below return without effect until it is assigned.
     */
    lateinit var mRefreshLayout: SmartRefreshLayout

    /** The same layout as mRefreshLayout. */
    var refreshLayout: SmartRefreshLayout
        get() = mRefreshLayout
        set(value) {
            mRefreshLayout = value
        }

    /**
     * Removed at the start of each showRefreshData call, so a page-end footer is not stacked
     * twice.
     */
    protected var footView: View? = null
        private set

    /**
     * Created on first use with the root's Activity; button results come back through
     * commonTipDialogCallback.
     */
    protected val mCommonTipDialog: CommonTipDialog by lazy(LazyThreadSafetyMode.NONE) {
        val activity = getRootView().context as Activity
       return@lazy CommonTipDialog(activity, ::commonTipDialogCallback)
    }

    protected val mBaseHandler:Handler by lazy(LazyThreadSafetyMode.NONE){
        Handler()
    }

    open fun commonTipDialogCallback(confirm:Boolean,tag:Int) {

    }
    open fun setViewBinding(viewBinding: VB) {
        this.mViewBinding = viewBinding
    }

    /**
     * Overridable, but base code reads mViewBinding directly, so an override does not change
     * getRootView.
     */
    open val viewBinding2: VB get() = mViewBinding

    /** The binding, also reachable as getViewBinding(); both need setViewBinding to have run. */
    val viewBinding: VB
        /**
         * JvmName keeps this getter from clashing on the JVM with getViewBinding().
         */
        @JvmName("viewBindingOf") get() = mViewBinding

    fun getViewBinding(): VB = mViewBinding

    val rootView: View
        @JvmName("rootViewOf") get() = getRootView()

    val context: Context
        @JvmName("contextOf") get() = getContext()


    /**
     * Context, dialog, finishing and status bar all derive from this, so overriding it redirects
     * them together.
     */
    open fun getRootView(): View = mViewBinding.root

    open fun getContext(): Context = getRootView().context


    open fun onViewInit(){}

    /**
     * Runs once the binding is set (BasePresenterActivity/Fragment.initViewDelegate): title bar,
     * back button and other view set-up.
     */
    open fun initView() {}

    /** Click listeners; delegates call it themselves where they need it. */
    open fun initListener() {}

    open fun onResume(){}


    open fun showToast(@StringRes resId: Int) {
        toastRes(getContext(), resId)
    }

    open fun showTips(tips: String) {
        toast(getContext(), tips)
    }

    open fun getString(@StringRes resId: Int): String {
        return getContext().getString(resId)
    }

    open fun finishWithResult() {
        val activity = getRootView().context as Activity
        activity.setResult(Activity.RESULT_OK)
        finishActivity()
    }

    open fun finishActivity() {
        val activity = getRootView().context as Activity
        activity.finish()
    }


    /**
     * Touching both lazies creates them if unused, and creating the dialog reads the root view, so
     * the binding must be set first.
     */
    open fun release() {
        mCommonTipDialog.dismissSafely()
        mBaseHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Resets the layout, then ends load-more at once as unsuccessful with more data still
     * expected.
     */
    fun finishLoadMore() {
        if (!::mRefreshLayout.isInitialized) return
        mRefreshLayout.let {
            initRefreshLayoutStatus(it)
            it.finishLoadMore(0, false, false)
        }
    }

    fun startRefresh() {
        if (!::mRefreshLayout.isInitialized) return
        mRefreshLayout.let {
            it.setEnableRefresh(true)
            it.setEnableLoadMore(true)
            it.autoRefresh()
        }
    }

    /**
     * 默认返回false
     */
    open fun isStatusBarEnabled(): Boolean = false

    override fun initStatusBar(
        color: Int,
        isDark: Boolean?,
        view: View?
    ) {
        // Dark font is used when isDark is true or the color is android.R.color.white; for
        // example, white with isDark false still gives dark font.
        val isAvailableStatusBarDarkFont = color == android.R.color.white
        val isStatusBarDarkFont =
            (if (isDark == true) true else isAvailableStatusBarDarkFont)
        // 0.2f is ImmersionBar's status-bar alpha for devices where dark font is unsupported; a
        // non-null view becomes the status-bar placeholder.
        ImmersionBar.with(getRootView().context as Activity)
            .statusBarColor(color)
            .statusBarDarkFont(isStatusBarDarkFont, 0.2f)
            .apply {
                view?.let {
                    statusBarView(view)
                }
            }
            .init()
    }

    open fun initDefaultStatusBar() {
        initStatusBar(android.R.color.white)
    }

    /**
     * Null data counts as empty; isRefresh replaces the adapter's list, otherwise the page is
     * appended. For example, a load-more returning 20 items with isNoMoreData false leaves both
     * gestures on, while one returning 0 items ends paging.
     */
    fun <T> showRefreshData(
        isRefresh: Boolean,
        adapter: BaseQuickAdapter<T, *>,
        data: List<T>?,
        @StringRes emptyText: Int? = null,
        isNoMoreData: Boolean? = false,
        showEmptyView: Boolean = true,
    ) {
        if (!::mRefreshLayout.isInitialized) return
        adapter.removeFooterView(footView)
        val resData: List<T> = data ?: mutableListOf()
        // An empty first page shows the empty view (unless showEmptyView is false) and returns
        // without re-enabling paging. The adapter must implement EmptyViewHost.
        if (resData.isEmpty() && isRefresh && showEmptyView) {
            val refresh = mRefreshLayout
            initRefreshLayoutStatus(refresh)
            adapter.run {
                // Clearing the list first drops any earlier page behind the empty view.
                replaceData(resData)
                (this as EmptyViewHost).showEmptyView(getRootView().context as Activity,null,emptyText ?: R.string.no_work_record)
            }
            return
        }
        val refresh = mRefreshLayout
        if (isRefresh) {
            refresh.finishRefresh()
            adapter.replaceData(resData)
        } else {
            refresh.finishLoadMore()
            adapter.addData(resData)
        }
        refresh.setEnableRefresh(true)
        refresh.setEnableLoadMore(true)
        // Also reached by an empty refresh when showEmptyView is false: load-more is marked
        // finished with no more data, then disabled, and a new footer is attached.
        if (resData.isEmpty() || isNoMoreData == true) {
            refresh.finishLoadMore(0, true, true)
            refresh.setEnableLoadMore(false)
            footView = LayoutInflater.from(getRootView().context as Activity).inflate(R.layout.base_foot_view, null)
            adapter.addFooterView(footView)
        }
    }


}
