/*
 * Sets up the ViewModel in initData, which runs during onViewCreated, so it exists before the lazy
 * loadData runs. initEvents then calls onViewModelReady followed by startObserve. The owner is the
 * activity or this fragment, as chosen by useActivityViewModel, and a null getViewModelClass
 * leaves viewModel null. The property and getViewModel both expose the same instance to
 * subclasses.
 */
package com.dalvivo.common.base.fragment

import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.dalvivo.common.base.viewmodel.BaseViewModel
import com.dalvivo.common.statusbar.LiveDataObserver

abstract class BaseMVVMLazyLoadFragment<VM : BaseViewModel> : BaseLazyLoadFragment(), LiveDataObserver {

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
        if (useActivityViewModel()) {
            // activity!! throws if the fragment is not attached.
            this.viewModel = ViewModelProviders.of(activity!!).get(viewModelClass)
        } else {
            this.viewModel = ViewModelProviders.of(this).get(viewModelClass)
        }
        (if (useActivityViewModel()) activity!!.lifecycle else this.lifecycle).addObserver(viewModel!!)
    }

    /**
     * startObserve comes after onViewModelReady, so observers see a ready ViewModel.
     */
    open fun initEvents() {
        onViewModelReady()
        startObserve()
    }

    /** Subclasses observe their ViewModel's LiveData here; it runs once the ViewModel is set. */
    open fun startObserve() {
    }

    open fun useActivityViewModel(): Boolean {
        return false;
    }

    override fun initData() {
        initViewModel()
        initEvents()
    }

    override fun onDestroy() {
        // Nothing is removed when no ViewModel was created.
        viewModel?.let { this.lifecycle.removeObserver(it) }
        super.onDestroy()
    }

    protected var viewModel: VM? = null
        /**
         * Renames the JVM getter so it does not clash with getViewModel below.
         */
        @JvmName("viewModelOf") get
    protected fun getViewModel(): VM? {
        return this.viewModel;
    }


    /**
     * Used by both overrides, so the base class maps are never filled.
     */
    private var viewCache: HashMap<Int, View?>? = null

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
