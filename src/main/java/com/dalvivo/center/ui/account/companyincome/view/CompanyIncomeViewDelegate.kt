/*
 * Drives the income detail screen. Both the pull-to-refresh layout and the month-picker dialog ask
 * for data through the load callback the activity supplies. showIncome renders each response into
 * the list adapter. The selected month and the firstBind flag are shared state. The first response
 * sets the month and clears firstBind, and every later request sends that month with firstBind
 * false.
 */
package com.dalvivo.center.ui.account.companyincome.view

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.util.DateUtils
import com.dalvivo.center.R
import com.dalvivo.center.adapter.CompanyIncomeAdapter
import com.dalvivo.center.databinding.ActivityCompanyIncomeBinding
import com.dalvivo.center.titlebar.TitleBarDelegate
import com.dalvivo.center.ui.account.companyincome.bean.CompanyIncomeBean
import com.dalvivo.center.widget.dialog.IncomeTimeChooseDialog
import com.dalvivo.newbase.adapter.EmptyViewHost
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlin.LazyThreadSafetyMode

/**
 * 公司营收详情，选择时间筛选与公司营收统计
 */
class CompanyIncomeViewDelegate :
    TitleBarDelegate<ActivityCompanyIncomeBinding>() {
    /**
     * Created on the first tap and reused after that. It is dismissed in release.
     */
    private var timeChooseDialog: IncomeTimeChooseDialog? = null
    private var loadCallback: ((isRefresh: Boolean, fiscalMonth: String, firstBind: Boolean) -> Unit)? =
        null
    /**
     * Stays null until the first response or a dialog pick. Requests send an empty string while it
     * is null.
     */
    private var fiscalMonth: String? = null
    private val mCompanyIncomeAdapter by lazy(LazyThreadSafetyMode.NONE) { CompanyIncomeAdapter(null) }
    /**
     * Sent with every request. It is true only until the first showIncome, which takes the month
     * from that response.
     */
    private var firstBind = true

    override fun initListener() {
        super.initListener()
        viewBinding.tvFilterTime.setOnClickWithTrigger {
            showTimeChooseDialog()
        }
    }


    /**
     * 筛选月份时间选择对话框
     */
    private fun showTimeChooseDialog() {
        if (timeChooseDialog == null) {
            timeChooseDialog = IncomeTimeChooseDialog(context) { timeDesc, filterTimer ->
                viewBinding.tvFilterTime.text = timeDesc
                // Stores the picked month so later refreshes and load-mores filter by it. A
                // refresh is then started.
                this@CompanyIncomeViewDelegate.fiscalMonth = filterTimer
                startRefresh()
            }
        }
        timeChooseDialog?.show()
        // Called after show so the dialog opens on the month currently filtered. This may still be
        // null.
        timeChooseDialog?.setSelectedDate(fiscalMonth)
    }

    override fun initView() {
        super.initView()
        bindTitleBar(viewBinding.titleBar)
        setTitle(R.string.center_income_detail)
        setTitleClick(rootView.context as AppCompatActivity) {
            false
        }
        initListener()
        setupRecyclerView()
        setupAdapter()
        setupRefreshLayout()
    }


    override fun release() {
        super.release()
        timeChooseDialog?.dismissSafely()
    }

    fun setupAdapter() {
        mCompanyIncomeAdapter.bindToRecyclerView(viewBinding.refreshView.recyclerView)
        mCompanyIncomeAdapter.showEmptyView(rootView.context as Activity, null, R.string.no_data)

    }

    fun setupRecyclerView() {
        viewBinding.refreshView.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@CompanyIncomeViewDelegate.rootView.context as Activity)
            adapter = mCompanyIncomeAdapter
        }
    }

    fun setupRefreshLayout() {
        val binding = viewBinding.refreshView
        // Assigns the inherited refreshLayout before attaching the listener.
        refreshLayout = binding.root
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadCallback?.invoke(false, fiscalMonth ?: "", firstBind)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears any earlier no-more-data state so load-more works again after a refresh.
                refreshLayout.setNoMoreData(false)
                loadCallback?.invoke(true, fiscalMonth ?: "", firstBind)
            }

        })
    }

    fun setLoadCallback(callback: (isRefresh: Boolean, fiscalMonth: String, firstBind: Boolean) -> Unit) {
        this.loadCallback = callback
        // The first load happens as soon as the activity provides the callback. At that point it
        // sends an empty month and firstBind true.
        startRefresh()
    }

    fun showIncome(refresh: Boolean, bean: CompanyIncomeBean?) {
        // Runs before rendering so the first response fixes the month and the filter label.
        initFiscalMonth(bean)
        // Only a refresh rewrites the total and description. Load-more pages leave these header
        // texts unchanged.
        if (refresh) {
            // A missing sum shows as 0.0.
            viewBinding.tvTotalAmount.text = "合计：${bean?.sum ?: 0.0}"
            viewBinding.tvIncomeDesc.text = bean?.fiscalMonthStandard ?: ""
        }
        showRefreshData(refresh, mCompanyIncomeAdapter, bean?.pageInfo?.list, R.string.no_data)
    }

    private fun initFiscalMonth(bean: CompanyIncomeBean?) {
        if (firstBind) {
            firstBind = false
            // Prefers the month from the response. Otherwise it falls back to the current month
            // formatted as yyyy-MM.
            fiscalMonth = bean?.currentFiscalMonth ?: DateUtils.formatNow("yyyy-MM")
            viewBinding.tvFilterTime.text = fiscalMonth?.let {
                // A dashed value becomes a label by turning each dash into 年 and appending 月. A
                // value with no dash shows the current month instead, though fiscalMonth keeps the
                // server value.
                if (it.contains("-")) {
                    "${it.replace("-", "年")}月"
                } else {
                    DateUtils.formatNow("yyyy年MM月")
                }
            } ?: run {
                DateUtils.formatNow("yyyy年MM月")
            }
        }
    }
}
