/*
 * Drives the finish-work screen. On start it reads the car, work, task and parking ids from the
 * intent extras, subscribes to the event bus and asks the view model for the finish detail.
 * Pressing done asks for the car's work status. Depending on that status it closes the work pages,
 * opens charge details first, or posts a return-car command on the bus. The "carCommandResult"
 * answer is parsed into a car state shown in the shared tips dialog, and finishing is submitted
 * only when that state passes. A successful finish toasts, marks the dialog and, after 500 ms,
 * navigates on.
 */
package com.dalvivo.work.ui.finish.view

import com.dalvivo.ble.BleConnection
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.maps.AMap
import com.dalvivo.base.StringTracker
import com.dalvivo.base.bean.WorkTypeEnum
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.base.ext.toastRes
import com.dalvivo.base.net.ErrorCodes
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.base.util.ActivityStack
import com.dalvivo.base.util.JsonUtils
import com.dalvivo.common.amap.route.RouteResultListener
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.bluetooth.BleCommandEnum
import com.dalvivo.common.bluetooth.model.CarCommandBean
import com.dalvivo.common.bluetooth.view.BleHolderFragment
import com.dalvivo.work.R
import com.dalvivo.work.ui.car.view.CarMapActivity
import com.dalvivo.work.ui.checkclean.view.CheckCleanActivity
import com.dalvivo.work.ui.finish.viewmodel.FinishWorkViewModel
import com.dalvivo.work.widget.dialog.FinishWorkTipsDialog
import com.google.gson.Gson
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import kotlinx.android.synthetic.main.activity_finish_work.*

@Route(path = "/work/FinishWorkActivity")
class FinishWorkActivity : BaseMVVMActivity<FinishWorkViewModel>(), View.OnClickListener {

    // These ids are set only in initData, defaulting to "" for a missing key; if the intent has no
    // extras they stay uninitialised and the first read throws.
    private lateinit var carId: String
    private lateinit var workNo: String
    private lateinit var taskNo: String
    private lateinit var toParkingId: String
    lateinit var mWorkType: String
    // Holds the last parsed command result, so it stays null until one arrives; showParkingTips
    // reuses it.
    private var carCommand: CarCommandBean? = null
    // Sent to the order detail page; changed only through setWorkFinished and false by default.
    private var workFinished = false
    lateinit var mAMap: AMap
    internal var mOnRouteResultListener: RouteResultListener? = null
    // Runs the delayed post-finish navigation; onDestroy removes its callbacks.
    private val handler: Handler by lazy(LazyThreadSafetyMode.NONE) { Handler() }
    private val finishWorkTipsDialog: FinishWorkTipsDialog by lazy(LazyThreadSafetyMode.NONE) {
        // One dialog serves command progress, car state, errors and success; its callback repeats
        // the car status check.
        FinishWorkTipsDialog(this, ::finishWorkTipsDialogCallback)
    }

    /***
     * 注册连接蓝牙以及操作蓝牙设备
     */
    private fun registerBleHolder() {
        BleHolderFragment.getHolder(this)
    }

    private fun closeWorkPages() {
        // Both pages are told to finish over the bus and are also removed from the activity stack,
        // then this activity closes.
        BusState.StringBusState("finishCarMapActivity").sendBusMsg()
        BusState.StringBusState("finishCheckCleanActivity").sendBusMsg()
        ActivityStack.getInstance().finishFirstOfClass(CarMapActivity::class.java)
        ActivityStack.getInstance().finishFirstOfClass(CheckCleanActivity::class.java)
        finish()
    }

    private fun submitFinishWork() {
        // The Bluetooth connection flag is read at submit time, not when the screen opened.
        viewModel?.finishWork(workNo, taskNo, BleConnection.getInstance().isConnected, toParkingId)
    }

    private fun finishWorkTipsDialogCallback() {
        loadCarWorkStatus()
    }

    private fun loadCarWorkStatus() {
        // The dialog closes before the status request; a status of 20 reopens it through
        // sendReturnCarCommand.
        finishWorkTipsDialog.dismissSafely()
        viewModel?.getCarWorkStatus(carId)
    }

    private fun loadFinishWorkDetail() {
        StringTracker.track("mToParkingId==$toParkingId")
        viewModel?.getFinishWorkDetail(carId, taskNo, toParkingId)
    }

    private fun openOrderDetail() {
        val bundle = Bundle()
        bundle.putString("carId", carId)
        bundle.putString("workNo", workNo)
        bundle.putString(
            "orderDetailSource",
            "finishWork"
        )
        bundle.putBoolean("workFinished", workFinished)
        RouterHelper.navigateWithContext(
            "/work/OrderDetailActivity", bundle
        )
    }

    private fun requestReturnCar() {
        sendReturnCarCommand()
    }

    private fun observeCarCommandBus() {
        LiveDataBus.get()
            .with("busKey", BusState.StringBusState::class.java)
            .observe(this, Observer {
                val stringBusState = it
                // Only the "carCommandResult" key is handled; other messages on "busKey" are
                // ignored.
                when (stringBusState?.key) {
                    "carCommandResult" -> {
                        if (!finishWorkTipsDialog.isShowing) {
                            finishWorkTipsDialog.show()
                        }
                        // The cast is unchecked: first means success, and second is empty, JSON
                        // car state or error text.
                        val resultPair = stringBusState.value as Pair<Boolean, String>
                        if (resultPair.first) {
                            if (resultPair.second.isEmpty()) {
                                // An empty success payload counts as every state true, so
                                // finishing is submitted at once.
                                carCommand = CarCommandBean(true, true, true, true, true, null)
                                finishWorkTipsDialog.showCarState(carCommand!!)
                                submitFinishWork()
                            } else {
                                // Non-JSON text is shown as an error, and the observer returns
                                // without changing carCommand or submitting.
                                val carCommandBean = if (JsonUtils.isValidJson(resultPair.second)) {
                                    Gson().fromJson(
                                        resultPair.second,
                                        CarCommandBean::class.java
                                    )
                                }
                                else {
                                    finishWorkTipsDialog.updateState(
                                        false,
                                        errorDesc = resultPair.second
                                    )
                                    return@Observer
                                }
                                carCommand = carCommandBean
                                // Light, door and fire must each be exactly true; a false or null
                                // one, e.g. door false, leaves the dialog failed with that state
                                // and submits nothing.
                                if (carCommandBean.carLightState == true && carCommandBean.carDoorState == true && carCommandBean.fireState == true) {
                                    finishWorkTipsDialog.showCarState(carCommand!!)
                                    submitFinishWork()
                                } else {
                                    finishWorkTipsDialog.updateState(false, carCommandBean)
                                }

                            }
                        } else {
                            finishWorkTipsDialog.updateState(
                                false,
                                errorDesc = resultPair.second
                            )
                        }
                    }
                }
            })
    }

    private fun sendReturnCarCommand() {
        // Dismissing first means an already open dialog is shown anew for this command.
        finishWorkTipsDialog.dismissSafely()
        finishWorkTipsDialog.show()
        // The request carries carId and the return-car command; its answer returns as
        // "carCommandResult" to observeCarCommandBus.
        BusState.StringBusState(
                "carCommand",
                value = Pair(
                    carId,
                    BleCommandEnum.RETURN_CAR.command
                )
            ).sendBusMsg()
    }

    override fun getViewModelClass(): Class<FinishWorkViewModel> {
        return FinishWorkViewModel::class.java
    }

    fun loadWorkData() {
        loadFinishWorkDetail()
    }

    override fun initData() {
        super.initData()
        intent.extras?.apply {
            carId = getString("carId", "")
            workNo = getString("workNo", "")
            taskNo = getString("taskNo", "")
            toParkingId = getString("toParkingId", "")
            mWorkType = getString("workType", "")
        }
        observeCarCommandBus()
        showDispatchView()
        loadWorkData()
    }

    override fun initListener() {
        super.initListener()
        btn_done.setOnClickWithTrigger {
            loadCarWorkStatus()
        }
        tv_reward_desc.setOnClickWithTrigger {
            val bundle = Bundle()
            bundle.putString("h5Source", "rewardDesc")
            RouterHelper.navigateWithContext(
                "/center/ActivityH5Activity", bundle
            )
        }

        // Both fee views open the order detail, since onClick ignores which view was tapped.
        tv_beyond_fee.setOnClickListener(this)
        tv_beyond_fee_tips.setOnClickListener(this)
    }

    override fun initView() {
        super.initView()
        initStatusBar(android.R.color.white)
        setTitle(getString(R.string.work_finish))
        updateRightBtnText(R.string.work_charge_details)
        updateRightBtnVisibility(false)
        registerBleHolder()
    }

    override fun onClick(v: View?) {
        openOrderDetail()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the callbacks cancels a pending handleWorkState, so nothing navigates after
        // destroy.
        handler.removeCallbacksAndMessages(null)
        finishWorkTipsDialog.dismissSafely()
        mOnRouteResultListener?.clearRoutes()
        // mAMap is lateinit and may never be set, so it is cleared only when initialised.
        if (::mAMap.isInitialized) {
            mAMap.clear()
        }
        // Sent on every destroy, finished or not, so the list screens reload.
        BusState.StringBusState("refreshGrabList").sendBusMsg()
        BusState.StringBusState("refreshWorkRecord").sendBusMsg()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_finish_work
    }

    override fun startObserve() {
        super.startObserve()
        observeState(viewModel?.state, this) {
            when (it) {
                is CodeState -> {
                    showCodeState(it.value)
                }
                is EmptyState -> {
                    showEmptyState()
                }
                is ErrorInfo -> {
                    toast(it.message)
                    // Every error is toasted; showParkingTips may also put it in the dialog,
                    // depending on the code.
                    showParkingTips(it.message, it.code)
                }
                is FinishWorkViewModel.CarWorkStatusState -> {
                    handleCarState(it.status)
                }
                is FinishWorkViewModel.FinishWorkDetailState -> {
                    setFinishWorkInfo(it.detail)
                }
                is FinishWorkViewModel.FinishWorkState -> {
                    showFinishTips(it.work?.toWorkStatus, it.work?.overParkingTips)
                }
            }
        }
    }

    fun setWorkFinished(isFinished: Boolean) {
        workFinished = isFinished
    }

    fun onStateChanged(state: Int?) {

    }

    private fun handleCarState(status: Int?) {
        // 50 only closes the work pages; 30 or 40 open charge details and then close them; 20
        // sends the return-car command; any other value, null included, does nothing.
        when (status) {
            50 -> {
                closeWorkPages()
            }
            30, 40 -> {
                val bundle = Bundle()
                bundle.putString("carId", carId)
                bundle.putString("workNo", workNo)
                RouterHelper.navigateWithContext(
                    "/work/ChargeDetailsActivity", bundle
                )
                closeWorkPages()
            }
            20 -> {
                requestReturnCar()
            }
        }
    }

    private fun handleWorkState(state: Int?) {
        // Only state 30 opens charge details; every state, null included, closes the work pages.
        if (state == 30) {
            val bundle = Bundle()
            bundle.putString("carId", carId)
            bundle.putString("workNo", workNo)
            RouterHelper.navigateWithContext(
                "/work/ChargeDetailsActivity", bundle
            )
        }
        closeWorkPages()
    }

    /**
     * 完工成功后提示
     */
    private fun showFinishTips(state: Int?, tips: String?) {
        // Dispatch work gets fixed success text; other work types show the server's tips, which
        // may be null.
        if (mWorkType == WorkTypeEnum.DISPATCH.typeId) {
            toast(R.string.work_finish_success_tips)
        } else {
            toast(tips)
        }
        if (!finishWorkTipsDialog.isShowing) {
            finishWorkTipsDialog.show()
        }
        finishWorkTipsDialog.updateState(true)
        // The 500 ms delay keeps the success state visible before the screen navigates away.
        handler.postDelayed({
            handleWorkState(state)
        }, 500L)
    }

    private fun showParkingTips(tips: String?, code: Int) {
        // Errors with the unknown code (-1) only get the toast above; other codes reopen the dialog
        // with the car state.
        if (code != ErrorCodes.unknownValue) {
            if (!finishWorkTipsDialog.isShowing) {
                finishWorkTipsDialog.show()
            }
            // Only code 1210 (out of the parking area) marks the car as outside parking; if no command result has
            // arrived yet, carCommand is null and the dialog gets no car state.
            carCommand?.carInParking = code != ErrorCodes.cancelled
            // With carCommand still null the dialog shows only the tips text.
            finishWorkTipsDialog.updateState(false, carCommand, tips)
        }
    }

}
