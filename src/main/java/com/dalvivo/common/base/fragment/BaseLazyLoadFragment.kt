package com.dalvivo.common.base.fragment

import android.os.Bundle
import android.view.View

abstract class BaseLazyLoadFragment : BaseFragment() {

    private var viewReady = false
    private var dataLoaded = false


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        tryLoadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before onActivityCreated, so the base class skips its eager load and tryLoadData
        // decides instead. A fragment that is not lazy (isLazyLoad false) keeps the eager load.
        if (isLazyLoad()) {
            setSkipAutoLoad(true)
        }
        viewReady = true
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        tryLoadData()
    }

    /**
     * Both the lifecycle and visibility hooks call this because either may come last. Loads at
     * most once per instance; dataLoaded is never reset. Returns whether it loaded now. A subclass
     * that overrides it replaces the lazy load.
     */
    open fun tryLoadData(): Boolean {
        if (isLazyLoad() && viewReady && userVisibleHint && !dataLoaded) {
            loadData()
            dataLoaded = true
            return true
        }
        return false
    }

    /**
     * Whether loadData waits until the fragment is visible; false loads at once, as BaseFragment
     * does.
     */
    open fun isLazyLoad(): Boolean = true

    /**
     * Overriding findViewCached moves caching here, so the base cache stays unused.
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
