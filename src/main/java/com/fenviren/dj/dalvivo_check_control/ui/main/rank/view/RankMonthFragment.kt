/*
 * Shows the monthly ranking as a paged list with pull-to-refresh and load-more. It gets
 * RankViewModel from the host activity, asks it for data tagged "refresh" or "more", and receives
 * the result on the state LiveData as a MonthState, which either replaces the rows or appends to
 * them. Loading starts lazily with an automatic refresh in loadData. An ErrorState only resets the
 * refresh layout's indicators.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.rank.view

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.RankAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.initRefreshStatus
import com.fenviren.dj.dalvivo_check_control.ui.base.fragment.BaseLazyLoadFragment
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.main.rank.model.RankBean
import com.fenviren.dj.dalvivo_check_control.ui.main.rank.viewmodel.RankViewModel
import kotlinx.android.synthetic.main.fragment_rank_today.*

class RankMonthFragment : BaseLazyLoadFragment() {

    // Scoped to the activity rather than the fragment; it stays null until initData runs.
    private var viewModel: RankViewModel? = null

    // Holds the rows from the last refresh only; rows from load-more go straight to the adapter
    // and are not added here.
    private val rankList: MutableList<RankBean.RankInfoBean> = ArrayList()

    // Lazy because requireContext throws until the fragment is attached.
    private val mRankAdapter: RankAdapter by lazy {
        RankAdapter(requireContext(), null)
    }

    override fun getLayoutId(): Int = R.layout.fragment_rank_today

    override fun initData() {
        // activity!! throws if the fragment is not attached.
        viewModel = ViewModelProviders.of(activity!!).get(RankViewModel::class.java)
    }

    override fun initView() {
        setupRecyclerView()
        setupAdapter()
        setupRefresh()
    }

    override fun loadData() {
        refresh_layout.apply {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            // autoRefresh ends up in onRefresh, so the first request takes the same "refresh" path
            // as a pull.
            autoRefresh()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Observing starts here because viewLifecycleOwner exists only once the view has been
        // created.
        observeViewModel()
    }

    private fun setupRecyclerView() {
        recycler_view.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = mRankAdapter
        }
    }

    private fun setupAdapter() {
        mRankAdapter.apply {
            bindToRecyclerView(recycler_view)
            openLoadAnimation(2)
        }
    }

    private fun setupRefresh() {

        val refreshLayout = refresh_layout
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                requestData("more")
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears a no-more-data flag left by an earlier last page, so load-more works
                // again after this refresh.
                refreshLayout.setNoMoreData(false)
                requestData("refresh")
            }
        })
    }

    private fun observeViewModel() {
        viewModel?.getState()?.observe(viewLifecycleOwner, Observer {

            if (it != null) {
                if (it is RankViewModel.MonthState) {
                    updateList(it.method, it.rankBean)
                }

                if (it is ErrorState) {
                    val refreshLayout = refresh_layout
                    refreshLayout.initRefreshStatus()
                    // Ends a pending load-more as failed but not as finished, so the user can pull
                    // up again to retry.
                    refreshLayout.finishLoadMore(0, false, false)
                }
            }
        })
    }

    private fun requestData(type: String) {
        viewModel?.getMonthRankList(type)
    }

    private fun updateList(method: String, rankBean: RankBean) {

        val refreshLayout = refresh_layout
        // A null list on "refresh" only stops the spinner; on "more" the end check below is what
        // finishes the load.
        if (rankBean.list != null) {
            if ("refresh" == method) {
                refreshLayout.finishRefresh()
                rankList.clear()
                rankList.addAll(rankBean.list!!)
                mRankAdapter.replaceData(rankList)
            } else {
                refreshLayout.finishLoadMore()

                mRankAdapter.addData(rankBean.list!!)
            }
        } else if ("refresh" == method) {
            refreshLayout.finishRefresh()
        }

        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)

        // No data, no next page, no further data loads.
        if (rankBean.lastPage || rankBean.list == null || rankBean.list?.size == 0) {
            // For example, a page of 20 rows with lastPage true is still shown, and then load-more
            // is closed as having no more data until the next refresh clears that flag.
            refreshLayout.finishLoadMore(0, true, true)
        }
    }
}
