/*
 * Delays loadData until the view exists and the fragment is visible, and runs it at most once per
 * instance. onViewCreated turns off the base class's automatic load, while onActivityCreated and
 * each setUserVisibleHint call retry lazyLoad.
 */
package com.fenviren.dj.dalvivo_check_control.ui.base.fragment

import android.os.Bundle
import android.view.View

abstract class BaseLazyLoadFragment : BaseFragment() {

    private var mIsViewCreated = false
    private var mIsLoaded = false

    // Loads data only once, after the view exists and the fragment is visible
    private fun lazyLoad() {
        if (mIsViewCreated && userVisibleHint && !mIsLoaded) {
            loadData()
            // Never reset, so a recreated view does not load again.
            mIsLoaded = true
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        lazyLoad()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setLazyLoadMode(true)
        mIsViewCreated = true
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        lazyLoad()
    }
}
