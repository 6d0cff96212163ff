/*
 * Shows the grid work orders that can be grabbed and lets the user grab one, with the list driven
 * by a pull-to-refresh layout. Refresh and load-more both call requestGridList, which asks the
 * activity-scoped TransferWorkViewModel for the list using the current keyword and category.
 * Results come back on the view model's state LiveData, where observeViewModel replaces the
 * adapter data or handles grab results and errors. A tapped item is kept in gridWorkBean so that a
 * successful grab can reload the list and open that task's parking list. LiveDataBus events on
 * "busKey" either reload the list or open the filter dialog, and the filter callback stores the
 * new terms before reloading.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.transfer.view

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.GridGrabAdapter
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.common.extra.dismissDialog
import com.fenviren.dj.dalvivo_check_control.common.extra.finishLoading
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.extra.startWebViewActivity
import com.fenviren.dj.dalvivo_check_control.common.extra.toResString
import com.fenviren.dj.dalvivo_check_control.ui.base.fragment.BaseLazyLoadFragment
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.h5.ExternalH5Activity
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.model.GridWorkBean
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.viewmodel.TransferWorkViewModel
import com.fenviren.dj.dalvivo_check_control.widget.dialog.GridFilterDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.TipPopupDialog
import kotlinx.android.synthetic.main.cartask_fragment_grabbed.*

/**
 * 调度工单-可抢单列表
 */
class GridWorkFragment : BaseLazyLoadFragment() {

    // Created lazily because requireContext only works once the fragment is attached. It starts
    // with null data until the first list result arrives.
    private val mGridGrabAdapter by lazy { GridGrabAdapter(requireContext(), null) }

    // Shared with the host activity, so other fragments of that activity see the same state. It
    // stays null until initData runs, and every use goes through a safe call.
    private var transferViewModel: TransferWorkViewModel? = null

    override fun getLayoutId(): Int {
        return R.layout.cartask_fragment_grabbed
    }

    override fun initListener() {
        super.initListener()

        mGridGrabAdapter.setOnItemChildClickListener { adapter, _, position ->
            if (position < adapter.data.size && position >= 0) {
                val item: GridWorkBean = adapter.data[position] as GridWorkBean
                // Kept so that openParkingList, which runs after a successful grab, knows which
                // task was grabbed. A later tap overwrites it.
                gridWorkBean = item
                grabGridWork()
            }
        }
    }

    private fun grabGridWork() {
        gridWorkBean?.let {
            transferViewModel?.grabGridWork(it.gridTaskNo)
        }
    }

    private fun openParkingList() {
        gridWorkBean?.let { bean ->
            activity?.let {
                val intent = Intent(it, GridWorkParkingListActivity::class.java)
                // The child grid id and the task number identify the grabbed task for the parking
                // list screen.
                intent.putExtra("gridId", bean.fromChildGridId)
                intent.putExtra("gridTaskNo", bean.gridTaskNo)
                intent.putExtra("trafficViolationTips", "")
                it.startActivity(intent)
            }
        }
    }

    override fun initView() {
        initRecyclerView()
        initRecyclerViewAdapter()
        initSmartRefreshLayout()
    }

    private fun initRecyclerView() {
        recycler_view.layoutManager = LinearLayoutManager(requireContext())
        recycler_view.adapter = mGridGrabAdapter
    }

    private fun initRecyclerViewAdapter() {
        mGridGrabAdapter.bindToRecyclerView(recycler_view)
        mGridGrabAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN)
    }

    private fun initSmartRefreshLayout() {
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Marks the list as having no further pages before the request is sent.
                refreshLayout.setNoMoreData(true)
                requestGridList("refresh")
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                requestGridList("more")
            }
        })
    }

    private var searchKeyword = ""
    private var searchCategory = ""

    private fun requestGridList(loadType: String) {
        // Refresh and load-more send the same request with the current search terms. Because
        // updateGridList calls replaceData, a load-more result replaces the list instead of
        // appending to it.
        transferViewModel?.getGridGrabList(searchKeyword, searchCategory)
    }

    override fun initData() {
        // activity!! throws if the fragment is not attached when this runs.
        transferViewModel = ViewModelProviders.of(activity!!).get(TransferWorkViewModel::class.java)

        // observeEvent is tied to this fragment's lifecycle. Only StringBusState events on
        // "busKey" are handled here.
        LiveDataBus.get().with("busKey", BusState.StringBusState::class.java).observeEvent(this, Observer {
            it?.let {
                when (it.key) {
                    "cartask_refreshGrabList",
                    "cartask_workServiceCancel",
                    "cartask_workCancel",
                    "cartask_workEnd" -> loadData()
                    "cartask_showGridFilterDialog" -> {
                        if (activity?.isFinishing == true) {
                            // Returns from the let block only, so the dialog is neither shown nor
                            // filled.
                            return@let
                        }
                        mGridFilterDialog.show()
                        // Runs after show() and fills the dialog with the terms that are currently
                        // in use.
                        mGridFilterDialog.applyFilter(searchKeyword, searchCategory)
                    }
                }
            }
        })
    }

    fun showTips(tips: String) {

    }

    fun showEmptyState() {

    }

    private fun updateGridList(goodsList: List<GridWorkBean>?) {
        refresh_layout.finishRefresh()
        // A null list becomes an empty list, so stale items are cleared.
        goodsList?.let {
            mGridGrabAdapter.replaceData(it)
        } ?: let {
            mGridGrabAdapter.replaceData(arrayListOf())
        }
        refresh_layout.setEnableRefresh(true)
        refresh_layout.setEnableLoadMore(true)
        // Ends load-more at once, marks it as successful and sets no-more-data, so the footer
        // shows the end of the list.
        refresh_layout.finishLoadMore(0, true, true)
    }

    // NONE is used because the dialog is only created and used from fragment callbacks.
    private val mGridFilterDialog: GridFilterDialog by lazy(LazyThreadSafetyMode.NONE) {
        GridFilterDialog(requireContext()) { keyword, category -> gridFilterDialogCallback(keyword, category) }
    }

    private var gridWorkBean: GridWorkBean? = null

    private fun gridFilterDialogCallback(keyword: String, category: String) {
        trackEvent("首页-调度工单", "网格搜索", "点击")
        searchKeyword = keyword
        searchCategory = category
        // loadData triggers onRefresh, which calls requestGridList and reads the search fields
        // that were just set.
        loadData()
    }

    private val mTipDialog: TipPopupDialog by lazy(LazyThreadSafetyMode.NONE) { TipPopupDialog(requireContext(), { isDismiss, type -> tapTipPopupDialog(isDismiss, type) }) }

    private fun tapTipPopupDialog(isDismiss: Boolean, type: Int) {
        // Closing the dialog does nothing. Only a button tap reaches the type switch.
        if (isDismiss) return
        when (type) {
            // Type 32 is the value set in the code1133 error branch, so confirming the exam tip
            // opens the web view.
            32 -> {
                activity?.startWebViewActivity()
            }
            22 -> {
                activity?.let {
                    val intent = Intent(it, ExternalH5Activity::class.java)
                    intent.putExtra("h5Source", "trafficViolationPayment")
                    it.startActivity(intent)
                }
            }
        }
    }

    override fun loadData() {
        // Ends any refresh that is still running, then re-enables both gestures before
        // autoRefresh. For example, a "cartask_workEnd" event calls loadData, then autoRefresh,
        // then onRefresh, then requestGridList("refresh").
        refresh_layout.finishRefresh()
        refresh_layout.setEnableRefresh(true)
        refresh_layout.setEnableLoadMore(true)
        refresh_layout.autoRefresh()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observeViewModel()
    }

    private fun observeViewModel() {
        // Bound to viewLifecycleOwner so the observer stops when the view is destroyed. If
        // transferViewModel is still null here, nothing is registered.
        transferViewModel?.getState()?.observe(viewLifecycleOwner, Observer { state ->
            state?.let {
                when (state) {
                    is LoadingState -> showTips(state.resId.toResString())
                    is NoError -> showEmptyState()
                    is TransferWorkViewModel.GridGrabListState -> updateGridList(state.workList)
                    is TransferWorkViewModel.GrabGridWorkState -> {
                        // Written as == true because result may be null, and null counts as
                        // failure.
                        if (state.result == true) {
                            activity?.showToast("抢单成功")
                            // loadData only starts a refresh, so openParkingList runs right away
                            // with the bean stored at tap time.
                            reloadList()
                            openParkingList()
                        } else {
                            activity?.showToast("抢单失败")
                        }
                    }
                    is ErrorState -> {
                        // This error code shows the exam tip with type 32, whose confirm button
                        // leads to tapTipPopupDialog.
                        if (ApiErrorCode.code1133 == state.errorCode) {
                            mTipDialog.apply {
                                show()
                                showButtons(getString(R.string.dialog_cancel), getString(R.string.go_exam))
                                showContent(getString(R.string.cartask_require_exam_tips))
                                setType(32)
                            }
                        } else {
                            refresh_layout.apply {
                                finishLoading(this)
                                // Stops the load-more spinner and marks it as failed without
                                // setting no-more-data, so the user can try again.
                                finishLoadMore(0, false, false)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * 重新加载列表
     */
    private fun reloadList() {
        loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reading each lazy property here creates the dialog if it has not been created yet,
        // before dismissDialog is called.
        dismissDialog(mGridFilterDialog)
        dismissDialog(mTipDialog)
    }

    override fun onPause() {
        super.onPause()
        // Forwards the pause to the lazy-load base class.
        onLazyPause()
    }

    override fun onResume() {
        super.onResume()
        // Forwards the resume to the lazy-load base class.
        onLazyResume()
    }
}
