/*
 * Shows the grabbed work-order list in a pull-to-refresh RecyclerView, driven by states that
 * WorkMainViewModel posts to stateLiveData. Refresh and load-more gestures call loadGrabbedList
 * with "refresh" or "more". The GrabbedState that comes back carries the same method string, which
 * decides between replacing and appending rows. A row tap on an item with a reserveState first
 * asks the view model to check the reservation and stores the row in lastClickedWorkItem. The
 * later ReserveStatusChecked state replays the click without the check and opens the shuttle,
 * car-map or template screen.
 */
package com.dalvivo.work.ui.main.view

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalvivo.base.bean.WorkTypeEnum
import com.dalvivo.base.ext.initRefreshLayoutStatus
import com.dalvivo.base.ext.toast
import com.dalvivo.base.net.ErrorCodes
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.common.base.fragment.BaseMVVMLazyLoadFragment
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.base.viewmodel.ViewModelBase
import com.dalvivo.common.common.model.CarMapInfo
import com.dalvivo.newcommon.util.putValue
import com.dalvivo.work.R
import com.dalvivo.work.adapter.GrabbedAdapter
import com.dalvivo.work.ui.main.model.WorkBean
import com.dalvivo.work.ui.main.viewmodel.WorkMainViewModel
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateParamsBean
import com.dalvivo.work.ui.worktemplate.view.WorkTemplateActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus

/**
 * 已抢工单列表
 */
class GrabbedFragment: BaseMVVMLazyLoadFragment<WorkMainViewModel>() {
    /**
     * Built on first access without synchronization; requireContext throws if that first access
     * happens while the fragment has no context.
     */
    private val mGrabbedAdapter by lazy(LazyThreadSafetyMode.NONE) {
        GrabbedAdapter(requireContext(), null)
    }
    /**
     * Holds the observer that observeDataForever hands back through its second lambda, so
     * onDestroyView can pass the same instance to removeDataObserver.
     */
    private var stateObserver: Observer<ViewModelBase>? = null

    // 记录最后一次点击的工单信息（用于预约状态检查后使用）
    private var lastClickedWorkItem: WorkBean.WorkInfoList? = null

    /**
     * Read through viewModel on every access, so it is null whenever viewModel is null.
     */
    private val stateLiveData: LiveData<ViewModelBase>?
        get() = viewModel?.stateLiveData

    override fun initEvents() {
        super.initEvents()
        // One observer handles every state type on the shared stream; null values are dropped
        // before the when.
        observeDataForever(stateLiveData, { stateObserver = it }, {
            it ?: return@observeDataForever
            when (it) {
                is WorkMainViewModel.GrabbedState -> updateList(it.method, it.workBean)
                is WorkMainViewModel.ReserveStatusChecked -> {
                    // 预约状态检查完成，不再检查预约状态，继续处理记录的工单
                    handleItemClick(lastClickedWorkItem, isCheckCarReserve = false)
                }

                is ErrorInfo -> {
                    // Ignored while userVisibleHint is false, so a hidden instance neither resets
                    // its refresh layout nor shows a toast.
                    if (!userVisibleHint) return@observeDataForever
                    if (it.code == ErrorCodes.notSetValue) {
                        getRefreshLayout().initRefreshLayoutStatus()
                        // Arguments are delay 0, success false and noMoreData false, so the footer
                        // stops spinning but load-more can still be retried.
                        getRefreshLayout().finishLoadMore(0, false, false)
                    }
                    activity?.toast(it.message)
                }

            }
        })
    }

    /**
     * A method of "refresh" replaces the rows; any other string appends them.
     */
    private fun updateList(method: String, dispatchWork: WorkBean?) {

        // A null bean or null list leaves the existing adapter rows untouched and only resets the
        // layout and shows the empty view.
        if (dispatchWork?.list == null) {
            getRefreshLayout().initRefreshLayoutStatus()
            mGrabbedAdapter.showEmptyView(requireContext())
            return
        }
        getRefreshLayout().run {
            when (method) {
                "refresh" -> {
                    finishRefresh()
                    mGrabbedAdapter.replaceData(dispatchWork.list)
                }
                else -> {
                    finishLoadMore()
                    mGrabbedAdapter.addData(dispatchWork.list)
                }
            }
            setEnableRefresh(true)

            setEnableLoadMore(true)
            // Closes loading with noMoreData true. For example, an empty page with lastPage false
            // still ends paging; onRefresh's setNoMoreData(false) opens it again.
            if (dispatchWork.lastPage || dispatchWork.list.isNullOrEmpty()) {
                finishLoadMore(0, true, true)
            }

            // Checks all adapter rows, not just this page, so an empty "more" page after earlier
            // rows shows no empty view.
            if (mGrabbedAdapter.data.isNullOrEmpty()) {
                mGrabbedAdapter.showEmptyView(requireContext())
            }
        }


    }

    /**
     * 处理工单点击事件
     * @param isCheckCarReserve 是否检查预约状态（首次点击时检查，重新触发时不再检查）
     */
    private fun handleItemClick(workItem: WorkBean.WorkInfoList?, isCheckCarReserve: Boolean) {
        // Reached with null when ReserveStatusChecked arrives before any row click has set
        // lastClickedWorkItem.
        if (workItem == null) {
            activity?.toast("数据异常，请刷新列表")
            return
        }

        // 检查预约状态（仅首次点击时检查）
        if (isCheckCarReserve && workItem.reserveState != null) {
            // 记录当前操作的工作项，以便预约状态检查完成后继续处理
            lastClickedWorkItem = workItem
            // 正常调用预约检查逻辑
            checkReserveApplyStatus(workItem.taskNo)
            // Nothing opens yet; navigation resumes when ReserveStatusChecked reaches the observer
            // in initEvents. lastClickedWorkItem is not cleared, so a later ReserveStatusChecked
            // replays this same row.
            return
        }

        // 预约状态已处理或无需检查，继续后续流程
        // 判断是否是接运工单
        if (workItem.childTaskType == "111") {
            // 是接运工单，跳接运工单界面
            openShuttleTemplate(workItem)
        } else if (isCarMapWork(workItem)) {
            // 清洁、检查、加油、充电工单在车辆地图页完成
            openCarMap(workItem)
        } else {
            // 不是接运工单，跳普通工单填报界面
            openTemplate(workItem)
        }
    }

    private fun initRecyclerView() {
        getRecyclerView().layoutManager = LinearLayoutManager(requireContext())
        getRecyclerView().adapter = mGrabbedAdapter
    }

    private fun initRefreshListener() {
        getRefreshLayout().setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadGrabList("more")
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears the no-more-data flag set by updateList, so paging works again after a
                // refresh.
                refreshLayout.setNoMoreData(false)
                loadGrabList("refresh")
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.fragment_grabbed

    /**
     * 检查工单预约状态
     */
    private fun checkReserveApplyStatus(taskNo: String?) {
        viewModel?.checkReserveApplyStatus(taskNo)
    }

    /**
     * 拉取已抢工单列表
     */
    private fun loadGrabList(method: String) {
        viewModel?.loadGrabbedList(method)
    }


    private fun openCarMap(workItem: WorkBean.WorkInfoList) {
        val bundle = Bundle()
        bundle.putSerializable("carMapInfo", CarMapInfo(workItem.carId, workItem.taskNo, workItem.workNo, workItem.workStatus, 0))
        RouterHelper.navigateWithContext("/work/CarMapActivity", bundle)
    }

    private fun openShuttleTemplate(workItem: WorkBean.WorkInfoList) {
        val bundle = Bundle()
        bundle.putString("workNo", workItem.workNo)
        bundle.putString("taskNo", workItem.taskNo)
        RouterHelper.instance.navigateWithContext("/work/ShuttleTemplateActivity", bundle)
    }


    override fun initListener() {
        super.initListener()
        // Guards against stale positions; the cast assumes every adapter row is a
        // WorkBean.WorkInfoList.
        mGrabbedAdapter.setOnItemClickListener { adapter, _, position ->
            if (position >= adapter.data.size) return@setOnItemClickListener
            val workItem = (adapter.data as MutableList<WorkBean.WorkInfoList>)[position]
            // 首次点击，检查预约状态
            handleItemClick(workItem, isCheckCarReserve = true)
        }

        // Child-view clicks go through the same path as a row tap, including the reservation
        // check.
        mGrabbedAdapter.setOnItemChildClickListener { adapter, _, position ->
            if (position >= adapter.data.size) return@setOnItemChildClickListener
            val workItem = (adapter.data as MutableList<WorkBean.WorkInfoList>)[position]
            // 首次点击，检查预约状态
            handleItemClick(workItem, isCheckCarReserve = true)
        }
    }


    private fun openTemplate(workItem: WorkBean.WorkInfoList) {

        // The template's taskNo is filled from the row's taskNo.
        WorkTemplateParamsBean(
                carId = workItem.carId,
                taskNo = workItem.taskNo,
                workNo = workItem.workNo
        ).let { params ->
            activity?.let {
                val intent = Intent(it, WorkTemplateActivity::class.java)
                val bundle = Bundle()
                // putValue is used instead of putSerializable, so the key "workTemplateParams"
                // must match what WorkTemplateActivity reads.
                bundle.putValue("workTemplateParams", params)
                intent.putExtras(bundle)
                it.startActivity(intent)
            }
        }
    }

    override fun initData() {
        super.initData()
        // The bus subscription is set up before the first load, so a refresh request is not
        // missed.
        observeBus()
        loadData()
    }

    override fun loadData() {
        getRefreshLayout().initRefreshLayoutStatus()
        // autoRefresh leads to onRefresh and loadGrabList("refresh"), so it depends on
        // initRefreshListener having already run.
        getRefreshLayout().autoRefresh()
    }

    override fun initView() {
        super.initView()
        initRefreshView()
        initRecyclerView()
        initAdapter()
        initRefreshListener()
    }

    private fun initAdapter() {
        mGrabbedAdapter.run {
            // The adapter is bound to the same RecyclerView that initRecyclerView configured, and
            // showEmptyView gives it an empty state before any data arrives.
            bindToRecyclerView(getRecyclerView())
            openLoadAnimation(BaseQuickAdapter.SCALEIN)
            showEmptyView(requireContext())
            setMode(2)
        }
    }

    override fun onDestroyView() {
        // Passes the stored observer so the stateLiveData subscription made in initEvents does not
        // outlive the view.
        super.onDestroyView()
        // 取消订阅状态数据
        removeDataObserver(stateLiveData, stateObserver)
    }

    override fun getViewModelClass(): Class<WorkMainViewModel> = WorkMainViewModel::class.java

    // The tabs share WorkMainActivity's view model, so its list states reach them.
    override fun useActivityViewModel() = true

    override fun isLazyLoad(): Boolean = true

    private fun observeBus() {
        // Bound to the fragment's own lifecycle, not the view's. A StringBusState with the key
        // "refreshGrabList" triggers loadData, which resets the layout and auto-refreshes.
        LiveDataBus.get().with("busKey", BusState.StringBusState::class.java).observe(this) {
            if (it?.key == "refreshGrabList") loadData()
        }
    }
}
