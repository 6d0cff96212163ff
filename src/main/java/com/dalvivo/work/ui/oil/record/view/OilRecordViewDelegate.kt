/*
 * Builds the record list screen: a title bar, a list with its adapter and empty view, and a
 * pull-to-refresh layout whose refresh and load-more gestures call back into the activity with
 * true or false. The activity supplies that callback through setCallback, which also starts the
 * first refresh. The activity then hands each loaded page back through showRecords.
 */
package com.dalvivo.work.ui.oil.record.view

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalvivo.work.R
import com.dalvivo.work.adapter.OilRecordAdapter
import com.dalvivo.work.base.TitleBarDelegate
import com.dalvivo.work.databinding.ActivityOilRecordBinding
import com.dalvivo.work.ui.oil.bean.OilRecordsBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlin.LazyThreadSafetyMode

class OilRecordViewDelegate : TitleBarDelegate<ActivityOilRecordBinding>() {

    private var refreshCallback: ((Boolean) -> Unit)? = null

    /**
     * Built on first use with no locking, and this one instance is shared by the recycler view and
     * showRecords.
     */
    private val mOilRecordAdapter: OilRecordAdapter by lazy(LazyThreadSafetyMode.NONE) {
        OilRecordAdapter(null)
    }

    override fun initDefaultStatusBar() {
        super.initDefaultStatusBar()
        bindTitleBinding(viewBinding.titleBar)
        setTitle(R.string.work_oil_record)
        setBackClickListener(rootView.context as AppCompatActivity) {
            false
        }
        setupRecyclerView()
        setupAdapter()
        setupRefresh()
    }

    fun setupAdapter() {
        mOilRecordAdapter.apply {
            bindToRecyclerView(viewBinding.refreshView.recyclerView)
            // empty view shown while the record list has no entries
            showEmptyView(this@OilRecordViewDelegate.rootView.context as Activity, null, R.string.no_work_record)
        }
    }

    fun setupRecyclerView() {
        viewBinding.refreshView.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@OilRecordViewDelegate.rootView.context as Activity)
            adapter = mOilRecordAdapter
        }
    }

    fun setupRefresh() {
        viewBinding.refreshView.apply {
            // The root of the included layout must be a SmartRefreshLayout, or this cast throws a
            // ClassCastException.
            mRefreshLayout = root as SmartRefreshLayout
            refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    refreshCallback?.invoke(false)
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Clears the no-more-data flag that the last page set, so load-more works
                    // again after a pull-down.
                    refreshLayout.setNoMoreData(false)
                    refreshCallback?.invoke(true)
                }

            })
        }
    }

    fun setCallback(callback: (Boolean) -> Unit) {
        // Stored before startRefresh so that the refresh it starts can reach the callback.
        this.refreshCallback = callback
        startRefresh()
    }

    fun showRecords(refresh: Boolean, bean: OilRecordsBean?) {
        // A null bean passes both a null list and a null last-page flag to showRefreshData.
        showRefreshData(refresh, mOilRecordAdapter, bean?.list, isNoMoreData = bean?.lastPage)
    }
}
