/*
 * Shows a paged, pull-to-refresh list of cars for one grid and opens a car's detail screen when a
 * row is tapped. initData sets the title and calls autoRefresh, whose refresh callback calls
 * loadPage("refresh"). loadPage passes the mode and gridId to
 * ToolsViewModel.getCancelTimesCarList, and later pages are requested with "more". Results come
 * back through the LiveData from cancelJobs as a CancelTimesCarListState that carries the same
 * mode. applyResult then either replaces or appends the adapter data and updates the refresh
 * layout's finish and no-more-data flags.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.tool.view

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.NotShelfAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.clearRefreshState
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.showErrorToast
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.detail.view.CarDetailActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.tool.model.CancelTimesCarBean
import com.fenviren.dj.dalvivo_check_control.ui.main.tool.viewmodel.ToolsViewModel
import kotlinx.android.synthetic.main.activity_no_order.*

class NotShelfActivity : BaseMVVMActivity<ToolsViewModel>() {

    //类型--未上架 多次取消 异常下架
    private val type: String by extraProperty("gridListType", "")
    // Both extras fall back to an empty string when missing, so the list is still requested with
    // an empty gridId.
    private val gridId: String by extraProperty("gridId", "")
    private val notShelfAdapter by lazy(LazyThreadSafetyMode.NONE) { NotShelfAdapter(this, null) }

    override fun getLayoutId() = R.layout.activity_no_order

    override fun initData() {
        super.initData()
        // Any type other than the two matched strings, including an empty one, gets the third
        // title.
        when (type) {
            "notShelf" -> tv_title.text = "未上架车辆"
            "cancelRepeatedly" -> tv_title.text = "多次取消车辆"
            else -> tv_title.text = "异常下架"
        }
        autoRefresh()
    }

    override fun initListener() {
        super.initListener()
        notShelfAdapter.setOnItemClickListener { adapter, view, position ->
            if (position >= adapter.data.size) {
                return@setOnItemClickListener
            }
            // Every row is assumed to be a CancelTimesCarInfo; any other item type makes this cast
            // throw.
            val cancelTimesCarInfo = adapter.data[position] as CancelTimesCarBean.CancelTimesCarInfo
            val context: Context = this
            val pairs = arrayOf(
                Pair("carId", cancelTimesCarInfo.carId),
                Pair("plateNumber", cancelTimesCarInfo.plateNum),
                Pair("taskType", cancelTimesCarInfo.showType?.toString() ?: "")
            )
            val intent = Intent(context, CarDetailActivity::class.java)
            for (pair in pairs) {
                intent.putExtra(pair.first, pair.second)
            }
            context.startActivity(intent)
        }
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
        tv_transfer.visibility = View.GONE
        setupRecyclerView()
        bindAdapter()
        setupRefreshLayout()
    }

    override fun getViewModelClass() = ToolsViewModel::class.java

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel?.cancelJobs()?.observe(this, Observer { state ->
            when (state) {
                is LoadingState -> showToast(getString(state.resId))
                is NoError -> hideLoading()
                is ErrorState -> {
                    showErrorToast(state.errorMsg)
                    // On failure, both the refresh and load-more animations are stopped. Load-more
                    // is finished with no delay, marked unsuccessful and not marked as out of
                    // data, so the user can try again.
                    refresh_layout.clearRefreshState()
                    refresh_layout.finishLoadMore(0, false, false)
                }
                is ToolsViewModel.CancelTimesCarListState -> applyResult(
                    state.method,
                    state.cancelTimesCarBean
                )
            }
        })
    }

    private fun loadPage(loadMode: String) {
        viewModel?.getCancelTimesCarList(loadMode,gridId)
    }

    private fun setupRecyclerView() = recycler_view.run {
        layoutManager = LinearLayoutManager(this@NotShelfActivity)
        adapter = notShelfAdapter
    }

    // bindToRecyclerView assigns notShelfAdapter to recycler_view again, after setupRecyclerView
    // has already attached it.
    private fun bindAdapter() = notShelfAdapter.bindToRecyclerView(recycler_view)

    private fun setupRefreshLayout() = refresh_layout.apply {
        setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadPage("more")
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // This clears a no-more-data state left by an earlier last page, so loading more
                // works again after a refresh.
                refreshLayout.setNoMoreData(false)
                loadPage("refresh")
            }
        })
    }

    fun autoRefresh() {
        // Any refresh still running is ended, and both directions are re-enabled. autoRefresh then
        // triggers onRefresh, which loads the first page.
        refresh_layout.finishRefresh()
        refresh_layout.isEnableRefresh = true
        refresh_layout.isEnableLoadMore = true
        refresh_layout.autoRefresh()
    }

    private fun applyResult(
        loadMode: String,
        cancelTimesCarBean: CancelTimesCarBean?
    ) {
        val list = cancelTimesCarBean?.list
        list?.also {
            if ("refresh" == loadMode) {
                refresh_layout.finishRefresh()
                notShelfAdapter.replaceData(it)
            } else {
                refresh_layout.finishLoadMore()
                notShelfAdapter.addData(it)
            }
        }
        // A refresh that returns no list still ends the spinner, and the rows already shown are
        // kept.
        if (list == null && "refresh" == loadMode) {
            refresh_layout.finishRefresh()
        }
        refresh_layout.isEnableRefresh = true
        refresh_layout.isEnableLoadMore = true
        //等于空的时候暂时处理化为没有更多数据了
        if ((cancelTimesCarBean != null && cancelTimesCarBean.lastPage) || list.isNullOrEmpty()) {
            refresh_layout.finishLoadMore(0, true, true)
        }
    }
}
