/*
 * Shows a paged, filterable list of work orders to grab and handles grabbing one, all through the
 * activity-scoped TransferWorkViewModel. Pull-to-refresh and load-more call getGrabList in
 * "refresh" or "more" mode. Every reply arrives on the single state LiveData and is routed in
 * observeTransferState to the list, the dialogs, the loading tips or the error handling. Tapping
 * an item stores selectedWork and opens a confirm dialog. Confirming sends a grab request; on
 * success the item is removed and ReturnParkingActivity opens with that order's fields. Bus events
 * open the filter dialog or reload the list, and the filter dialog's result changes orderType and
 * gridIds for the next request.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.transfer.view

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo.bus.StringBusState
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.GrabbedAdapter
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.common.extra.dismissDialog
import com.fenviren.dj.dalvivo_check_control.common.extra.resIdToString
import com.fenviren.dj.dalvivo_check_control.common.extra.resetRefreshState
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.extra.startWebViewActivity
import com.fenviren.dj.dalvivo_check_control.common.util.DateUtils
import com.fenviren.dj.dalvivo_check_control.ui.base.fragment.BaseLazyLoadFragment
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.limitcar.model.GridBean
import com.fenviren.dj.dalvivo_check_control.ui.main.returnparking.view.ReturnParkingActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.model.GrabWorkInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.model.WorkInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.viewmodel.TransferWorkViewModel
import com.fenviren.dj.dalvivo_check_control.widget.dialog.ReserveFilterDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.TipPopupDialog
import kotlinx.android.synthetic.main.cartask_fragment_grabbed.*
import kotlin.LazyThreadSafetyMode

class GrabFragment : BaseLazyLoadFragment() {

  /**
   * Cached from GridListState. While it is null or empty, showFilterOrFetch requests the grids
   * before opening the filter dialog.
   */
  private var gridList: List<GridBean>? = null

  /**
   * Stays null until the filter dialog first confirms, and is passed as-is to getGrabList.
   */
  private var gridIds: List<String>? = null

  /**
   * A null value is sent to getGrabList as an empty string.
   */
  private var orderType: String? = null

  /**
   * Lazy without locking, so only main-thread callbacks touch it; it is first created in
   * initListener.
   */
  private val mGrabbedAdapter: GrabbedAdapter by lazy(LazyThreadSafetyMode.NONE) {
    GrabbedAdapter(requireContext(), false, null)
  }

  /**
   * Filled only by refresh results; load-more pages go straight into the adapter, so this holds
   * only the latest refresh page.
   */
  private val workList = ArrayList<WorkInfoBean>()

  /**
   * Set on every item tap and read after the grab succeeds by removeWorkItem and
   * gotoReturnParkingActivity; it is never cleared.
   */
  private var selectedWork: WorkInfoBean? = null

  /**
   * Null until initData runs; every use goes through ?., so calls made earlier do nothing.
   */
  private var transferViewModel: TransferWorkViewModel? = null

  /**
   * Button taps go to tapTipPopupDialog, and the type set on the dialog picks the action.
   */
  private val mTipPopupDialog: TipPopupDialog by lazy(LazyThreadSafetyMode.NONE) {
    TipPopupDialog(requireContext(), ::tapTipPopupDialog)
  }

  private val mReserveFilterDialog: ReserveFilterDialog by lazy(LazyThreadSafetyMode.NONE) {
    ReserveFilterDialog(requireContext()) { orderType, checkedGrid ->
      this.orderType = orderType
      this.gridIds = checkedGrid
      // Marks the checked grids so the next setGridList passes their selected state back into the
      // dialog. Grids that are no longer checked are marked as not selected.
      gridList?.forEach { it.selected = checkedGrid?.contains(it.gridId) == true }
      // Goes through autoRefresh and onRefresh, so the first page is requested again with the new
      // filter values.
      loadData()
    }
  }


  override fun getLayoutId(): Int {
    return R.layout.cartask_fragment_grabbed
  }

  override fun initData() {
    // 只用activity的viewModel
    transferViewModel = ViewModelProviders.of(activity!!).get(TransferWorkViewModel::class.java)
    registerBusListener()
  }

  override fun initListener() {
    super.initListener()

    mGrabbedAdapter.setOnItemChildClickListener { adapter, view, position ->
      if (position < adapter.data.size && position >= 0) {
        var selectedWork = adapter.data[position] as WorkInfoBean
        this@GrabFragment.selectedWork = selectedWork

        // A null acceptEndTime is formatted as 0L; if the result is empty, the dialog takes the
        // expired branch with a single button.
        val acceptTimeDes = DateUtils.formatChineseDateTime(selectedWork.acceptEndTime ?: 0L)

        // selectedWork is updated even when the dialog is already open, so a confirm acts on the
        // last tapped item.
        if (!mTipPopupDialog.isShowing) {
          mTipPopupDialog.run {
            show()
            // Any type other than 32 makes a confirm tap call confirmWork.
            setType(4)
            if (acceptTimeDes.isNotEmpty()) {
              if (selectedWork.orderType == "5") {
                showContent("抢单后，请尽快选择车辆，并于${DateUtils.formatChineseDateTime(selectedWork.arriveEndTime)}内送往用户用车位置。")
              } else {
                showContent("抢单后点击还车网点中的“去调车”预约车辆，${acceptTimeDes}后不预约车辆则工单取消并扣工分。")
              }
              showButtons(getString(R.string.dialog_cancel), getString(R.string.grab_order))
            } else {
              showContent("该订单已过期，请刷新页面")
              showSingleButton(getString(R.string.dialog_sure))
            }
          }
        }
      }
    }
  }

  override fun initView() {
    initRecyclerView()
    initRecyclerViewComponent()
    initRefreshLayout()
  }

  override fun loadData() {
    // finishRefresh ends any refresh still running so that autoRefresh can start a new one, which
    // calls onRefresh.
    refresh_layout.run {
      finishRefresh()
      setEnableRefresh(true)
      setEnableLoadMore(true)
      autoRefresh()
    }
  }

  fun showTips(tips: String) {
    // mLoadingDialog comes from the base fragment; if it is null, nothing is shown.
    mLoadingDialog?.setTips(tips)
    mLoadingDialog?.show()
  }

  fun dismissProgress() {
    mLoadingDialog?.let { dialog ->
      dismissDialog(dialog)
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    dismissDialog(mTipPopupDialog)
    dismissDialog(mReserveFilterDialog)
  }

  override fun onPause() {
    super.onPause()
    // Forwards the visibility change to the lazy-load base class.
    onLazyPause()
  }

  override fun onResume() {
    super.onResume()
    onLazyResume()
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    // Observing here uses viewLifecycleOwner, which exists by this point.
    observeTransferState()
  }

  /**
   * 抢单列表返回
   */
  private fun onGrabListSuccess(action: String, notifyListBean: GrabWorkInfoBean?) {
    // An action of "refresh" replaces the list; any other action appends a page.
    val refreshLayout = refresh_layout

    if (notifyListBean?.list != null) {

      if ("refresh" != action) {
        refreshLayout.finishLoadMore()
        mGrabbedAdapter.addData(notifyListBean.list!!)
      } else {
        refreshLayout.finishRefresh()
        workList.clear()
        workList.addAll(notifyListBean.list!!)
        mGrabbedAdapter.replaceData(workList)
      }
    } else {
      if ("refresh" != action) {
        refreshLayout.finishLoadMore()
      } else {
        refreshLayout.finishRefresh()
        workList.clear()
        mGrabbedAdapter.replaceData(workList)
      }
    }

    refreshLayout.setEnableRefresh(true)
    refreshLayout.setEnableLoadMore(true)

    // Marks that there is no more data when the reply is null, empty or flagged as the last page.
    // Example: a last page of 10 items is shown and load-more is then disabled by the footer.
    if (notifyListBean?.list == null || notifyListBean.lastPage || notifyListBean.list!!.size == 0) {
      refreshLayout.finishLoadMore(0, true, true)
    }
  }

  private fun loadWorkList(mode: String) {
    transferViewModel?.getGrabList(mode, orderType ?: "", gridIds)
  }

  private fun initRecyclerView() {
    recycler_view.setLayoutManager(LinearLayoutManager(requireContext()))
    recycler_view.adapter = mGrabbedAdapter
  }

  private fun initRecyclerViewComponent() {
    mGrabbedAdapter.bindToRecyclerView(recycler_view)
    mGrabbedAdapter.openLoadAnimation(2)
  }

  /**
   * 提示弹窗按钮回调，type 为 32 时跳转考试，否则抢单
   */
  private fun tapTipPopupDialog(isDismiss: Boolean, type: Int) {
    // A dismissed dialog does nothing.
    if (isDismiss) return
    when (type) {
      32 -> {
        //跳转考试
        activity?.let { it.startWebViewActivity() }
      }
      else -> {
        confirmWork()
      }
    }
  }

  private fun confirmWork() {
    selectedWork?.run {
      // An orderType of "5" grabs with deliveryOrderNo; every other type uses parkingOrderNo and
      // orderNo.
      if (orderType == "5") {
        transferViewModel?.grabSendCarOrder(deliveryOrderNo)
      } else {
        transferViewModel?.grabDestineOrder(parkingOrderNo, orderNo)
      }
    }
  }

  private fun registerBusListener() {
    LiveDataBus.get()
      .with("busKey", StringBusState::class.java)
      .observeEvent(this, androidx.lifecycle.Observer {
        // The observer is tied to this fragment's lifecycle; keys not listed here are ignored.
        when (it?.key) {
          "cartask_showReserveFilterDialog" -> {
            showFilterOrFetch()
          }
          "cartask_workStart", "cartask_workEnd",
          "cartask_workCancel", "cartask_refreshGrabList" -> {
            loadData()
          }
          else -> {
          }
        }
      })
  }

  private fun showReserveFilterDialog() {
    // The setters run after show, so the dialog receives the current filter each time it opens.
    mReserveFilterDialog.show()
    mReserveFilterDialog.setOrderType(orderType ?: "")
    mReserveFilterDialog.setGridList(gridList)
  }

  private fun observeTransferState() {
    // Scoped to the lifecycle of the fragment's view (between onCreateView and onDestroyView)
    transferViewModel?.getState()?.observe(viewLifecycleOwner, Observer {
      // Null states are skipped.
      it ?: return@Observer
      when (it) {
        is TransferWorkViewModel.GrabListState -> {
          //抢单列表请求
          onGrabListSuccess(it.method, it.workList)
        }
        is TransferWorkViewModel.GrabDestineOrderState -> {
          // 抢单成功
          activity?.showToast("操作成功")
          // 删除item
          removeWorkItem()
          // 跳转到还车网点页面
          gotoReturnParkingActivity()
        }
        is TransferWorkViewModel.GridListState -> {
          // 筛选弹窗数据获取成功
          gridList = it.gridList
          showReserveFilterDialog()
        }
        // loading
        is LoadingState -> {
          showTips(resIdToString(it.resId))
        }
        is NoError -> {
          dismissProgress()
        }
        is ErrorState -> {
          // This error code opens the tip dialog with type 32, so its confirm button opens the web
          // view instead of grabbing.
          if (it.errorCode == ApiErrorCode.code1133) {
            mTipPopupDialog.run {
              show()
              showButtons(getString(R.string.dialog_cancel), getString(R.string.go_exam))
              showContent(getString(R.string.cartask_require_exam_tips))
              setType(32)
            }
          }else{
            val refreshLayout = refresh_layout
            // Resets both refresh and load-more; finishLoadMore(0, false, false) reports failure
            // without setting no-more-data, so the user can retry.
            refreshLayout.resetRefreshState()
            refreshLayout.finishLoadMore(0, false, false)
            activity?.showToast(it.errorMsg)
          }
        }
      }
    })
  }

  private fun initRefreshLayout() {
    refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
      override fun onRefresh(refreshLayout: RefreshLayout) {
        // Skips the request once the fragment is detached, because the view and context are needed
        // to show the result.
        if (isAdded && null != this@GrabFragment.context) {
          // Clears the no-more-data footer left by an earlier last page.
          refreshLayout.setNoMoreData(false)
          loadWorkList("refresh")
        }
      }

      override fun onLoadMore(refreshLayout: RefreshLayout) {
        loadWorkList("more")
      }
    })
  }

  private fun removeWorkItem() {
    // Looks up the item in the adapter data, which includes load-more pages; if it is missing, the
    // list is left unchanged.
    val index = mGrabbedAdapter.data.indexOf(selectedWork)
    if (index < 0) return
    workList.remove(selectedWork)
    mGrabbedAdapter.remove(index)
  }

  private fun gotoReturnParkingActivity() {
    selectedWork?.run {
      activity?.apply {
        // Every field of the grabbed order is passed, and trafficViolationTips is always empty.
        val extras = arrayOf(
          Pair("carId", carId),
          Pair("parkingId", parkingId),
          "parkingOrderNo" to parkingOrderNo,
          "orderNo" to orderNo,
          "trafficViolationTips" to "",
          "orderType" to orderType,
          "deliveryOrderNo" to deliveryOrderNo,
          "phoneNum" to customPhone
        )
        val parkingIntent = Intent(this, ReturnParkingActivity::class.java)
        for (extra in extras) {
          parkingIntent.putExtra(extra.first, extra.second)
        }
        startActivity(parkingIntent)
      }
    }
  }

  private fun showFilterOrFetch() {
    // A fetch ends in GridListState, which stores the grids and then opens the dialog.
    if (gridList?.isEmpty() == false) {
      showReserveFilterDialog()
    } else {
      transferViewModel?.getGridList()
    }
  }

}
