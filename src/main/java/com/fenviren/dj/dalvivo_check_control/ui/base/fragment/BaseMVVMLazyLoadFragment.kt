package com.fenviren.dj.dalvivo_check_control.ui.base.fragment

import androidx.lifecycle.ViewModelProviders
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel

abstract class BaseMVVMLazyLoadFragment<VM : BaseViewModel> : BaseLazyLoadFragment() {

    private var mViewModel: VM? = null

    private fun initViewModel() {
        providerVMClass()?.let {
            // Always scoped to this fragment, never to the host activity.
            mViewModel = ViewModelProviders.of(this).get(it)
            lifecycle.addObserver(mViewModel!!)
        }
    }

    override fun initData() {
        initViewModel()
        startObserve()
        // Runs in onViewCreated after the observers are set, and before the lazy loadData can
        // fire.
        onViewModelReady()
    }

    override fun onDestroy() {
        mViewModel?.let {
            lifecycle.removeObserver(it)
        }
        // Removed before super so the observer is gone when the lifecycle reaches destroyed.
        super.onDestroy()
    }

    override fun initListener() {}

    override fun initView() {}

    open fun providerVMClass(): Class<VM>? = null

    open fun onViewModelReady() {}

    open fun startObserve() {}
}
