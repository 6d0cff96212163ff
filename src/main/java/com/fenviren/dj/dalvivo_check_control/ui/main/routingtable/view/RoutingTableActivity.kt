/*
 * Shows a paged routing table that can be filtered by grid, fed by the view model's state
 * LiveData. Pull-to-refresh and load-more call fetchRoutingTable with "refresh" or "more", and the
 * view model's replies come back through observeViewModel to updateRoutingTable or updateGridList.
 * Tapping the grid title switches between the grid picker and the routing list. Picking a grid
 * stores its id, clears the list and calls resetAndRefresh, whose autoRefresh only fetches once
 * initRefreshLayout has installed the listener.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.routingtable.view

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.RoutingTableGridListAdapter
import com.fenviren.dj.dalvivo_check_control.adapter.RoutingTableListAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.finishLoading
import com.fenviren.dj.dalvivo_check_control.common.extra.showMessage
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.limitcar.model.GridBean
import com.fenviren.dj.dalvivo_check_control.ui.main.routingtable.model.RoutingTableBean
import com.fenviren.dj.dalvivo_check_control.ui.main.routingtable.viewmodel.RoutingTableViewModel
import kotlinx.android.synthetic.main.activity_routing_table.*

class RoutingTableActivity : BaseMVVMActivity<RoutingTableViewModel>() {

    // LazyThreadSafetyMode.NONE skips locking; every access here is from activity setup or UI
    // callbacks.
    private val mGridListAdapter: RoutingTableGridListAdapter by lazy(LazyThreadSafetyMode.NONE) {
        RoutingTableGridListAdapter(this, null)
    }
    private val mRoutingTableListAdapter: RoutingTableListAdapter by lazy(LazyThreadSafetyMode.NONE) {
        RoutingTableListAdapter(this, null)
    }

    // Null until a grid is picked; fetchRoutingTable sends "" then, the same id the prepended "all
    // grid" entry carries.
    private var gridId: String? = null

    override fun initData() {
        super.initData()
        resetAndRefresh()
    }

    override fun initListener() {
        super.initListener()
        // Selected state shows the picker and hides the routing list. Grids are requested only
        // while the picker adapter is empty, so they load once and later opens just scroll back to
        // the top.
        tv_grid_name.clickWithTrigger { v ->
            v.isSelected = !v.isSelected
            if (v.isSelected) {
                recycler_view_grid.visibility = View.VISIBLE
                refresh_layout.visibility = View.GONE
                if (mGridListAdapter.data.size == 0) {
                    loadGrids()
                } else {
                    recycler_view_grid.scrollToPosition(0)
                }
            } else {
                recycler_view_grid.visibility = View.GONE
                refresh_layout.visibility = View.VISIBLE
            }
        }

        mGridListAdapter.setOnItemClickListener { adapter, view, position ->
            if (position >= adapter.data.size) return@setOnItemClickListener

            // Assumes the picker adapter holds only GridBean items, which updateGridList ensures.
            val gridBean = adapter.data[position] as GridBean
            gridId = gridBean.gridId

            // The "all grid" entry resets the title to the select prompt instead of showing its
            // own label.
            val gridName = if (gridBean.gridName == getString(R.string.all_grid))
                getString(R.string.select_grid) else gridBean.gridName
            tv_grid_name.text = gridName
            // Old rows are cleared first so the previous grid's rows don't show while the new
            // refresh loads.
            mRoutingTableListAdapter.replaceData(mutableListOf())
            resetAndRefresh()
        }
    }

    override fun initView() {
        super.initView()

        setStatusBarColor(android.R.color.white)

        tv_title.text = getString(R.string.routing_table)
        tv_transfer.visibility = View.GONE

        initRecyclerViews()
        bindListAdapter()
        initRefreshLayout()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Each ViewState subtype maps to one UI action; null states and unknown types are ignored.
        viewModel?.getStateLiveData()?.observe(this, Observer<ViewState> { state ->
            state ?: return@Observer

            when(state) {
                is LoadingState -> showLoading(getString(state.resId))
                is NoError -> dismissLoading()
                is RoutingTableViewModel.RoutingTableListState -> {
                    updateRoutingTable(state.method, state.routingTableBean)
                }
                is RoutingTableViewModel.GridListState -> {
                    updateGridList(state.gridList?.toMutableList())
                }
                is ErrorState -> {
                    showMessage(this@RoutingTableActivity, state.errorMsg)
                    // Only error code -1 stops the spinners: both refresh and load-more end,
                    // marked unsuccessful without setting no-more-data, so the user can retry.
                    if (state.errorCode == -1) {
                        refresh_layout.finishLoading()
                        refresh_layout.finishLoadMore(0, false, false)
                    }
                }
                else -> {}
            }
        })
    }

    override fun getViewModelClass(): Class<RoutingTableViewModel> {
        return RoutingTableViewModel::class.java
    }

    override fun getLayoutId() = R.layout.activity_routing_table

    // Closes the picker, re-enables both gestures and starts autoRefresh, which fires onRefresh
    // and so fetchRoutingTable("refresh").
    fun resetAndRefresh() {
        tv_grid_name.isSelected = false
        recycler_view_grid.visibility = View.GONE
        refresh_layout.visibility = View.VISIBLE

        refresh_layout.isEnableRefresh = true
        refresh_layout.isEnableLoadMore = true
        refresh_layout.autoRefresh()
    }

    private fun updateGridList(data: MutableList<GridBean>?) {
        // Prepends an "all grid" entry with an empty id. A null reply adds nothing and empties the
        // picker.
        data?.add(0, GridBean("", getString(R.string.all_grid), false))
        mGridListAdapter.replaceData(data ?: mutableListOf())
    }

    private fun updateRoutingTable(method: String, data: RoutingTableBean?) {
        // These lambdas hold the !! dereferences so they run only after the null check below has
        // passed.
        val lastPage: () -> Boolean = {
            data!!.lastPage
        }
        val dataEmpty: () -> Boolean = {
            data!!.list!!.size == 0
        }

        // A missing page clears the list on refresh. On load-more it marks no more data, stopping
        // further paging.
        if (data == null || data.list == null) {
            if ("refresh" == method) {
                refresh_layout.finishRefresh()
                mRoutingTableListAdapter.replaceData(mutableListOf())
            } else {
                refresh_layout.finishLoadMore()
                refresh_layout.finishLoadMore(0, true, true)
            }
            refresh_layout.isEnableRefresh = true
            refresh_layout.isEnableLoadMore = true
            return
        }

        if ("refresh" == method) {
            refresh_layout.finishRefresh()
            mRoutingTableListAdapter.replaceData(data.list)
        } else {
            refresh_layout.finishLoadMore()
            mRoutingTableListAdapter.addData(data.list!!)
        }

        refresh_layout.isEnableRefresh = true
        refresh_layout.isEnableLoadMore = true
        // Either test ends paging. For example, a "more" page with 0 items sets no-more-data even
        // if lastPage is false.
        if (lastPage() || dataEmpty()) {
            refresh_layout.finishLoadMore(0, true, true)
        }
    }

    private fun fetchRoutingTable(method: String) {
        viewModel?.let {
            // Null gridId goes to the view model as "", the same id the "all grid" entry sends.
            val gridId = this.gridId ?: ""
            it.getRoutingTableList(method, gridId)
        }
    }

    private fun loadGrids() {
        viewModel?.getGridList()
    }

    private fun bindListAdapter() {
        // Runs after initRecyclerViews has set this adapter on recycler_view, binding the adapter
        // to the same view.
        mRoutingTableListAdapter.bindToRecyclerView(recycler_view)
    }

    private fun initRecyclerViews() {
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = mRoutingTableListAdapter

        recycler_view_grid.layoutManager = LinearLayoutManager(this)
        recycler_view_grid.adapter = mGridListAdapter
    }

    private fun initRefreshLayout() {
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears the no-more-data flag left by an earlier last page, so load-more works
                // again after a refresh.
                refreshLayout.setNoMoreData(false)
                fetchRoutingTable("refresh")
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                fetchRoutingTable("more")
            }
        })
    }
}
