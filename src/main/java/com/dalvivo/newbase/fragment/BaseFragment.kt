/*
 * Fragment base that inflates its layout through the Fragment constructor, binds it in
 * onViewCreated and then runs the setup hooks in a fixed order. It owns a loading dialog, a tip
 * dialog and a Handler, all lazily created and all torn down in onDestroyView. The binding is only
 * valid between onViewCreated and onDestroyView.
 */
package com.dalvivo.newbase.fragment

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.widget.dialog.LoadingDialog
import com.dalvivo.newbase.contract.ViewLifecycleHost
import com.dalvivo.newbase.widget.CommonTipDialog

/**
 * Fragment 基类。
 *
 * 约定了 ViewBinding 的绑定方式，并统一提供 loading/弹窗以及 onViewCreated 后的
 * ViewDelegate、ViewModel、状态恢复和业务初始化入口。
 */
abstract class BaseFragment<VB : ViewBinding>(@LayoutRes layoutResId: Int) : Fragment(layoutResId),
    ViewLifecycleHost<VB> {

    /**
     * View 绑定对象。
     * 在 onDestroyView 时清理，避免跨 View 生命周期持有引用。
     */
    private var binding: VB? = null

    /**
     * 页面级加载框，使用 requireActivity() 作为上下文。
     */
    private val loadingDialog: LoadingDialog by lazy {
        // requireActivity throws if the fragment is not attached when the dialog is first used.
        LoadingDialog(requireActivity())
    }

    /**
     * 通用提示弹窗，结果回调到 onCommonTipResult。
     */
    protected val commonTipDialog: CommonTipDialog by lazy(LazyThreadSafetyMode.NONE) {
        // Both the confirm flag and the index are forwarded to onCommonTipResult.
        CommonTipDialog(requireContext()) { isConfirm, index ->
            onCommonTipResult(isConfirm, index)
        }
    }

    /**
     * 页面可复用的 Handler，onDestroyView 时清空消息。
     */
    protected val baseHandler: Handler by lazy(LazyThreadSafetyMode.NONE) {
        // A no-arg Handler uses the Looper of the thread that first touches baseHandler.
        Handler()
    }

    /**
     * 显示加载框。
     */
    open fun <T : Any> showLoading(extra: T?) {
        // A null extra becomes an empty tip.
        loadingDialog.setTips(extra ?: "")
        loadingDialog.show()
    }

    /**
     * 关闭加载框。
     */
    open fun dismissLoading() {
        loadingDialog.dismissSafely()
    }

    /**
     * 返回当前 Fragment 绑定的 ViewBinding 实例。
     */
    fun getBinding(): VB {
        // Throws if called before onViewCreated or after onDestroyView.
        return binding!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding is set first so every later hook can call getBinding. restoreState runs
        // before initData so data loading can use restored values.
        binding = bindView(view)
        initViewDelegate()
        initViewModel()
        restoreState(savedInstanceState)
        initData()
        initListener()
    }

    open fun onCommonTipResult(isConfirm: Boolean, index: Int) {
        // 默认空实现。
    }

    override fun onDestroyView() {
        // 销毁 View 时清理 View 引用，防止内存泄漏。
        binding = null
        super.onDestroyView()
        // Pending posts are dropped so they cannot run against a destroyed view; this and the
        // dismiss calls also create the lazy objects if they were never used.
        baseHandler.removeCallbacksAndMessages(null)
        loadingDialog.dismissSafely()
        commonTipDialog.dismissSafely()
    }

}
