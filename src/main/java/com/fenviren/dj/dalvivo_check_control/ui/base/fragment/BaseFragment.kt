/*
 * Base fragment that inflates getLayoutId, then calls initView, initData and initListener from
 * onViewCreated. It calls loadData from onActivityCreated unless lazy-load mode was switched on
 * first. It also carries an optional loading dialog, passed to dismissDialog when the view is
 * destroyed. Page, event, pause and resume reports go to UMStatisticsUtils through the host
 * context or activity.
 */
package com.fenviren.dj.dalvivo_check_control.ui.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.fenviren.dj.dalvivo_check_control.common.extra.dismissDialog
import com.fenviren.dj.dalvivo_check_control.common.util.UMStatisticsUtils
import com.fenviren.dj.dalvivo_check_control.widget.dialog.LoadingDialog

abstract class BaseFragment : Fragment() {

    private var mIsLazyLoadMode = false

    /**
     * Null if the fragment has no context on first access, and lazy keeps that null for the rest
     * of the fragment's life.
     */
    val mLoadingDialog: LoadingDialog? by lazy {
        context?.let { LoadingDialog(it) }
    }

    // When set, loadData() is triggered by the subclass instead of onActivityCreated
    fun setLazyLoadMode(lazyLoadMode: Boolean) {
        mIsLazyLoadMode = lazyLoadMode
    }

    open fun onPageStart(pageName: String) {
        // requireContext throws when the fragment is not attached, so page and event tracking must
        // run only while it is.
        UMStatisticsUtils.onPageStart(requireContext(), pageName)
    }

    open fun onPageEnd(pageName: String) {
        UMStatisticsUtils.onPageEnd(requireContext(), pageName)
    }

    /**
     * Not called by any lifecycle method in this class; it reports only while an activity is
     * attached.
     */
    open fun onLazyPause() {
        activity?.let {
            UMStatisticsUtils.onPause(it)
        }
    }

    open fun onLazyResume() {
        activity?.let {
            UMStatisticsUtils.onResume(it)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // onViewCreated runs before onActivityCreated, so a flag set there already applies here.
        // BaseLazyLoadFragment relies on that.
        if (!mIsLazyLoadMode) {
            loadData()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dismissDialog(mLoadingDialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        initListener()
    }

    open fun trackEvent(pageName: String, widgetName: String, actionType: String) {
        UMStatisticsUtils.onEvent(requireContext(), pageName, widgetName, actionType)
    }

    abstract fun getLayoutId(): Int

    abstract fun initData()

    open fun initListener() {}

    abstract fun initView()

    abstract fun loadData()
}
