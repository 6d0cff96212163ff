/*
 * Shows the paged inspection records for one car, in a list that supports pull-to-refresh and
 * load-more. Both gestures call the view model with "refresh" or "more" plus the car ID. Results,
 * loading and errors come back through the view model's stateLiveData and are handled in
 * observeViewModel. The method string comes back with each record state and decides whether the
 * list is replaced or appended to. initData starts an automatic refresh, so the first page also
 * loads through onRefresh. Tapping a record opens the detail screen with its taskNo.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.machinecheck

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.MachineCheckRecordAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.resetLoadMore
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.machinecheck.model.MachineCheckRecordBean
import kotlinx.android.synthetic.main.activity_machine_check_record.*

class MachineCheckRecordActivity : BaseMVVMActivity<MachineCheckViewModel>() {

    // Car ID from the launching intent's "carId" extra, defaulting to an empty string; it is sent
    // with every list request.
    private val mCarId by extraProperty("carId", "")
    private val mMachineCheckRecordAdapter: MachineCheckRecordAdapter by lazy(LazyThreadSafetyMode.NONE) {
        MachineCheckRecordAdapter(this, null)
    }

    override fun getLayoutId(): Int = R.layout.activity_machine_check_record

    override fun initData() {
        super.initData()
        startAutoRefresh() //刷新
    }

    override fun initListener() {
        super.initListener()
        // Clicks at a position past the adapter data are ignored; otherwise the tapped record's
        // taskNo is passed to the detail screen under the "taskNo" extra.
        mMachineCheckRecordAdapter.setOnItemClickListener { adapter, view, position ->
            if (position >= adapter.data.size) {
                return@setOnItemClickListener
            }
            val info: MachineCheckRecordBean.MachineCheckRecordInfo =
                adapter.data[position] as MachineCheckRecordBean.MachineCheckRecordInfo
            val context: Context = this
            val intent = Intent(context, MachineCheckDetailActivity::class.java)
            intent.putExtra("taskNo", info.taskNo)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
        tv_title.text = getString(R.string.machine_check_fix_history_records)
        tv_transfer.visibility = View.GONE

        /**
         * 初始化RecyclerView
         */
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = mMachineCheckRecordAdapter
        mMachineCheckRecordAdapter.bindToRecyclerView(recycler_view)

        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears a no-more-data flag set by an earlier last page, so load-more works again
                // after a refresh.
                refresh_layout.setNoMoreData(false)
                requestLoadData("refresh")
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                requestLoadData("more")
            }
        })
    }

    override fun getViewModelClass(): Class<MachineCheckViewModel> = MachineCheckViewModel::class.java

    override fun observeViewModel() {
        super.observeViewModel()
        mViewModel?.stateLiveData?.observe(this, Observer { viewState ->
            run {
                if (viewState != null) {
                    when (viewState) {
                        is LoadingState -> {
                            showLoading(getString(viewState.resId))
                        }
                        is NoError -> hideLoading()
                        is ErrorState -> {
                            // On error the load-more footer finishes at once as failed, without
                            // marking the end of data, so the user can try again.
                            showToast(this, viewState.errorMsg)
                            refresh_layout.run {
                                resetLoadMore()
                                finishLoadMore(0, false, false)
                            }
                        }
                        is MachineCheckViewModel.MachineCheckRecordState -> applyRecords(viewState.method, viewState.recordBean)
                    }
                }
            }
        })
    }

    // Turns on both gestures and triggers a refresh, which runs onRefresh and so requests the
    // first page.
    fun startAutoRefresh() {
        refresh_layout.setEnableRefresh(true)
        refresh_layout.setEnableLoadMore(true)
        refresh_layout.autoRefresh()
    }


    /**
     * 显示记录
     */
    private fun applyRecords(method: String, recordBean: MachineCheckRecordBean?) {
        // A "refresh" result replaces the list and a "more" result appends to it; a null list only
        // closes a pending refresh.
        val recordList = recordBean?.list
        if (recordList != null) {
            if (method == "refresh") {
                refresh_layout.finishRefresh()
                mMachineCheckRecordAdapter.replaceData(recordList)
            } else {
                refresh_layout.finishLoadMore()
                mMachineCheckRecordAdapter.addData(recordList)
            }
        } else if (method == "refresh") {
            refresh_layout.finishRefresh()
        }
        refresh_layout.setEnableRefresh(true)
        refresh_layout.setEnableLoadMore(true)
        // && binds tighter than ||, so the footer shows no more data when lastPage is true or the
        // list is null or empty, which includes a null bean; for example, a "more" page with an
        // empty list ends paging.
        if (recordBean != null && recordBean.lastPage || recordBean?.list.isNullOrEmpty()) {
            refresh_layout.finishLoadMore(0, true, true)
        }
        // When no records are shown at all, both indicators are closed and a toast says the car
        // has no inspection records.
        if (mMachineCheckRecordAdapter.data.isEmpty()) {
            refresh_layout.finishRefresh()
            refresh_layout.finishLoadMore()
            showToast(this, "该车辆暂无检修记录")
        }
    }


    // Results arrive later through stateLiveData, which observeViewModel handles.
    private fun requestLoadData(method: String) {
        mViewModel?.getMachineCheckRecordList(method, mCarId)
    }

}
