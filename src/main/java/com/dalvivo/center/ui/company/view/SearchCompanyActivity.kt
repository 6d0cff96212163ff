/*
 * Searches companies as the user types. Each edit cancels any pending search message. Once the
 * trimmed query has at least two characters, a refresh request is scheduled for one second later
 * through a handler that holds the activity only weakly. Requests go to the view model tagged
 * "refresh" or "more", and the states it emits drive the loading dialog, error toasts and
 * handleResult, which either replaces the company list or appends a page. Pull-to-refresh and
 * load-more send the same requests, and onPause drops any pending search.
 */
package com.dalvivo.center.ui.company.view

import android.os.Handler
import android.os.Message
import android.text.Editable
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalvivo.base.ext.getTrimmedText
import com.dalvivo.base.ext.hideSoftInput
import com.dalvivo.base.ext.initRefreshLayoutStatus
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.showSoftInput
import com.dalvivo.base.ext.toast
import com.dalvivo.base.net.ErrorCodes
import com.dalvivo.base.text.DefaultTextWatcher
import com.dalvivo.base.util.ActivityStack
import com.dalvivo.center.R
import com.dalvivo.center.adapter.SearchCompanyAdapter
import com.dalvivo.center.ui.company.model.CompanyBean
import com.dalvivo.center.ui.company.viewmodel.CompanyViewModel
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import java.lang.ref.WeakReference
import kotlin.LazyThreadSafetyMode

@Route(path = "/center/SearchCompanyActivity")
class SearchCompanyActivity : BaseMVVMActivity<CompanyViewModel>(), DefaultTextWatcher {
    companion object {
        /**
         * Starts a refresh search for the current query on every message it handles, because
         * msg.what is never checked.
         */
        private class SearchHandler(activity : SearchCompanyActivity) : Handler() {
            //弱引用
            private val activityRef: WeakReference<SearchCompanyActivity> = WeakReference(activity)

            override fun handleMessage(msg: Message?) {
                super.handleMessage(msg)
                // Null once the activity has been garbage-collected, so a late message does
                // nothing.
                val activity = activityRef.get()
                activity?.requestCompanies("refresh")
            }
        }
    }

    private val mHandler by lazy(LazyThreadSafetyMode.NONE) { SearchHandler(this) }

    /**
     * Backs the refresh path: it is cleared and refilled, then given to replaceData, while
     * load-more appends through the adapter instead.
     */
    private val companyList: MutableList<CompanyBean.CompanyInfo> = mutableListOf()
    private val mSearchCompanyAdapter : SearchCompanyAdapter by lazy(LazyThreadSafetyMode.NONE) { SearchCompanyAdapter(this,null) }

    private fun getSearchText(): String = findViewById<AppCompatEditText>(R.id.et_search).getTrimmedText()

    override fun getLayoutId(): Int = R.layout.activity_search_company

    override fun getViewModelClass(): Class<CompanyViewModel> = CompanyViewModel::class.java

    override fun initData() {
        super.initData()
        ActivityStack.inStance.addActivity(this)
        showSoftInput(this, findViewById<AppCompatEditText>(R.id.et_search))
    }

    override fun initListener() {
        super.initListener()
        findViewById<AppCompatEditText>(R.id.et_search).addTextChangedListener(this@SearchCompanyActivity)
        // Clearing the text goes through afterTextChanged, which sees a short query and empties
        // the list.
        findViewById<AppCompatImageView>(R.id.iv_close).setOnClickWithTrigger { findViewById<AppCompatEditText>(R.id.et_search).setText("") }
        mSearchCompanyAdapter.onItemClickListener = ItemClickListener
    }

    override fun initView() {
        super.initView()
        initStatusBar(android.R.color.white)
        setTitleText(getString(R.string.center_own_company))
        setupRecyclerView()
        setupAdapter()
        setupRefreshListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.inStance.removeActivity(this)
    }

    override fun onPause() {
        super.onPause()
        // Removes the delayed search, so no request fires while the screen is paused.
        mHandler.removeCallbacksAndMessages(null)
        hideSoftInput()
    }

    private fun setupRecyclerView() {
        getRecyclerView().apply {
            layoutManager = LinearLayoutManager(this@SearchCompanyActivity)
            adapter = mSearchCompanyAdapter
        }
    }

    private fun setupAdapter() {
        mSearchCompanyAdapter.bindToRecyclerView(getRecyclerView())
        mSearchCompanyAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN)
    }

    private fun setupRefreshListener() {
        getRefreshLayout().setOnRefreshLoadMoreListener(object: OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears an earlier no-more-data mark so load-more works again after a fresh first
                // page.
                refreshLayout.setNoMoreData(false)
                requestCompanies("refresh")
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                requestCompanies("more")
            }

        })
    }

    private fun requestCompanies(method: String){
        // Does nothing while viewModel is null. The query is read when this runs, so a delayed
        // search uses the text present when it fires.
        viewModel?.loadCompanyList(method, getSearchText())
    }

    private fun handleResult(method: String?, result: CompanyBean?) {
        // A null result still ends both animations and re-enables both gestures, leaving the list
        // unchanged.
        if (result == null) {
            getRefreshLayout().apply {
                finishRefresh()
                finishLoadMore()
                setEnableRefresh(true)
                setEnableLoadMore(true)
            }
            return
        }
        // Any other method, including null, is treated as a load-more page and appended.
        if (method == "refresh") {
            getRefreshLayout().finishRefresh()
            companyList.clear()
            companyList.addAll(result.list)
            mSearchCompanyAdapter.replaceData(companyList)
        } else {
            getRefreshLayout().finishLoadMore()
            mSearchCompanyAdapter.addData(result.list)
        }
        getRefreshLayout().setEnableRefresh(true)
        getRefreshLayout().setEnableLoadMore(true)
        // A last page or an empty page ends load-more with no more data. For example, a refresh
        // that returns zero companies shows the no-more-data state at once.
        if (result.lastPage || result.list.isEmpty()) {
            getRefreshLayout().finishLoadMore(0, true, true)
        }
    }

    override fun startObserve() {
        super.startObserve()
        observeState(viewModel?.getState(), this) { state ->
            when(state) {
                is CodeState -> {
                    showLoading(state.value)
                }
                is EmptyState -> dismissLoading()
                is ErrorInfo -> {
                    toast(state.message)
                    // Only this error code resets the refresh layout and finishes load-more
                    // without a no-more-data mark. Other errors only show the toast.
                    if (state.code == ErrorCodes.notSetValue) {
                        getRefreshLayout().initRefreshLayoutStatus()
                        getRefreshLayout().finishLoadMore(0, false, false)
                    }
                }
                is CompanyViewModel.CompanyListState -> {
                    handleResult(state.method,state.company)
                }
            }
        }
    }


    override fun afterTextChanged(s: Editable?) {
        super.afterTextChanged(s)
        // Cancels the previously scheduled search, so each edit within a second restarts the
        // one-second wait.
        if (mHandler.hasMessages(1)) {
            mHandler.removeMessages(1)
        }
        // With fewer than two trimmed characters the results are cleared at once and no search
        // runs. For example, "a" empties the list, while "ab" schedules a search.
        if (getSearchText().length < 2){
            companyList.clear()
            mSearchCompanyAdapter.replaceData(companyList)
        }else {
            mHandler.sendEmptyMessageDelayed(1, 1000)
        }
    }
}
