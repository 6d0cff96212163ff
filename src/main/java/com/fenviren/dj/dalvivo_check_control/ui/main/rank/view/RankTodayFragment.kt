/*
 * Shows today's ranking in a pull-to-refresh list, loading pages through a view model scoped to
 * the host activity. Pulling down calls requestRank with "refresh" and scrolling to the end calls
 * it with "more". The view model publishes states that observeViewModel hands to applyRankResult,
 * which replaces or appends rows and stops the spinners. rankList holds only the latest refresh
 * page, while load-more rows go straight to the adapter. observeViewModel registers nothing if
 * viewModel is still null, so initData must have run first.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.rank.view

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.RankAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.dismissRefreshing
import com.fenviren.dj.dalvivo_check_control.ui.base.fragment.BaseLazyLoadFragment
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.rank.model.RankBean
import com.fenviren.dj.dalvivo_check_control.ui.main.rank.viewmodel.RankViewModel

class RankTodayFragment : BaseLazyLoadFragment() {

    /**
     * Lazy so that requireContext is only called once the fragment is attached.
     */
    private val rankAdapter by lazy { RankAdapter(requireContext(), null) }
    private var viewModel: RankViewModel? = null
    private val rankList: MutableList<RankBean.RankInfoBean> = ArrayList()

    override fun getLayoutId() = R.layout.fragment_rank_today

    override fun initData() {
        // Scoped to the activity, so any other fragment of the same activity asking for
        // RankViewModel gets this same instance.
        viewModel = ViewModelProviders.of(activity!!).get(RankViewModel::class.java)
    }

    override fun initView() {
        setupRecyclerView()
        bindAdapter()
        setupRefreshListener()
    }

    override fun loadData() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).apply {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            // autoRefresh fires the onRefresh listener, so the first page loads as a "refresh"
            // request.
            autoRefresh()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observeViewModel()
    }

    private fun bindAdapter() {
        rankAdapter.also {
            it.bindToRecyclerView(requireView().findViewById(R.id.recycler_view))
            it.openLoadAnimation(2)
        }
    }

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = rankAdapter
        }
    }

    private fun setupRefreshListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).apply {

            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    requestRank("more")
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    //重置没有更多数据的原因
                    refreshLayout.setNoMoreData(false)
                    requestRank("refresh")
                }
            })
        }
    }

    private fun observeViewModel() {
        viewModel?.getState()
                ?.observe(viewLifecycleOwner, Observer<ViewState> {
                    it?.let { state ->
                        when (state) {
                            is RankViewModel.TodayState -> applyRankResult(state.method, state.rankBean)
                        }
                        // An error stops both spinners; finishLoadMore(0, false, false) reports
                        // failure without setting no-more-data, so the user can still scroll to
                        // retry.
                        if (state is ErrorState) {
                            val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                            dismissRefreshing(refreshLayout)
                            refreshLayout.finishLoadMore(0, false, false)

                        }
                    }
                })
    }

    private fun applyRankResult(method: String, rankBean: RankBean) {
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        rankBean.list?.let {
            // Refresh drops all earlier rows; any other method value is treated as a load-more
            // append.
            if ("refresh" == method) {
                refreshLayout.finishRefresh()
                rankList.clear()
                rankList.addAll(it)
                rankAdapter.replaceData(rankList)

            } else {
                refreshLayout.finishLoadMore()
                rankAdapter.addData(it)
            }
        }
        // A null list skips the let block above, so the refresh header has to be finished here;
        // the load-more case is finished by the last-page check below.
        if (rankBean.list == null && "refresh" == method) {
            refreshLayout.finishRefresh()
        }
        //设置是否可以通过手动滑动触发刷新
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)
        // A load-more returning 0 rows with lastPage false still marks no more data, so scrolling
        // stops requesting "more" until a refresh clears the flag.
        if (rankBean.lastPage || rankBean.list == null || rankBean.list!!.size == 0) {
            //完成全部加载
            refreshLayout.finishLoadMore(0, true, true)
        }
    }
    /**
     * method is passed through unchanged and comes back in TodayState.method, where
     * applyRankResult compares it with "refresh".
     */
    private fun requestRank(method: String) {
        viewModel?.getTodayRankList(method)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
