/*
 * Shows work records in a paged list with pull-to-refresh, and opens another screen for a tapped
 * record based on its work status. initView sets up the RecyclerView, the adapter, the refresh
 * listener and a bus observer. Each refresh or load-more calls getWorkRecordList with "refresh" or
 * "more". The result comes back through the live data observed in startObserve and reaches
 * handleRecords, which rebuilds or extends workRecords and settles the refresh layout. The first
 * load is started by initData, and later reloads by a bus event with key "refreshWorkRecord".
 */
package com.dalvivo.center.ui.record.view

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.base.ext.initRefreshLayoutStatus
import com.dalvivo.base.ext.toast
import com.dalvivo.base.net.ErrorCodes
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.center.R
import com.dalvivo.center.adapter.WorkRecordAdapter
import com.dalvivo.center.ui.record.model.WorkRecordBean
import com.dalvivo.center.ui.record.viewmodel.WorkRecordViewModel
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus

@Route(path = "/center/DeductionWorkActivity")
class DeductionWorkActivity : BaseMVVMActivity<WorkRecordViewModel>() {

    /**
     * Created lazily so that setupRecyclerView, setupAdapter, the click listener and handleRecords
     * all share one adapter instance through getWorkRecordAdapter.
     */
    private val adapterLazy = lazy { WorkRecordAdapter(this@DeductionWorkActivity, null) }

    /**
     * Holds the rows loaded across pages. A refresh clears it and a load-more appends to it. Its
     * size after appending gives the insert position.
     */
    private val workRecords = ArrayList<WorkRecordBean.WorkRecordInfo>()

    private fun setupAdapter() {
        val adapter = getWorkRecordAdapter()
        adapter.bindToRecyclerView(getRecyclerView())
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN)
        adapter.showEmptyView(this@DeductionWorkActivity, emptyRes = R.string.no_work_record)
    }

    private fun observeRefreshBus() {
        LiveDataBus.get()
            .with("busKey", BusState.StringBusState::class.java)
            .observeEvent(this, Observer {
                // Only this key reloads the list; other string events on "busKey" are ignored.
                if (it?.key == "refreshWorkRecord") {
                    autoRefresh()
                }
            })
    }

    private fun setupRecyclerView() {
        val recyclerView = getRecyclerView()
        recyclerView.layoutManager = LinearLayoutManager(this@DeductionWorkActivity)
        recyclerView.adapter = getWorkRecordAdapter()
    }

    /**
     * 下拉刷新
     */
    private fun setupRefreshListener() {
        getRefreshLayout().setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears any earlier no-more-data mark so that load-more works again once the list
                // restarts from the first page.
                refreshLayout.setNoMoreData(false)
                loadRecords("refresh")
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadRecords("more")
            }
        })
    }

    override fun getLayoutId() = R.layout.activity_work_record

    override fun initData() {
        super.initData()
        autoRefresh()
    }

    override fun initListener() {
        super.initListener()
        getWorkRecordAdapter().setOnItemClickListener(object :
            BaseQuickAdapter.OnItemClickListener {
            //item点击事件
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // Ignores positions outside the adapter's data before the item is read.
                if (position >= adapter.data.size || position < 0) {
                    return
                }
                val item = adapter.data[position] as WorkRecordBean.WorkRecordInfo
                // Statuses 50 and 60 open the template screen with workTemplateId 5. Statuses 30
                // and 40 open the charge details screen, marked with source "workRecord". Every
                // other status opens the template screen without a workTemplateId.
                when (item.workStatus) {
                    50, 60 -> {
                        openWorkTemplate(item, 5)
                    }
                    30, 40 -> {
                        val bundle = Bundle()
                        bundle.putString("carId", item.carId)
                        bundle.putString("workNo", item.workNo)
                        bundle.putString("chargeDetailsSource", "workRecord")
                        RouterHelper.navigateWithContext("/work/ChargeDetailsActivity", bundle)
                    }
                    else -> openWorkTemplate(item)
                }
            }
        })
    }

    override fun initView() {
        super.initView()
        initStatusBar(android.R.color.white)
        // 设置标题
        setTitleText(getString(R.string.center_work_record))
        // 设置 右边标题
        updateRightBtnText(R.string.center_deduction_work)

        // The refresh listener must be attached before any autoRefresh runs, so that the refresh
        // it starts reaches loadRecords.
        setupRecyclerView()
        setupAdapter()
        setupRefreshListener()
        observeRefreshBus()
    }

    override fun getViewModelClass(): Class<WorkRecordViewModel> {
        return WorkRecordViewModel::class.java
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
    }

    override fun startObserve() {
        super.startObserve()

        observeState(viewModel?.getRecordLiveData(), this@DeductionWorkActivity) {
            when (it) {
                is CodeState -> showLoading(it.value)
                is EmptyState -> dismissLoading()
                is ErrorInfo -> {
                    toast(it.message)
                    // For this code the layout is reset and load-more ends at once as not
                    // successful, without a no-more-data mark, so the user can try again.
                    if (it.code == ErrorCodes.notSetValue) {
                        getRefreshLayout().apply {
                            initRefreshLayoutStatus(this)
                            finishLoadMore(0, false, false)
                        }
                    }
                }
                is WorkRecordViewModel.RecordResult -> handleRecords(it.method, it.record)
            }
        }
    }

    fun autoRefresh() {
        // Inside apply, autoRefresh resolves to the RefreshLayout's own method rather than this
        // one, so there is no recursion. That call fires onRefresh, which calls
        // loadRecords("refresh").
        getRefreshLayout().apply {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            autoRefresh()
        }
    }

    private fun loadRecords(method: String) {
        viewModel?.getWorkRecordList(method)
    }

    private fun handleRecords(method: String, record: WorkRecordBean?) {
        // A null record stops both indicators and shows the empty view. workRecords and the
        // adapter data stay unchanged.
        if (record == null) {
            getRefreshLayout().apply {
                this.finishRefresh()
                this.finishLoadMore()
                this.setEnableRefresh(true)
                this.setEnableLoadMore(true)
                getWorkRecordAdapter().showEmptyView(this@DeductionWorkActivity, emptyRes = R.string.no_work_record)
            }
            return
        }

        val list = record.list

        getRefreshLayout().apply {
            // Any method other than "refresh" is handled as a load-more.
            if (method == "refresh") {
                finishRefresh()
                workRecords.clear()
                if (list != null) {
                    workRecords.addAll(list)
                }
                getWorkRecordAdapter().replaceData(workRecords)
            } else {
                finishLoadMore()

                if (list != null) {
                    workRecords.addAll(list)
                    //刷新
                    getWorkRecordAdapter().data.addAll(list)
                    // Example: with 10 rows already present and a page of 5, workRecords.size
                    // becomes 15, so insertion starts at 15 - 5 + headerLayoutCount and covers 5
                    // items.
                    getWorkRecordAdapter().notifyItemRangeInserted(
                        workRecords.size - list.size + getWorkRecordAdapter().headerLayoutCount,
                        list.size
                    )
                    // When the page holds every row there is, for example after an empty list, a
                    // full redraw follows the range insert.
                    if (workRecords.size == list.size) {
                        getWorkRecordAdapter().notifyDataSetChanged()
                    }
                }

            }
            setEnableRefresh(true)
            setEnableLoadMore(true)
            // A page that is not last but comes back empty, and any last page, end load-more with
            // the no-more-data mark. A non-empty page that is not last leaves load-more open.
            if (!record.lastPage) {
                val listData = record.list
                if (listData != null && listData.isEmpty()) {
                    finishLoadMore(0, true, true)
                }
            } else {
                finishLoadMore(0, true, true)
            }
        }

        // This check runs after every non-null result, so an empty refresh or an empty list still
        // shows the empty view.
        if (getWorkRecordAdapter().data.isEmpty()) {
            getWorkRecordAdapter().showEmptyView(this@DeductionWorkActivity, emptyRes = R.string.no_work_record)
        }
    }

    private fun getWorkRecordAdapter() = adapterLazy.value

    /**
     * 跳转先过程
     * @param item 点击的cell数据
     */
    private fun openWorkTemplate(
        item: WorkRecordBean.WorkRecordInfo,
        integer: Int? = null
    ) {
        // taskNo is null when finishTaskVo is null. workTemplateId is added only when integer is
        // given, so the default call leaves it out.
        val bundle = Bundle()
        bundle.putString("carId", item.carId)
        bundle.putString("workNo", item.workNo)
        bundle.putString("taskNo", item.finishTaskVo?.taskNo)
        if (integer != null) {
            bundle.putInt("workTemplateId", integer)
        }
        RouterHelper.navigateWithContext("/work/WorkTemplateActivity", bundle)
    }
}
