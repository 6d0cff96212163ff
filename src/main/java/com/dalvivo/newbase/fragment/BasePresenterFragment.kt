/*
 * Connects a fragment to a view delegate made by reflection from getDelegateClass. The delegate is
 * created at construction and given the binding in initViewDelegate, which then applies the
 * default status bar and calls initView. It receives onResume and is released and nulled in
 * onDestroyView. Because initViewDelegate makes a new instance when the field is null, a view
 * recreated after onDestroyView gets a fresh delegate.
 */
package com.dalvivo.newbase.fragment

import androidx.annotation.LayoutRes
import androidx.viewbinding.ViewBinding
import com.dalvivo.newbase.view.BaseViewDelegate

abstract class BasePresenterFragment<VB : ViewBinding, VD : BaseViewDelegate<VB>>(
        @LayoutRes layoutResID: Int
) : BaseFragment<VB>(layoutResID) {


    /** 集合的缓存 */
    private var cache: HashMap<*, *>? = null

    protected var viewDelegate: VD? = null
        @JvmName("viewDelegateOf") get
        private set

    protected fun getViewDelegate(): VD? = viewDelegate

    protected abstract fun getDelegateClass(): Class<VD>


    init {
        try {
            // Needs a public no-argument constructor on VD; any failure is rethrown as a
            // RuntimeException with a fixed message.
            viewDelegate = getDelegateClass().newInstance()
        } catch (e: Exception) {
            throw RuntimeException("create IViewDelegate error")
        }

    }

    override fun initViewModel() {
        // 默认空实现,可重写
    }


    open fun clearViewCache() {
        cache?.clear()
    }

    /**
     * The delegate is released and nulled after super; initViewDelegate creates a new one when the
     * view is recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewDelegate?.release()
        viewDelegate = null
        clearViewCache()
    }

    override fun initViewDelegate() {
        if (viewDelegate == null) viewDelegate = getDelegateClass().newInstance()
        viewDelegate?.setViewBinding(getBinding())
        viewDelegate?.initDefaultStatusBar()
        viewDelegate?.initView()
    }

    override fun onResume() {
        super.onResume()
        viewDelegate?.onResume()
    }
}
