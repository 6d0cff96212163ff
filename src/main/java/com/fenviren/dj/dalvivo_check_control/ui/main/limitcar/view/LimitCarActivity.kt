/*
 * Shows a paged list of restricted vehicles for one grid, loaded through LimitCarViewModel and
 * narrowed by a rule picked in LimitRuleDialog. Every load starts from the refresh layout: its
 * listener calls requestList with "refresh" or "more", and the view model answers on its state
 * LiveData, which observeViewModel routes to the loading view, an error toast or applyData. ruleId
 * is the shared filter: the dialog callback writes it and each request reads it, so picking a rule
 * restarts from a full refresh. Tapping a row opens NearParkingDetailActivity with that row's
 * parkingId.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.limitcar.view

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.LimitCarAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.dismissDialog
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.resetRefresh
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.limitcar.model.LimitCarBean
import com.fenviren.dj.dalvivo_check_control.ui.main.limitcar.viewmodel.LimitCarViewModel
import com.fenviren.dj.dalvivo_check_control.ui.main.near.view.NearParkingDetailActivity
import com.fenviren.dj.dalvivo_check_control.widget.dialog.LimitRuleDialog
import kotlinx.android.synthetic.main.activity_limit_car.*

/**
 * 网格 -> 限行车
 */
class LimitCarActivity : BaseMVVMActivity<LimitCarViewModel>() {

    /**
     *规则id
     */
    private var ruleId: Int? = null

    /**
     * 网格id
     */
    private val mGridId: String by extraProperty("gridId", "")

    override fun getLayoutId(): Int = R.layout.activity_limit_car
    // Created on first use and not locked under LazyThreadSafetyMode.NONE; initRecyclerView and
    // initAdapter both reach it, so it must exist before rows arrive.
    private val mLimitCarAdapter by lazy(LazyThreadSafetyMode.NONE) { LimitCarAdapter(this, null) }

    override fun initData() {
        super.initData()
        // The first page is not requested directly; it comes through the refresh listener that
        // autoRefresh fires.
        startAutoRefresh()
    }

    override fun initListener() {
        super.initListener()
        //限行筛选
        tv_transfer.clickWithTrigger {
            trackEvent("网格车辆列表", "限行筛选", "点击")
            // The dialog is shown, then given the current ruleId, which is null until a rule has
            // been chosen, so it can mark the active filter.
            mLimitRuleDialog.show()
            mLimitRuleDialog.updateSelection(ruleId)
        }
        mLimitCarAdapter.setOnItemClickListener { adapter, _, position ->
            //避免position越界
            if (position >= adapter.data.size) {
                return@setOnItemClickListener
            }
            // The cast assumes every row held by this adapter is a LimitCarInfo.
            val bean: LimitCarBean.LimitCarInfo = adapter.data[position] as LimitCarBean.LimitCarInfo
            bean.parkingId.let {
                val intent = Intent(this, NearParkingDetailActivity::class.java)
                intent.putExtra("parkingId", it)
                startActivity(intent)
            }
        }
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
        tv_title.text = "网格限行车辆"
        tv_transfer.text = "限行筛选"
        initRecyclerView()
        initAdapter()
        initRefreshLayout()
    }

    override fun getViewModelClass() = LimitCarViewModel::class.java

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel?.state?.observe(this, Observer { d: ViewState? ->
            when (d) {
                is LoadingState -> {
                    showLoading(getString(d.resId))
                }
                is NoError -> {
                    hideLoading()
                }
                is ErrorState -> {
                    showToast(this, d.errorMsg)
                    // A failed request ends the load-more as unsuccessful but leaves noMoreData
                    // false, so the user can pull up again to retry.
                    refresh_layout.apply {
                        resetRefresh(this)
                        finishLoadMore(0, false, false)
                    }
                }
                is LimitCarViewModel.LimitCarListState -> {
                    // method carries the "refresh" or "more" string given to requestList, which
                    // decides between replacing and appending rows.
                    applyData(d.method, d.carBean)
                }
            }
        })
    }

    private fun initAdapter() {
        mLimitCarAdapter.apply {
            bindToRecyclerView(recycler_view)
            openLoadAnimation(BaseQuickAdapter.SCALEIN)
        }
    }

    private fun initRecyclerView() {
        recycler_view.apply {
            layoutManager = LinearLayoutManager(this@LimitCarActivity)
            adapter = mLimitCarAdapter
        }
    }

    private fun initRefreshLayout() {
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            //上拉加载
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                requestList("more")
            }


            //下拉刷新
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // This clears an earlier "no more data" mark from applyData, so load-more works
                // again after a list that had reached its last page is refreshed.
                refreshLayout.setNoMoreData(false)
                requestList("refresh")

            }
        })
    }

    // Enables both gestures and calls autoRefresh, which in SmartRefreshLayout starts the refresh
    // animation and calls onRefresh, and so requestList("refresh"). It runs at start-up and after
    // each rule change.
    fun startAutoRefresh() {
        refresh_layout.apply {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            autoRefresh()
        }
    }


    private fun requestList(method: String) {
        // A null ruleId is passed through unchanged and stands for no rule chosen.
        viewModel?.getLimitCarList(method, ruleId, mGridId)
    }

    private val mLimitRuleDialog by lazy(LazyThreadSafetyMode.NONE) {
        LimitRuleDialog(this) {
            // The rule is stored before the refresh starts so that the new request already carries
            // it.
            ruleId = it
            startAutoRefresh()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reading the lazy property here builds the dialog even if it was never opened.
        dismissDialog(mLimitRuleDialog)
    }

    private fun applyData(method: String, bean: LimitCarBean?) {
        val smartRefreshLayout = this.refresh_layout
        // A null result on "refresh" stops the spinner and empties the list so old rows are not
        // shown under a new filter. On "more" it only stops the load-more spinner.
        if (bean == null) {
            if (method == "refresh") {
                smartRefreshLayout.finishRefresh()
                mLimitCarAdapter.replaceData(arrayListOf())
            } else {
                smartRefreshLayout.finishLoadMore()
            }
            return
        }
        if (method == "refresh") {
            smartRefreshLayout.finishRefresh()
            mLimitCarAdapter.replaceData(bean.list ?: arrayListOf())
        } else {
            //加载更多
            smartRefreshLayout.finishLoadMore()
            // "more" appends the page to the existing rows; a null list appends nothing.
            mLimitCarAdapter.addData(bean.list ?: arrayListOf())
        }
        // Both gestures are turned back on after every successful page.
        smartRefreshLayout
                .setEnableRefresh(true)
                .setEnableLoadMore(true)
        // Any of the three conditions ends paging; for example, a page where lastPage is false but
        // the list is empty still shows the no-more footer and blocks further load-more until
        // onRefresh resets it.
        if (bean.lastPage || bean.list == null || bean.list!!.size == 0) {
            smartRefreshLayout.finishLoadMore(0, true, true)
        }
    }
}
