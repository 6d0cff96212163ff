/*
 * Shows a paged list of appeal records with pull-to-refresh and load-more, and opens a detail
 * screen when a child view of an item is tapped. The refresh and load-more gestures call the view
 * model's loadAppealList with the tag "refresh" or "more". A ListLoaded state then comes back
 * through the observer into deliverResult with the same tag. The first page loads on open because
 * initData starts an automatic refresh.
 */
package com.dalvivo.work.ui.appeal

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.initRefreshLayoutStatus
import com.dalvivo.base.ext.toast
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.work.R
import com.dalvivo.work.adapter.AppealListAdapter
import com.dalvivo.work.ui.appeal.model.AppealListBean
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlin.LazyThreadSafetyMode

@Route(path = "/work/AppealListActivity")
class AppealListActivity : BaseMVVMActivity<AppealViewModel>() {

    /**
     * Built on first use without synchronization; whichever of the view setup or listener setup
     * touches it first creates it.
     */
    private val mAppealListAdapter by lazy(LazyThreadSafetyMode.NONE) {
        AppealListAdapter(this, null)
    }

    override fun getLayoutId(): Int = R.layout.activity_appeal_list

    override fun initData() {
        super.initData()
        autoRefreshList()
    }

    override fun initListener() {
        super.initListener()
        mAppealListAdapter.setOnItemChildClickListener { adapter, _, position ->
            if (position >= adapter.data.size) return@setOnItemChildClickListener
            val bean: AppealListBean.AppealListInfo =
                mAppealListAdapter.data[position] as AppealListBean.AppealListInfo
            val intent = Intent(this, AppealDetailActivity::class.java)
            // The detail screen receives the item's workSheetId under the extra key "appealId".
            intent.putExtra("appealId", bean.workSheetId)
            startActivity(intent)
        }
    }

    override fun initView() {
        super.initView()
        initStatusBar(android.R.color.white)
        setTitleText(getString(R.string.work_appeal_list))
        setTitleText(getString(R.string.work_appeal_list))

        setupRecyclerView()
        setupAdapter()
        setupRefreshListener()
    }

    override fun getViewModelClass(): Class<AppealViewModel> = AppealViewModel::class.java

    override fun startObserve() {
        super.startObserve()
        observe(getViewModel()?.state, this) { state ->
            when (state) {
                is CodeState -> showCodeState(state.value)
                is EmptyState -> showEmptyState()
                is ErrorInfo -> {
                    this.toast(state.message)
                    getRefreshLayout().initRefreshLayoutStatus()
                    // Ends load-more at once as failed without setting no-more-data, so the user
                    // can pull up again to retry.
                    getRefreshLayout().finishLoadMore(0, false, false)
                }
                is AppealViewModel.ListLoaded -> deliverResult(state.method, state.list)
                else -> {
                }
            }
        }
    }

    /**
     * autoRefresh fires onRefresh, which leads to requestPage("refresh").
     */
    fun autoRefreshList() {
        getRefreshLayout().apply {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            autoRefresh()
        }
    }

    private fun setupAdapter() = mAppealListAdapter.apply {
        bindToRecyclerView(getRecyclerView())
        showEmptyView(this@AppealListActivity, emptyRes = R.string.no_work_record)
    }

    private fun setupRecyclerView() = getRecyclerView().apply {
        layoutManager = LinearLayoutManager(this@AppealListActivity)
        adapter = mAppealListAdapter
    }

    private fun setupRefreshListener() {
        getRefreshLayout().setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears a no-more-data flag left by an earlier last page, so a fresh first page
                // can load more again.
                refreshLayout.setNoMoreData(false)
                requestPage("refresh")
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                requestPage("more")
            }
        })
    }

    private fun requestPage(method: String) {
        getViewModel()?.loadAppealList(method)
    }

    private fun deliverResult(method: String, bean: AppealListBean?) {
        // A null result on refresh only resets the layout and shows the empty view, leaving old
        // rows in place. A null result on "more" falls through as an empty list.
        if (bean == null && method == "refresh") {
            getRefreshLayout().initRefreshLayoutStatus()
            mAppealListAdapter.showEmptyView(this, emptyRes = R.string.no_work_record)
            return
        }
        // The tag decides the action: "refresh" replaces the rows, any other tag appends them.
        val list = bean?.list ?: arrayListOf()
        if (method == "refresh") {
            getRefreshLayout().finishRefresh()
            mAppealListAdapter.replaceData(list)
        } else {
            getRefreshLayout().finishLoadMore()
            mAppealListAdapter.addData(list)
        }

        // 设置刷新方式是否可用
        getRefreshLayout().setEnableRefresh(true)
        getRefreshLayout().setEnableLoadMore(true)
        // Marks no more data when the page is flagged last or comes back empty. For example, a
        // "more" request that returns zero items stops further load-more.
        if (bean?.lastPage == true) {
            getRefreshLayout().finishLoadMore(0, true, true)
        } else if (bean?.list?.isEmpty() == true) {
            getRefreshLayout().finishLoadMore(0, true, true)
        }
        // Runs after either branch, so a refresh returning an empty list still shows the empty
        // message.
        if (mAppealListAdapter.data.isEmpty()) {
            mAppealListAdapter.showEmptyView(this, emptyRes = R.string.no_work_record)
        }
    }

}
