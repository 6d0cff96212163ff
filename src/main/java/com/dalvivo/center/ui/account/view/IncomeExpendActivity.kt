/*
 * Paged list of income and expense records for an account or a user. initData reads "accountId"
 * and "userId" from the intent and starts an automatic refresh. The refresh layout's listener
 * turns pull-to-refresh and load-more into loadPage calls tagged "refresh" or "more". The view
 * model answers with an IncomeExpendState carrying the same tag, and handleResult uses that tag to
 * replace or append the adapter's data and to decide whether paging has ended.
 */
package com.dalvivo.center.ui.account.view

import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.initRefreshLayoutStatus
import com.dalvivo.base.ext.toast
import com.dalvivo.base.net.ErrorCodes
import com.dalvivo.center.R
import com.dalvivo.center.adapter.IncomeExpendAdapter
import com.dalvivo.center.ui.account.model.IncomeExpendBean
import com.dalvivo.center.ui.account.viewmodel.AccountViewModel
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

@Route(path = "/center/IncomeExpendActivity")
class IncomeExpendActivity : BaseMVVMActivity<AccountViewModel>() {

    override fun getLayoutId(): Int = R.layout.activity_income_expend

    /**
     * 账户ID
     */
    private var accountId: String? = null
    private var userId: String? = null

    private val mIncomeExpendList = arrayListOf<IncomeExpendBean.IncomeExpendInfo>()

    override fun initData() {
        super.initData()
        accountId = intent.extras?.getString("accountId")
        userId = intent.extras?.getString("userId")
        autoRefreshList()
    }

    /**
     * NONE mode skips locking, so the adapter must only be touched from the main thread.
     */
    private val mIncomeExpendAdapter: IncomeExpendAdapter by lazy(LazyThreadSafetyMode.NONE) {
        IncomeExpendAdapter(this, null)
    }

    override fun initView() {
        super.initView()
        initStatusBar(android.R.color.white)
        setTitleText(getString(R.string.center_income_expenditure))
        bindViews()
        setupRecyclerView()
        setupAdapter()
        setupRefreshListener()
    }

    private fun setupRecyclerView() {
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mIncomeExpendAdapter
    }

    private fun setupAdapter() {
        mIncomeExpendAdapter.apply {
            bindToRecyclerView(mRecyclerView)
            openLoadAnimation(BaseQuickAdapter.SCALEIN)
            showEmptyView(this@IncomeExpendActivity, emptyRes = R.string.no_data)
        }
    }

    private fun setupRefreshListener() {
        mRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadPage("more")
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears an earlier no-more-data mark so load-more works again after a refresh.
                refreshLayout.setNoMoreData(false)
                loadPage("refresh")
            }
        })
    }


    override fun getViewModelClass(): Class<AccountViewModel> = AccountViewModel::class.java

    override fun startObserve() {
        super.startObserve()
        observe(viewModel?.getStateLiveData(), this@IncomeExpendActivity) { data ->
            when (data) {
                is CodeState -> showLoading(data.value)
                is EmptyState -> dismissLoading()
                is ErrorInfo -> {
                    toast(data.message)
                    // Only this error code resets the layout; finishLoadMore(0, false, false) ends
                    // load-more at once, marked unsuccessful and without setting no-more-data.
                    if (data.code == ErrorCodes.notSetValue) {
                        mRefreshLayout.apply {
                            initRefreshLayoutStatus()
                            finishLoadMore(0, false, false)
                        }
                    }
                }
                is AccountViewModel.IncomeExpendState ->
                    handleResult(data.method, data.incomeExpend)
            }
        }
    }

    /**
     * 自动刷新列表
     */
    fun autoRefreshList() {
        // autoRefresh goes through the same onRefresh path as a pull, so the first page loads with
        // the "refresh" tag.
        mRefreshLayout.apply {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            autoRefresh()
        }
    }

    private fun loadPage(method: String) {
        // If both ids are present, two requests go out with the same tag and each result is
        // handled on its own. With two "refresh" results, the second one replaces the first.
        accountId?.let {
            viewModel?.getIncomeExpendInfo(method, Pair("accountId", it))
        }
        userId?.let {
            viewModel?.getIncomeExpendInfo(method, Pair("userId", it))
        }
    }

    private fun handleResult(method: String, incomeExpend: IncomeExpendBean?) {
        // A null response or a null list is treated as an empty page.
        val incomeExpendList = incomeExpend?.list ?: arrayListOf()
        with(mRefreshLayout) {
            if (method == "refresh") {
                finishRefresh()
                mIncomeExpendAdapter.replaceData(incomeExpendList)
            } else {
                finishLoadMore()
                mIncomeExpendAdapter.addData(incomeExpendList)
            }
            // Both gestures are re-enabled after every result.
            setEnableRefresh(true)
            setEnableLoadMore(true)
            // Paging ends with no-more-data when the server marks the last page or a page comes
            // back empty. For example, a "more" call that returns 0 items stops load-more until
            // the next refresh clears the mark.
            if (incomeExpend?.lastPage == true || incomeExpendList.isEmpty()) {
                finishLoadMore(0, true, true)
            }
        }
        // Shows the empty view again when the adapter holds no rows, for example after a refresh
        // returns nothing.
        if (mIncomeExpendAdapter.data.isEmpty()) {
            mIncomeExpendAdapter.showEmptyView(this@IncomeExpendActivity, emptyRes = R.string.no_data)
        }
    }
}
