/*
 * Shows the parking points of one grid as a paged, pull-to-refresh list, and lets the user expand
 * a point to see its cars and reserve one. Refresh and load-more gestures ask
 * TransferWorkViewModel for pages, and observeViewModel routes each returned state to
 * applyParkingList, setIdleCarList or startTakingCar. currentPosition links a tap on a point to
 * the car list that arrives later, so cars are inserted under the row selected most recently. A
 * successful reservation sends a bus message, opens TakingCarActivity and closes this screen.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.transfer.view

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenviren.dj.dalvivo.bus.StringBusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.GridParkingAdapter
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.common.extra.dismissSafely
import com.fenviren.dj.dalvivo_check_control.common.extra.extra
import com.fenviren.dj.dalvivo_check_control.common.extra.finishRefreshing
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.extra.startWebViewActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view.TakingCarActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.h5.ExternalH5Activity
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.model.GridCarBean
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.model.GridParkingBean
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.viewmodel.TransferWorkViewModel
import com.fenviren.dj.dalvivo_check_control.widget.dialog.TipPopupDialog

/**
 * 网格下网点列表
 */
class GridWorkParkingListActivity : BaseMVVMActivity<TransferWorkViewModel>() {

    /**
     * Grid task number from the intent extras, empty by default; it is sent with every reservation
     * in assignIdleCar.
     */
    private val mGridTaskNo by extra<String>("gridTaskNo", "")

    /**
     * Grid id from the intent extras; every parking-list page request is filtered by it.
     */
    private val mGridId by extra<String>("gridId", "")

    /**
     * Index of the expanded parking row, or -1 when no row is expanded. The car-list state carries
     * no position, so this must be set before cars are requested; setIdleCarList then places the
     * result under this row.
     */
    private var currentPosition: Int = -1

    override fun getLayoutId() = R.layout.activity_grid_work_parking_list

    private val mTrafficViolationTips by extra<String>("trafficViolationTips", "")

    private val mGridParkingAdapter by lazy {
        GridParkingAdapter(this, null)
    }

    /**
     * Built on first use with no locking. The dialog reports button taps to tapTipPopupDialog
     * along with the type it was last given by setType.
     */
    private val mTipDialog: TipPopupDialog by lazy(LazyThreadSafetyMode.NONE) {
        TipPopupDialog(this, ::tapTipPopupDialog)
    }

    /**
     * The left button does nothing. The right button acts on the dialog's current type; the
     * exam-error path in observeViewModel sets type 32, which leads to startWebViewActivity.
     */
    private fun tapTipPopupDialog(isLeft: Boolean, type: Int) {
        if (isLeft) {
            // 点击左侧按钮
        } else {
            // 点击右侧按钮
            when (type) {
                22 -> {
                    // Opens ExternalH5Activity with a single string extra, h5Source.
                    val pairs = arrayOf("h5Source" to "trafficViolationPayment")
                    val intent = Intent(this, ExternalH5Activity::class.java)
                    for ((key, value) in pairs) {
                        intent.putExtra(key, value)
                    }
                    startActivity(intent)
                }
                32 -> {
                    startWebViewActivity()
                }
                else -> {
                }
            }
        }
    }

    override fun getViewModelClass(): Class<TransferWorkViewModel> =
        TransferWorkViewModel::class.java

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel?.getState()?.observe(this, Observer<ViewState> {
            if (it != null) {
                when (it) {
                    is LoadingState -> showLoading(getString(it.resId))
                    is NoError -> hideLoading()
                    is TransferWorkViewModel.GridParkingListState -> {
                        // A state without a bean is ignored; the method string it carries
                        // ("refresh" or "more") decides whether rows replace the list or are
                        // appended to it.
                        it.gridParkingBean?.let { bean -> applyParkingList(bean, it.method) }
                    }
                    is TransferWorkViewModel.GridCarListState -> {
                        // Null entries are dropped before the cars reach the adapter.
                        setIdleCarList(it.carList?.filterNotNull())
                    }
                    is TransferWorkViewModel.ReserveGridCarState -> {
                        showToast(this, "已生成跨网格调度工单，请前往取车")
                        // Posts a bus message under this string key before leaving, so any
                        // listener on that key can reload its list.
                        StringBusState("cartask_refreshGrabList").sendBusMsg()
                        startTakingCar(it.carId)
                    }
                    is ErrorState -> {
                        // This error code opens the exam dialog with type 32 instead of a toast.
                        // Any other error clears the selection and stops both refresh animations;
                        // finishLoadMore(0, false, false) ends at once as a failure without
                        // marking that no more data remains.
                        if (it.errorCode == ApiErrorCode.code1133) {
                            val dialog = mTipDialog
                            dialog.show()
                            dialog.showButtons(
                                getString(R.string.dialog_cancel),
                                getString(R.string.go_exam)
                            )
                            dialog.showContent(getString(R.string.cartask_require_exam_tips))
                            dialog.setType(32)
                        } else {
                            currentPosition = -1
                            showToast(this, it.errorMsg)
                            val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                            refreshLayout.finishRefreshing()
                            refreshLayout.finishLoadMore(0, false, false)
                        }
                    }
                }
            }
        })
    }

    /**
     * The RecyclerView gets its layout manager and adapter first, then the adapter binds to it,
     * and last the refresh listeners are set.
     */
    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
        initRecyclerView()
        initAdapter()
        initRefreshLayout()
    }

    override fun initData() {
        super.initData()
        // The transfer button is hidden and the title set, then refreshGridList starts the first
        // load through autoRefresh.
        findViewById<TextView>(R.id.tv_transfer).visibility = View.GONE
        findViewById<TextView>(R.id.tv_title).text = "取车网点"
        refreshGridList()
    }

    override fun initListener() {
        super.initListener()
        mGridParkingAdapter.setOnItemClickListener { adapter, _, position ->
            val list = adapter.data
            // The index is checked against the list so a stale position is ignored. Example: if
            // row 0 is selected and row 2 is tapped, currentPosition becomes 2 and the cars for
            // row 2's parking point are requested; tapping row 2 again sets -1 and collapses that
            // row.
            if (position < list.size) {
                if (currentPosition == position) {
                    currentPosition = -1
                    // 点的是当前选中的，取消选中并删除下面的车辆
                    mGridParkingAdapter.updateParkingCars(position)
                } else {
                    currentPosition = position
                    val parkingItem = list[position] as GridParkingBean.GridParkingInfo
                    requestParkingCars(parkingItem.parkingId)
                }
            }
        }
    }

    private fun initAdapter() {
        mGridParkingAdapter.run {
            bindToRecyclerView(findViewById(R.id.recycler_view))
            openLoadAnimation(BaseQuickAdapter.SCALEIN)
        }
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recycler_view).run {
            // A change duration of 0 removes the crossfade when a row is updated with its cars,
            // while inserted and removed rows still animate their moves.
            itemAnimator?.changeDuration = 0
            itemAnimator?.moveDuration = 300
            layoutManager = LinearLayoutManager(this@GridWorkParkingListActivity)
            adapter = mGridParkingAdapter
        }
    }

    private fun initRefreshLayout() {
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                requestParkingList("more")
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears the no-more-data flag set by an earlier last page, so load-more works
                // again after a refresh.
                refreshLayout.setNoMoreData(false)
                requestParkingList("refresh")
            }
        })
    }

    /**
     * On "refresh", a list of three points replaces the rows, selects row 0 and fetches its cars;
     * on "more", the rows are appended. A null list on refresh only stops the spinner.
     */
    private fun applyParkingList(gridParkingBean: GridParkingBean, method: String) {
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        if (gridParkingBean.list == null && "refresh" == method) {
            refreshLayout.finishRefresh()
        }
        gridParkingBean.list?.let { list ->
            if ("refresh" == method) {
                refreshLayout.finishRefresh()
                mGridParkingAdapter.replaceData(list)
                if (list.isNotEmpty()) {
                    currentPosition = 0
                    requestParkingCars(list[0].parkingId)
                }
            } else {
                refreshLayout.finishLoadMore()
                mGridParkingAdapter.addData(list)
            }
        }
        // 处理界面
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)
        // A last page or an empty or null list ends load-more in the no-more-data state, so the
        // footer stops asking for pages until the next refresh clears it.
        if (gridParkingBean.lastPage || gridParkingBean.list == null || gridParkingBean.list.isNullOrEmpty()) {
            refreshLayout.finishLoadMore(0, true, true)
        }
    }

    /**
     * A toast is shown when there are no cars, but the empty list still goes to the adapter for
     * the current row. The car-click listener is set again on each result, and every car tap
     * reserves that car under the grid task number.
     */
    private fun setIdleCarList(carList: List<GridCarBean>?) {
        if (carList.isNullOrEmpty()) {
            showToast(this, "该网点暂无可预约车辆")
        }
        mGridParkingAdapter.updateParkingCars(currentPosition, carList)
        mGridParkingAdapter.setOnParkingCarClickListener { carId ->
            assignIdleCar(carId)
        }
    }

    private fun requestParkingList(method: String) {
        viewModel?.getGridParkingList(this.mGridId, method)
    }

    private fun requestParkingCars(parkingId: String) {
        viewModel?.getGridCarList(parkingId)
    }

    /**
     * Public entry that stops any refresh in progress, enables both gestures and calls
     * autoRefresh, which fires onRefresh to load the first page again.
     */
    fun refreshGridList()  {
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        refreshLayout.finishRefresh()
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.autoRefresh()
    }

    private fun assignIdleCar(carId: String) {
        viewModel?.reserveGridCar(carId, this.mGridTaskNo)
    }

    /**
     * The flag is passed as the string "false". finish() removes this screen, so going back from
     * TakingCarActivity does not return here.
     */
    private fun startTakingCar(carId: String) {
        val pairs = arrayOf(
            "carId" to carId,
            "fromIdleParkingList" to "false"
        )
        val intent = Intent(this, TakingCarActivity::class.java)
        for ((key, value) in pairs) {
            intent.putExtra(key, value)
        }
        startActivity(intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the tip dialog together with the activity so it is not left attached to a
        // destroyed window.
        mTipDialog.dismissSafely()
    }
}
