/*
 * Adds a fragment-scoped view model to the lazy-load fragment. initData, run from onViewCreated,
 * creates it and attaches it to the fragment lifecycle. It then calls observeViewModel and
 * onViewModelReady, so both come before the deferred loadData. onDestroy removes the observer
 * before the base teardown.
 */
package com.fenviren.dj.dalvivo_check_control.ui.base.fragment

import androidx.lifecycle.ViewModelProviders
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel

abstract class BaseMVVMLazyLoadFragment<VM : BaseViewModel> : BaseLazyLoadFragment() {

    protected var mViewModel: VM? = null
        private set

    val viewModel: VM?
        @JvmName("viewModelOrNull") get() = mViewModel

    fun getViewModel(): VM? = mViewModel

    private fun initViewModel() {
        getViewModelClass()?.let {
            // Scoped to this fragment, not to the host activity.
            mViewModel = ViewModelProviders.of(this).get(it)
            lifecycle.addObserver(mViewModel!!)
        }
    }

    override fun initData() {
        initViewModel()
        observeViewModel()
        onViewModelReady()
    }

    override fun onDestroy() {
        mViewModel?.let {
            lifecycle.removeObserver(it)
        }
        super.onDestroy()
    }

    override fun initListener() {}

    override fun initView() {}

    open fun getViewModelClass(): Class<VM>? = null

    open fun onViewModelReady() {}

    open fun observeViewModel() {}
}
