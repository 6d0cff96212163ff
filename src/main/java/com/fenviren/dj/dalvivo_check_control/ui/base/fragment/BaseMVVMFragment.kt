package com.fenviren.dj.dalvivo_check_control.ui.base.fragment

import androidx.lifecycle.ViewModelProviders
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel

abstract class BaseMVVMFragment<VM : BaseViewModel> : BaseFragment() {

    /**
     * Null until initData runs in onViewCreated, or for good if getViewModelClass returns null.
     */
    protected var mViewModel: VM? = null
        private set

    val viewModel: VM?
        @JvmName("viewModelOrNull") get() = mViewModel

    fun getViewModel(): VM? = mViewModel

    private fun initViewModel() {
        getViewModelClass()?.let {
            val model = if (useActivityViewModel()) {
                // Activity-scoped: throws if detached, and fragments of one activity asking for
                // the same class share an instance.
                ViewModelProviders.of(activity!!).get(it)
            } else {
                ViewModelProviders.of(this).get(it)
            }
            mViewModel = model
            // Observes the lifecycle of whichever owns the instance; a fragment-scoped one
            // is removed in this fragment's onDestroy.
            (if (useActivityViewModel()) activity!!.lifecycle else lifecycle).addObserver(mViewModel!!)
        }
    }

    open fun showLoading(tips: String) {
        mLoadingDialog?.setTips(tips)
        mLoadingDialog?.show()
    }

    override fun initData() {
        initViewModel()
        observeViewModel()
    }

    override fun onDestroy() {
        mViewModel?.let {
            lifecycle.removeObserver(it)
        }
        super.onDestroy()
    }

    open fun hideLoading() {
        mLoadingDialog?.dismiss()
    }

    override fun initListener() {}

    override fun initView() {}

    // When true, the view model is shared with the host activity
    open fun useActivityViewModel(): Boolean = false

    open fun getViewModelClass(): Class<VM>? = null

    open fun observeViewModel() {}
}
