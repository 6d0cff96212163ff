/*
 * Shows a paged list of invitation records in a pull-to-refresh layout, fetching them through
 * InvitingViewModel and drawing each state it posts. initData starts an automatic refresh. The
 * refresh and load-more callbacks pass a method tag to the view model, and InvitingRecordsState
 * carries that tag back so updateRecords knows whether to replace or append rows. Error states
 * show a toast and reset the layout.
 */
package com.dalvivo.center.ui.inviting

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.initRefreshLayoutStatus
import com.dalvivo.base.ext.toast
import com.dalvivo.center.R
import com.dalvivo.center.adapter.InvitingRecordsAdapter
import com.dalvivo.center.ui.inviting.model.InvitingRecordsBean
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_inviting_records.*

private const val METHOD_REFRESH = "refresh"
/**
 * updateRecords only checks for equality with METHOD_REFRESH, so any other tag is handled as a
 * load-more.
 */
private const val METHOD_LOAD_MORE = "more"

@Route(path = "/center/InvitingRecordsActivity")
class InvitingRecordsActivity : BaseMVVMActivity<InvitingViewModel>() {
    private val mInvitingRecordsAdapter by lazy(LazyThreadSafetyMode.NONE) { InvitingRecordsAdapter(this, null) }

    override fun getLayoutId() = R.layout.activity_inviting_records
    override fun getViewModelClass() = InvitingViewModel::class.java

    override fun initData() {
        super.initData()
        // Data loading starts from the refresh callback that autoRefresh fires, not from a direct
        // call.
        startAutoRefresh()
    }

    override fun initView() {
        super.initView()

        initStatusBar(android.R.color.white)

        setTitleText(getString(R.string.center_inviting_records))

        getRecyclerView().layoutManager = LinearLayoutManager(this@InvitingRecordsActivity)
        getRecyclerView().adapter = mInvitingRecordsAdapter
        mInvitingRecordsAdapter.bindToRecyclerView(getRecyclerView())

        getRefreshLayout().setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears the no-more-data flag left by an earlier last page, so load-more works
                // again after a refresh.
                refreshLayout.setNoMoreData(false)
                loadRecords(METHOD_REFRESH)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadRecords(METHOD_LOAD_MORE)
            }
        })
    }

    override fun startObserve() {
        super.startObserve()
        observe(mViewModel?.getStateLiveData(), this) { state ->
            when (state) {
                is CodeState -> showLoading(state.value)
                is EmptyState -> dismissLoading()
                is ErrorInfo -> {
                    toast(state.message)
                    getRefreshLayout().apply {
                        initRefreshLayoutStatus()
                        // Ends load-more at once (zero delay) as unsuccessful, without marking the
                        // list as having no more data.
                        finishLoadMore(0, false, false)
                    }
                }
                is InvitingViewModel.InvitingRecordsState -> {
                    updateRecords(state.method, state.records)
                }
            }
        }
    }

    fun startAutoRefresh() {
        getRefreshLayout().apply {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            // autoRefresh fires onRefresh, which makes the first METHOD_REFRESH request.
            autoRefresh()
        }
    }

    private fun loadRecords(method: String) {
        mViewModel?.loadInvitingRecords(method)
    }

    private fun updateRecords(method: String, recordsBean: InvitingRecordsBean) {
        if (method == METHOD_REFRESH)
            // The total reward is updated only on refresh; a null total is shown as 0.0.
            tv_reward_money.text = ((recordsBean.totalRewardAmount
                    ?: 0.0).toString())

        val userList = recordsBean.userList
        // Only an empty or null first page switches to the empty tips. A load-more with an empty
        // or null list still takes this branch and appends nothing.
        if ((userList != null && userList.isNotEmpty())
                || method != METHOD_REFRESH) {
            tv_empty_tips.visibility = View.GONE
            getRefreshLayout().visibility = View.VISIBLE
            getRefreshLayout().apply {
                if (method == METHOD_REFRESH) {
                    finishRefresh()
                    // This branch is reached only when userList is non-null and non-empty, so the
                    // !! cannot throw here.
                    mInvitingRecordsAdapter.replaceData(userList!!)
                } else {
                    finishLoadMore()
                    mInvitingRecordsAdapter.addData(userList ?: listOf())
                }

                setEnableRefresh(true)
                setEnableLoadMore(true)

                if (recordsBean.lastPage)
                    // On the last page, load-more finishes with the no-more-data flag set, so
                    // paging stops until a refresh clears it.
                    finishLoadMore(0, true, true)
            }
        } else {
            // Empty first page: resets the layout and hides it behind the empty-tips text.
            getRefreshLayout().initRefreshLayoutStatus()
            tv_empty_tips.visibility = View.VISIBLE
            getRefreshLayout().visibility = View.GONE
        }
    }

}
