package com.dalvivo.newbase.activity

import androidx.viewbinding.ViewBinding
import com.dalvivo.newbase.view.BaseViewDelegate

abstract class BasePresenterActivity<VB : ViewBinding, VD : BaseViewDelegate<VB>> : BaseActivity<VB>() {

    /** The page's view delegate, also reachable as getViewDelegate(). */
    protected var viewDelegate: VD? = null
        @JvmName("viewDelegateOf") get
        private set

    init {
        try {
            // Runs in the constructor, so getDelegateClass must not rely on subclass fields,
            // which are not yet set. The class needs a public no-arg constructor; any failure
            // becomes a RuntimeException.
            viewDelegate = getDelegateClass().newInstance()
        } catch (e: Exception) {
            throw RuntimeException("create IViewDelegate error")
        }
    }

    protected abstract fun getDelegateClass(): Class<VD>

    override fun initViewModel() {
        // 仅承载 ViewDelegate 的 Activity 不初始化 ViewModel。
    }

    override fun initViewDelegate() {
        viewDelegate?.setViewBinding(getBinding())
        viewDelegate?.initDefaultStatusBar()
        viewDelegate?.initView()
    }

    protected fun getViewDelegate(): VD? {
        return viewDelegate
    }

    override fun onBackPressed() {
        // While the delegate reports its status bar enabled, back presses are consumed.
        if (viewDelegate?.isStatusBarEnabled() == true) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewDelegate?.release()
        viewDelegate = null
    }

    override fun onResume() {
        super.onResume()
        viewDelegate?.onResume()
    }
}
