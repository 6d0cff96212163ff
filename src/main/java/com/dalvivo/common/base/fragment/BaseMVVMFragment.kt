/*
 * Builds on BaseFragment so that initData obtains the ViewModel and then runs initEvents, which
 * calls onViewModelReady. The ViewModel class comes from getViewModelClass, and a null class
 * leaves viewModel null. useActivityViewModel chooses the activity or this fragment as the owner,
 * so the activity choice can hand the same instance to several fragments. The view cache here
 * replaces the base class one.
 */
package com.dalvivo.common.base.fragment

import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.dalvivo.common.base.viewmodel.BaseViewModel
import com.dalvivo.common.statusbar.LiveDataObserver

abstract class BaseMVVMFragment<VM : BaseViewModel> : BaseFragment(), LiveDataObserver {
    /**
     * Because findViewCached and clearViewCache are overridden, every lookup, including those in
     * BaseFragment, uses this map.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun initView() {
    }

    override fun initListener() {
    }

    open fun getViewModelClass(): Class<VM>? {
        return null
    }

    private fun initViewModel() {
        var viewModelClass = getViewModelClass()

        if (viewModelClass == null) return

        // activity!! throws if the fragment is not attached.
        if (useActivityViewModel()) {
            this.viewModel = ViewModelProviders.of(activity!!).get(viewModelClass)
        } else {
            this.viewModel = ViewModelProviders.of(this).get(viewModelClass)
        }
        // Bound to the owner's lifecycle, not the view's; a fragment-scoped one is removed in onDestroy.
        (if (useActivityViewModel()) activity!!.lifecycle else this.lifecycle).addObserver(viewModel!!)
    }

    open fun useActivityViewModel(): Boolean {
        return false;
    }

    override fun initData() {
        initViewModel()
        initEvents()
    }

    override fun onDestroy() {
        // Skipped when getViewModelClass returned null.
        viewModel?.let { this.lifecycle.removeObserver(it) }
        super.onDestroy()
    }

    /**
     * Null until initData runs from onViewCreated.
     */
    var viewModel: VM? = null
    open fun initEvents() {
        onViewModelReady()
    }

    override fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!![id]
        if (view == null) {
            val root = this.view ?: return null
            view = root.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
