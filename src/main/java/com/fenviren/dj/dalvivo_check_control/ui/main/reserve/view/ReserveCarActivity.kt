/*
 * Lists cars fetched through ChangeCarViewModel with pull-to-refresh and paging, and lets the user
 * either reserve (grab) a car or pick a new car to change to, depending on reserveMode. A row
 * button click records the car and goes to grabOrReserve or sendCarCommand. Every result comes
 * back as a state on the single viewModel.state LiveData, which observeViewModel turns into list
 * updates, dialogs, bus messages and finishing of this and other activities. The choices made in
 * the dialogs feed back into new requests. Mutable fields such as mGrabCarId, mNewCarId,
 * upDownType, pickModel and the boolean flags carry state from a click or error to a later dialog
 * tap or event.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.reserve.view

import android.content.Intent
import android.view.View
import androidx.collection.ArrayMap
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.ReserveCarAdapter
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.bean.PickModel
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.dismissSafely
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.finishLoading
import com.fenviren.dj.dalvivo_check_control.common.extra.formatTip
import com.fenviren.dj.dalvivo_check_control.common.extra.getTextOf
import com.fenviren.dj.dalvivo_check_control.common.extra.showCleanWorkTips
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.util.ActivityStack
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.cancelsendcar.CancelSendCarEvent
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.cancelsendcar.CancelSendCarFragmentProvider
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.changecar.viewmodel.ChangeCarViewModel
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.viewmodel.FinishWorkViewModel
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.handovercar.HandoverCarActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view.TakingCarActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.reserve.model.ReserveCarBean
import com.fenviren.dj.dalvivo_check_control.ui.main.reserve.viewmodel.cancelReserveWork
import com.fenviren.dj.dalvivo_check_control.ui.main.reserve.viewmodel.getReserveCarList
import com.fenviren.dj.dalvivo_check_control.ui.main.reserve.viewmodel.reserveCar
import com.fenviren.dj.dalvivo_check_control.ui.main.reserve.viewmodel.reserveSendCar
import com.fenviren.dj.dalvivo_check_control.ui.main.returnparking.view.ReturnParkingActivity
import com.fenviren.dj.dalvivo_check_control.widget.dialog.ParkingFloorDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.PickCarTagDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.ReserveReasonDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.TipPopupDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.UpDownTipsNewDialog
import kotlinx.android.synthetic.main.activity_reserve_car.*

/**
 * 预约车辆/换车列表页面
 */
@Route(path = "/cartask/ReserveCarActivity")
class ReserveCarActivity : BaseMVVMActivity<ChangeCarViewModel>() {

    companion object {

        /**
         * Lives in the companion, so it is shared by all instances and keeps its value across
         * launches; initData overwrites it only when the "reserveCar" extra is non-empty,
         * otherwise the last value (initially true) stays.
         */
        var reserveMode: Boolean = true
    }

    // Intent extras read through extraProperty with "" as default; a non-empty mDeliveryOrderNo
    // selects the delivery path in grabOrReserve, the tv_transfer click and updateReserveCarList.
    private val mParkingOrderNo by extraProperty("parkingOrderNo", "")
    private val mDeliveryOrderNo by extraProperty("deliveryOrderNo", "")
    private val mDeliveryOrderSource by extraProperty("deliveryOrderSource", "")
    private val mOrderNo by extraProperty("orderNo", "")
    private val mOrderType by extraProperty("orderType", "")
    internal val mCarId by extraProperty("carId", "")
    private val mReserveCar by extraProperty("reserveCar", "")

    /**
     * 车辆列表Adapter
     */
    private val mReserveCarAdapter: ReserveCarAdapter by lazy(LazyThreadSafetyMode.NONE) {
        // Created with no data and filled later by replaceData/addData; LazyThreadSafetyMode.NONE
        // does no locking, which holds here because every use is in lifecycle or UI callbacks.
        ReserveCarAdapter(this, null)
    }
    /**
     * 提示弹窗
     */
    internal val mTipPopupDialog: TipPopupDialog by lazy {
        // Shared by the clean-work tip in the item click (type 8) and the 1029/1040/1005 errors
        // (types 6 and 7); its button taps go to tapTipPopupDialog.
        TipPopupDialog(this, this::tapTipPopupDialog)
    }

    private val mUpDownTipsDialog: UpDownTipsNewDialog by lazy {
        // Shown on error code1071; its choice goes to selectUpDownDialog, and dismissing it clears
        // freeCancelled and reserveFailed.
        UpDownTipsNewDialog(this, this::selectUpDownDialog)
    }

    val mCarDownReasonDialog: PickCarTagDialog by lazy {
        // Filled with reasons from CarDownTagState before it is shown; a picked reason goes to
        // selectCarDownReasonDialog.
        PickCarTagDialog(this, this::selectCarDownReasonDialog)
    }

    internal val mParkingFloorDialog: ParkingFloorDialog by lazy {
        ParkingFloorDialog(this, this::tapParkingFloorDialog)
    }

    private val mReserveReasonDialog: ReserveReasonDialog by lazy {
        // Opened from tv_transfer when there is no delivery order; the entered reason is passed on
        // to cancelReserveWork.
        ReserveReasonDialog(this, this::reserveReasonDialogCallback)
    }
    // Written only by selectCarDownReasonDialog; the setter is private, so other code can only
    // read it.
    var pickModel: PickModel? = null
        private set

    // Set from the tapped row before grabOrReserve runs; reading it before any row click throws
    // UninitializedPropertyAccessException.
    private lateinit var mGrabCarId: String
    // Copied from mGrabCarId on a change-mode click and read when ChangeCarFinishedEvent opens the
    // new car's TakingCarActivity.
    lateinit var mNewCarId: String
    // Set on code1029; it and reserveFailed (set on code1040 or code1005) are cleared together
    // when the up-down dialog is dismissed.
    var freeCancelled = false
    var reserveFailed = false
    // Starts true; while false, a -1 error is posted as a failed Bluetooth result instead of shown
    // as a toast.
    var reserveFinished = true
    var needQueryParkingFloor = false
    var needFinishWork = false
    // Set either directly by the up-down dialog or to the down type after a reason is picked,
    // always just before finishWorkAndChangeCar.
    var upDownType: Int? = null
        private set
    // Holds only the latest refreshed page; load-more pages go straight into the adapter via
    // addData and are not added here.
    private val reserveCarInfoList = mutableListOf<ReserveCarBean.ReserveCarInfo>()
    // In change mode holds the chosen car's parkingId; downText holds the down label once a down
    // reason is picked.
    var statusText = ""
    var downText = ""
        private set
    var tipMessage = ""

    // Runs after initRecyclerView in initView, so the layout manager and adapter are already set
    // when bindToRecyclerView attaches.
    private fun setupRecyclerAdapter() {
        mReserveCarAdapter.apply {
            bindToRecyclerView(recycler_view)
            openLoadAnimation(BaseQuickAdapter.SCALEIN)
        }
    }

    private fun initRecyclerView() {
        recycler_view.apply {
            layoutManager = LinearLayoutManager(this@ReserveCarActivity)
            adapter = mReserveCarAdapter
        }
    }

    private fun initRefreshLayout() {
        // Both directions end in requestCarTransfer; the "refresh"/"more" string comes back as
        // CarListEvent.mode and is compared in updateReserveCarList.
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh_layout.run {
                    // Clears the no-more-data mark left by a last page so load-more works again
                    // after a refresh.
                    setNoMoreData(false)
                }
                requestCarTransfer("refresh")
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) =
                    requestCarTransfer("more")
        })
    }

    private fun requestReserve() {
        viewModel?.reserveSendCar(mGrabCarId, mDeliveryOrderNo, mDeliveryOrderSource)
    }

    // Sends free as "true"/"false" with the delivery number, e.g. free=true gives {free=true,
    // deliveryNo=<mDeliveryOrderNo>}; the activity finishes once the returned LiveData reports
    // Idle, and nothing is observed if submitCancel returns null.
    private fun requestCancelSendCar(free: Boolean) {
        val params = ArrayMap<String, String>()
        params["free"] = free.toString()
        params["deliveryNo"] = mDeliveryOrderNo
        CancelSendCarFragmentProvider(this).submitCancel(params)?.observe(this, Observer {
            when (it) {
                is CancelSendCarEvent.Idle -> {
                    finish()
                }
                else -> {}
            }
        })
    }

    // Called with the reason from ReserveReasonDialog and passes it to cancelReserveWork along
    // with the order and parking order numbers.
    private fun requestReserveCar(reason: String) {
        viewModel?.cancelReserveWork(mOrderNo, mParkingOrderNo, reason)
    }

    private fun startTakingCarActivity(carId: String) {
        val intent = Intent(this, TakingCarActivity::class.java)
        intent.putExtra("carId", carId)
        startActivity(intent)
    }

    // Enables both gestures and calls autoRefresh, which fires onRefresh and so requests the first
    // "refresh" page.
    fun startAutoRefresh() {
        refresh_layout.run {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            autoRefresh()
        }
    }

    private fun requestCarTransfer(loadType: String) {
        viewModel?.getReserveCarList(mParkingOrderNo, mDeliveryOrderNo, loadType)
    }

    private fun reserveReasonDialogCallback(reason: String) {
        requestReserveCar(reason)
    }

    fun grabOrReserve() {
        // 有送车单号时预约送车，否则直接预约车辆
        if (mDeliveryOrderNo.isNotEmpty()) {
            requestReserve()
        } else {
            viewModel?.reserveCar(mGrabCarId, mOrderNo)
        }
    }

    // parseBoolean yields true only for "true" in any letter case, so any other non-empty extra
    // such as "yes" sets change mode. Reserve mode shows the cancel-grab button; change mode hides
    // it and uses the title text as the row button text. The first list load and the bus
    // subscription follow.
    override fun initData() {
        super.initData()
        if (mReserveCar.isNotEmpty()) {
            reserveMode = java.lang.Boolean.parseBoolean(mReserveCar)
        }
        if (reserveMode) {
            tv_title.text = "预约车辆"
            mReserveCarAdapter.setBtnText("预约")
            tv_transfer.visibility = View.VISIBLE
            tv_transfer.text = "取消抢单"
        } else {
            tv_title.text = getString(R.string.change_car)
            mReserveCarAdapter.setBtnText(tv_title.getTextOf())
            tv_transfer.visibility = View.GONE
        }
        startAutoRefresh()
        initLiveDataBus()
    }

    override fun initView() {
        super.initView()
        // Views are set up in a fixed order: layout manager and adapter first, then binding and
        // animation, then the refresh listener.
        setStatusBarColor(android.R.color.white)
        initRecyclerView()
        setupRecyclerAdapter()
        initRefreshLayout()
    }

    override fun initListener() {
        super.initListener()
        // The position check drops clicks whose index is past the current data, e.g. a tap landing
        // while a refresh has just shortened the list.
        mReserveCarAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            if (position >= adapter.data.size) {
                return@OnItemChildClickListener
            }
            val carInfo = adapter.data[position] as ReserveCarBean.ReserveCarInfo
            mGrabCarId = carInfo.carId
            if (reserveMode) {
                // Only when the order type is not "5" and showCleanWorkTips returns true does the
                // click stop at the tip dialog; otherwise the reservation goes out at once.
                if (mOrderType != "5" && showCleanWorkTips(carInfo.listTaskInfoDesc)) {
                    with(mTipPopupDialog) {
                        // The isShowing check keeps a repeated tap from re-showing the dialog and
                        // resetting its content.
                        if (!isShowing) {
                            show()
                            setType(8)
                            showContent("请先完成清洁工单，否则其他工单完成不得分".formatTip())
                            showButtons("再等等", getString(R.string.grab_order))
                        }
                    }
                    return@OnItemChildClickListener
                }
                grabOrReserve()
            } else {
                // Change mode: the chosen car's parking id and car id are kept for sendCarCommand
                // and the later ChangeCarFinishedEvent.
                statusText = carInfo.parkingId
                mNewCarId = mGrabCarId
                sendCarCommand()
            }
        }
        mUpDownTipsDialog.setOnDismissListener {
            freeCancelled = false
            reserveFailed = false
        }

        tv_transfer.clickWithTrigger {
            if (mDeliveryOrderNo.isNotEmpty()) {
                // 根据按钮文字判断是否免费取消
                val free = it.getTextOf() == getString(R.string.cartask_cancel_send_car_free)
                requestCancelSendCar(free)
            } else {
                mReserveReasonDialog.run {
                    show()
                    setTipText()
                }
            }
        }
    }

    override fun getViewModelClass(): Class<ChangeCarViewModel> = ChangeCarViewModel::class.java

    override fun getLayoutId(): Int = R.layout.activity_reserve_car

    override fun observeViewModel() {
        super.observeViewModel()
        // One observer handles loading, success, error and every custom event, so each branch must
        // leave the screen consistent on its own.
        viewModel?.state?.observe(this, Observer { state ->
            when (state) {
                is LoadingState -> {
                    // 加载中
                    showLoading(getString(state.resId))
                }
                is NoError -> {
                    // 成功
                    hideLoading()
                }
                is ErrorState -> {
                    // 失败
                    if (state.errorCode == ApiErrorCode.code1029 ||
                            state.errorCode == ApiErrorCode.code1040 ||
                            state.errorCode == ApiErrorCode.code1005
                    ) {
                        // For 1029, 1040 and 1005 the tip dialog is shown (type 6 for 1005, type 7
                        // for the others) and the chain below also sets freeCancelled or
                        // reserveFailed for the same codes.
                        with(mTipPopupDialog) {
                            if (!isShowing) {
                                show()
                            }
                            if (state.errorCode == ApiErrorCode.code1005) {
                                setType(6)
                            } else {
                                setType(7)
                            }
                            showButtons(getString(R.string.dialog_cancel), "仍然还车")
                            showContent(state.errorMsg)
                        }
                    }
                    if (state.errorCode == -1) {
                        refresh_layout.run {
                            finishLoading()
                            // Ends the load-more animation as failed without marking no more data,
                            // so the user can pull up again.
                            finishLoadMore(0, false, false)
                        }
                        // A failed close-door command also comes as -1: while its result is awaited
                        // it goes out as a failed Bluetooth result, else the failed list load is shown.
                        if (!reserveFinished) {
                            BusState.StringBusState("cartask_bleResult", Pair(false, state.errorMsg)).sendBusMsg()
                        } else {
                            showToast(this, state.errorMsg)
                        }
                    } else if (state.errorCode == ApiErrorCode.code1029) {
                        freeCancelled = true
                    } else if (state.errorCode == ApiErrorCode.code1040 ||
                            state.errorCode == ApiErrorCode.code1005) {
                        reserveFailed = true
                    } else if (state.errorCode == ApiErrorCode.code1071) {
                        // code1071 opens the up-down choice, and code1080 goes to
                        // getCarDownReason.
                        if (!mUpDownTipsDialog.isShowing) {
                            mUpDownTipsDialog.show()
                        }
                    } else if (state.errorCode == ApiErrorCode.code1080) {
                        getCarDownReason()
                    } else if (state.errorCode == 200008) {
                        // Error 200008 ends the flow: reserve mode posts cartask_workCancel and
                        // closes ReturnParkingActivity, change mode posts cartask_workEnd and
                        // closes HandoverCarActivity, and this activity finishes in both cases.
                        showToast(this, state.errorMsg)
                        if (reserveMode) {
                            BusState.StringBusState("cartask_workCancel").sendBusMsg()
                            ActivityStack.getInstance().finishActivity(ReturnParkingActivity::class.java)
                        } else {
                            BusState.StringBusState("cartask_workEnd").sendBusMsg()
                            ActivityStack.getInstance().finishActivity(HandoverCarActivity::class.java)
                        }
                        finish()
                    } else {
                        showToast(this, state.errorMsg)
                    }
                }
                is ChangeCarViewModel.CarListEvent -> {
                    // Paging results are applied with the mode string sent in requestCarTransfer.
                    updateReserveCarList(state.mode, state.bean)
                }
                is ChangeCarViewModel.TakeCarEvent -> {
                    showToast(this, "预约车辆成功!")
                    // The bus message is posted before the new activity starts and before this one
                    // and ReturnParkingActivity are closed.
                    BusState.StringBusState("cartask_workStart").sendBusMsg()
                    // 跳转取车页面，关闭当前和还车停车页面
                    startTakingCarActivity(state.carId)
                    ActivityStack.getInstance().finishActivity(ReturnParkingActivity::class.java)
                    finish()
                }
                is ChangeCarViewModel.CancelGrabEvent -> {
                    showToast(this, "取消抢单成功!")
                    // Posts the same cartask_workCancel message and closes the same activities as
                    // error 200008 in reserve mode.
                    BusState.StringBusState("cartask_workCancel").sendBusMsg()
                    ActivityStack.getInstance().finishActivity(ReturnParkingActivity::class.java)
                    finish()
                }
                is ChangeCarViewModel.ChangeCarStopEvent -> {
                    // The floor from the stop event is handed to setParkingFloorInfo.
                    setParkingFloorInfo(state.floor)
                }
                is FinishWorkViewModel.CarDownTagState -> {
                    mCarDownReasonDialog.run {
                        // The reasons are set before show so the dialog opens with the current
                        // list.
                        setModels(state.reasons)
                        show()
                    }
                }
                is ChangeCarViewModel.ChangeCarFinishedEvent -> {
                    showToast(this, "换车成功")
                    // 换车成功
                    BusState.StringBusState("cartask_workEnd").sendBusMsg()
                    // 关闭交车和取车界面
                    ActivityStack.getInstance().finishActivity(HandoverCarActivity::class.java)
                    ActivityStack.getInstance().finishActivity(TakingCarActivity::class.java)
                    // 进入新车辆的取车界面
                    val intent = Intent(this, TakingCarActivity::class.java)
                    // mNewCarId comes from the change-mode row click, so this relies on a
                    // change-mode click having happened first.
                    intent.putExtra("carId", mNewCarId)
                    startActivity(intent)
                    finish()
                }
                is ChangeCarViewModel.BleResultEvent -> {
                    // Uses the same bus key as the -1 failure path, with Pair(true, "") meaning
                    // success.
                    BusState.StringBusState("cartask_bleResult", Pair(true, "")).sendBusMsg()
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each lazy dialog is dismissed through dismissSafely when the activity is destroyed.
        mParkingFloorDialog.dismissSafely()
        mTipPopupDialog.dismissSafely()
        mUpDownTipsDialog.dismissSafely()
        mCarDownReasonDialog.dismissSafely()
        mReserveReasonDialog.dismissSafely()
    }

    private fun selectUpDownDialog(value: Int) {
        // The second select type means down: the reason dialog's tip is hidden and the tag list is
        // fetched, which returns as CarDownTagState and opens that dialog. Any other value is
        // stored and the finish-and-change step runs at once.
        if (value == UpDownTipsNewDialog.getSelectTypes()[1]) {
            mCarDownReasonDialog.setTipVisible(false)
            viewModel?.getCarTagList()
        } else {
            upDownType = value
            finishWorkAndChangeCar()
        }
    }

    private fun selectCarDownReasonDialog(model: PickModel) {
        // Records the down type itself, because the earlier up-down choice of down did not store
        // it, then adds the picked reason and label before finishing work.
        upDownType = UpDownTipsNewDialog.getSelectTypes()[1]
        pickModel = model
        downText = resources.getString(R.string.down)
        finishWorkAndChangeCar()
    }

    // With a list, refresh replaces everything and "more" appends, e.g. refresh of 10 cars with
    // lastPage false leaves load-more open. A null list on refresh empties the adapter, and on
    // "more" only stops the animation.
    private fun updateReserveCarList(mode: String, bean: ReserveCarBean?) {
        // type  是刷新还是加载更多
        if (bean?.list != null) {
            // 存在  结束刷新和加载动画
            if ("refresh" == mode) {
                // 刷新
                // 结束刷新
                refresh_layout.finishRefresh()
                reserveCarInfoList.clear()
                reserveCarInfoList.addAll(bean.list!!)
                mReserveCarAdapter.replaceData(reserveCarInfoList)
            } else {
                // 加载更多
                refresh_layout.finishLoadMore()
                mReserveCarAdapter.addData(bean.list!!)
            }
        } else {
            // 不存在 结束刷新和加载动画
            if ("refresh" == mode) {
                // 刷新
                // 结束刷新
                refresh_layout.finishRefresh()
                reserveCarInfoList.clear()
                mReserveCarAdapter.replaceData(reserveCarInfoList)
            } else {
                // 加载更多
                refresh_layout.finishLoadMore()
            }
        }
        refresh_layout.run {
            setEnableRefresh(true)
            setEnableLoadMore(true)

            // A null list, a last page or an empty page marks no more data, e.g. a "more" page
            // with 0 items ends paging until the next refresh.
            if (bean?.list == null || bean.lastPage || bean.list!!.size == 0) {
                finishLoadMore(0, true, true)
            }
        }
        // Only for delivery orders with nothing left to show; the text is not switched back here,
        // and the tv_transfer click reads it to decide on a free cancel.
        if (mDeliveryOrderNo.isNotEmpty() && mReserveCarAdapter.data.isEmpty()) {
            tv_transfer.setText(R.string.cartask_cancel_send_car_free)
        }
    }
}
