/*
 * Runs the screen that ends a car's work order. It loads the car detail, shows its tasks and
 * amounts, then takes the user through a chain of server checks before the work is closed. The
 * finish button sends a close-door-and-power-off command both on the event bus and through the
 * view model. The outcome comes back as a cartask_bleResult bus event, which leads to a parking
 * floor lookup and then to updateWorkState. Each server error code opens a dialog whose callback
 * stores its answer in a field and calls updateWorkState again, so every retry sends all answers
 * gathered so far, until FinishWorkState closes TakingCarActivity and this screen.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.view

import android.annotation.SuppressLint
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalvivo.base.ext.addUnderLine
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.WorkTypeAdapter
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.bean.PickModel
import com.fenviren.dj.dalvivo_check_control.bean.WorkTypeEnum
import com.fenviren.dj.dalvivo_check_control.bean.WorkTypeStatusEnum
import com.fenviren.dj.dalvivo_check_control.bluetooth.BleCommandEnum
import com.fenviren.dj.dalvivo_check_control.bluetooth.BleHelper
import com.fenviren.dj.dalvivo_check_control.bluetooth.BluetoothUtils
import com.fenviren.dj.dalvivo_check_control.bluetooth.disconnect
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.dismissDialog
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.formatAmount
import com.fenviren.dj.dalvivo_check_control.common.extra.setDeductionTipsStyle
import com.fenviren.dj.dalvivo_check_control.common.extra.setDoubtStyle
import com.fenviren.dj.dalvivo_check_control.common.extra.setCarDeviceStatusColor
import com.fenviren.dj.dalvivo_check_control.common.extra.setPointsTipsStyle
import com.fenviren.dj.dalvivo_check_control.common.extra.setTimePeriodText
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.extra.splitCountPair
import com.fenviren.dj.dalvivo_check_control.common.extra.setResultWithStrings
import com.fenviren.dj.dalvivo_check_control.common.util.ActivityStack
import com.fenviren.dj.dalvivo_check_control.common.util.DateUtils
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.changecar.view.ChangeCarActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.model.CarDetailBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.model.ParkingFloorBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.viewmodel.FinishWorkViewModel
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view.TakingCarActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.view.CarMapActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.h5.ExternalH5Activity
import com.fenviren.dj.dalvivo_check_control.widget.dialog.CarConditionDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.ParkingFloorDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.PickCarTagDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.ReserveReasonDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.TipPopupDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.UpDownTipsNewDialog
import kotlinx.android.synthetic.main.cartask_activity_finish_work.*

class FinishWorkActivity : BaseMVVMActivity<FinishWorkViewModel>() {

    // Read from the launching intent; this one is null when absent, while the other three default
    // to an empty string.
    private val mCarId: String? by extraProperty("carId")
    private val mWorkNo: String by extraProperty("workNo", "")
    private val mParkingId: String by extraProperty("parkingId", "")
    // Any non-empty value puts the screen in hand-over mode: initView shows the send-car group
    // instead of the finish button, and showBleDisconnectTip returns at once.
    private val mFromHandoverCar: String by extraProperty("fromHandoverCar", "")

    private var exterior: String? = null            // 外观
    // Set from ErrorState codes and sent with every finishWork call. Both are reset together when
    // the user cancels popup type 6 or 7, or dismisses the up/down dialog without picking.
    private var poweredOffFailed = false            // 断电失败
    private var closeDoorFailed = false             // 关门失败
    // Starts from CarMapActivity.isBleConnected and is overwritten by each cartask_bleConnecting
    // event; while it is true, showBleDisconnectTip shows nothing.
    private var fromCarMap = false                  // 是否从车辆地图进入
    // Lets only the first cartask_bleResult after a command through; sendCloseDoorAndPowerOff
    // clears it before each new command, so a second result for the same command is ignored.
    private var bleResultPending = false
    // True only between tapping retry on popup type 19 and the next cartask_bleConnecting event or
    // cancel; it decides whether that event hides the loading indicator.
    private var bleConnecting = false
    // Stays null until a pick in the up/down dialog; the index-1 code is stored only after a down
    // reason is also chosen.
    private var selectedUpDownCode: Int? = null
    private var selectedPickModel: PickModel? = null
    // Cleared before the up/down dialog opens and set on any pick, so its dismiss listener can
    // tell a pick from a plain dismissal.
    private var upDownPicked = false

    // True when any detail task has childTaskType RESERVE_TRANSFER; the change-car button then
    // asks for confirmation instead of opening ChangeCarActivity.
    private var hasReserveTransfer = false
    private var cleanliness: String? = null
    // Replaced by the detail's terminalId on each bind; a non-null value makes the observer show
    // the Bluetooth tip.
    private var terminalId: String? = "-1"

    // Empty until a down reason is chosen, then set to the R.string.down text.
    private var carDownReason: String = ""


    // Shared popup for several prompts, told apart by the number passed to setType; the callback
    // receives that number back, and tapTipPopupDialog branches on it.
    private val mTipPopupDialog by lazy(LazyThreadSafetyMode.NONE) {
        TipPopupDialog(this) { isCancel, type ->
            tapTipPopupDialog(isCancel, type)
        }
    }

    private val mUpDownTipsDialog by lazy(LazyThreadSafetyMode.NONE) {
        UpDownTipsNewDialog(this) { code ->
            selectUpDownDialog(code)
        }
    }

    // Down-reason picker; CarDownTagState fills and opens it, and a pick finishes with the down
    // code.
    private val mCarDownReasonDialog by lazy(LazyThreadSafetyMode.NONE) {
        PickCarTagDialog(this) { reason ->
            selectCarDownReasonDialog(reason)
        }
    }

    private var parkingFloor: String = ""

    private val mParkingFloorDialog by lazy(LazyThreadSafetyMode.NONE) {
        ParkingFloorDialog(this) { floor ->
            tapParkingFloorDialog(floor)
        }
    }

    private var reserveReason: String = ""

    private val mReserveReasonDialog by lazy(LazyThreadSafetyMode.NONE) {
        ReserveReasonDialog(this) { reason ->
            reserveReasonDialogCallback(reason)
        }
    }

    // The callback replaces the stored cleanliness, exterior and business types with the dialog's
    // picks, then retries finishing.
    private val mCarConditionDialog by lazy(LazyThreadSafetyMode.NONE) {
        CarConditionDialog(this) { cleanliness, exterior, businessTypes ->
            this.cleanliness = cleanliness
            this.exterior = exterior
            this.businessTypes.clear()
            this.businessTypes.addAll(businessTypes)

            updateWorkState()
        }
    }

    // Cleared on every finish-button press and by loadCarDetail, so condition answers from an
    // earlier attempt are not resent.
    private val businessTypes = ArrayList<Int>()

    // Only seeds the adapter in initRecyclerView; bindCarDetail fills the adapter from the
    // detail's own task list.
    private val tasks = ArrayList<CarDetailBean.CarList>()
    private val mWorkTypeAdapter by lazy(LazyThreadSafetyMode.NONE) { WorkTypeAdapter(this, null) }


    // Stores the chosen floor name and retries finishing with it.
    private fun tapParkingFloorDialog(fullName: String) {
        parkingFloor = fullName
        updateWorkState()
    }

    private fun reserveReasonDialogCallback(value: String) {
        reserveReason = value
        updateWorkState()
    }

    // Also forces the up/down code to the index-1 entry, so the server gets a matching code and
    // reason even when it asked only for a reason through carDownRequired.
    private fun selectCarDownReasonDialog(selectModel: PickModel) {
        selectedUpDownCode = UpDownTipsNewDialog.getSelectTypes()[1]
        selectedPickModel = selectModel
        carDownReason = resources.getString(R.string.down)
        updateWorkState()
    }

    // Path for carDownRequired: unlike the up/down pick it turns the dialog's tip on before
    // loading tags; the dialog opens when CarDownTagState arrives.
    private fun finishWork() {
        mCarDownReasonDialog.setTipVisible(true)
        mViewModel?.getCarTagList()
    }

    // Picking the index-1 code does not finish yet; it first fetches the tag list so a reason can
    // be chosen. Any other code is stored and sent at once.
    private fun selectUpDownDialog(code: Int) {
        upDownPicked = true
        if (code == UpDownTipsNewDialog.getSelectTypes()[1]) {
            mCarDownReasonDialog.setTipVisible(false)
            mViewModel?.getCarTagList()
        } else {
            selectedUpDownCode = code
            updateWorkState()
        }
    }


    // Outside hand-over mode it first clears bleConnecting, then shows the retry popup (type 19)
    // only if fromCarMap is false and Bluetooth is both supported and enabled.
    private fun showBleDisconnectTip() {
        if (mFromHandoverCar.isNotEmpty()) return
        bleConnecting = false
        if (!fromCarMap && BluetoothUtils.isBluetoothSupported() && BluetoothUtils.isBluetoothEnabled()) {
            // Keeps a popup already on screen, which may hold another prompt, from being
            // overwritten.
            if (mTipPopupDialog.isShowing) return
            with(mTipPopupDialog) {
                show()
                setType(19)
                showButtons("取消", "重试")
                showContent("检测到蓝牙未连接，可靠近车头点击重试连接蓝牙，结束运维更顺畅~")
            }
        }

    }

    // Cancel on a failure popup (6 or 7) drops both failure flags so the next attempt is not sent
    // as a forced return. Confirm branches on type: 6 looks up parking floors first, 7 retries at
    // once with the flags set, 19 retries the link, 20 changes car, and any other type, such as 5,
    // opens Bluetooth settings.
    private fun tapTipPopupDialog(isCancel: Boolean, type: Int) {
        if (isCancel) {
            if (type == 7 || type == 6) {
                poweredOffFailed = false
                closeDoorFailed = false
            }
            bleConnecting = false
        } else {
            when (type) {
                6 -> { // 仍然还车，先查询停车楼层
                    loadParkingFloors()
                }
                7 -> { // 仍然还车
                    updateWorkState()
                }
                19 -> { // 重试连接蓝牙
                    // Makes the next cartask_bleConnecting event hide this loading indicator.
                    bleConnecting = true
                    showLoading(getString(R.string.dialog_loading_connect))
                    BusState.StringBusState("cartask_bleRetry").sendBusMsg()
                }
                20 -> { // 换车
                    setResultWithStrings(this, arrayOf())
                }
                else -> { // 打开蓝牙
                    if (!BluetoothUtils.isBluetoothEnabled()) {
                        BluetoothUtils.openBluetoothSettings(this)
                    } else {
                        showToast(this, "蓝牙已打开")
                    }
                }
            }
        }
    }

    // fromCarMap is read before the bus observer starts, so any later cartask_bleConnecting event
    // overrides it; the detail request goes out last.
    override fun initData() {
        super.initData()
        ActivityStack.getInstance().push(this)
        fromCarMap = CarMapActivity.isBleConnected
        observeBleEvents()
        loadInitialData()
    }

    override fun initListener() {
        super.initListener()
        iv_back.clickWithTrigger { finish() }
        // The button text set in bindCarDetail chooses the flow: the change text leads to
        // change-car, any other text sends the close-door-and-power-off command.
        btn_finish_work.clickWithTrigger {
            businessTypes.clear()
            if (it.text == getString(R.string.finish_work_and_change)) {
                // 包含预约转运业务时，先弹窗确认是否换车
                if (hasReserveTransfer) {
                    if (mTipPopupDialog.isShowing) return@clickWithTrigger
                    with(mTipPopupDialog) {
                        show()
                        setType(20)
                        showButtons("取消", "换车")
                        showContent("若需换车请点击按钮，换车后继续送车")
                    }

                    return@clickWithTrigger
                }
                // Passes the car and parking ids on; mCarId may be null here.
                val intent = Intent(this@FinishWorkActivity, ChangeCarActivity::class.java)
                arrayOf("carId" to mCarId, "parkingId" to mParkingId).forEach { pair ->
                    intent.putExtra(pair.first, pair.second)
                }
                startActivity(intent)
            } else {
                sendCloseDoorAndPowerOff()
            }
        }
        tv_question.clickWithTrigger {
            val intent = Intent(this@FinishWorkActivity, ExternalH5Activity::class.java)
            arrayOf("h5Source" to "noScore").forEach { pair ->
                intent.putExtra(pair.first, pair.second)
            }
            startActivity(intent)
        }
        // Dismissing the up/down dialog without a pick also clears the failure flags, for the same reason.
        mUpDownTipsDialog.setOnDismissListener {
            if (!upDownPicked) {
                poweredOffFailed = false
                closeDoorFailed = false
            }
        }
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
        tv_transfer.visibility = View.GONE
        initRecyclerView()
        tv_question.addUnderLine(R.color.c14DB4D)
        setPointsTipsStyle(tv_work_points_tips)
        setDoubtStyle(tv_doubt)
        setDeductionTipsStyle(tv_work_deduction_tips)

        // Hand-over mode replaces the finish button and nearby-parking group with the send-car
        // group.
        if (mFromHandoverCar.isNotEmpty()) {
            group_send_car.visibility = View.VISIBLE
            btn_finish_work.visibility = View.GONE
            group_near_parking.visibility = View.GONE
        }
    }

    private fun initRecyclerView() {
        recycler_view_work_status.layoutManager = LinearLayoutManager(this)
        recycler_view_work_status.adapter = mWorkTypeAdapter
        // Starts empty; bindCarDetail replaces the data once the detail arrives.
        mWorkTypeAdapter.replaceData(tasks)
    }


    @SuppressLint("MissingPermission")
    private fun sendCloseDoorAndPowerOff() {
        // Clearing bleResultPending lets the outcome of this new command through the bus observer.
        bleResultPending = false
        bleConnecting = false

        // 发送关门断电指令
        BusState.StringBusState("cartask_carCommand", BleCommandEnum.CLOSEDOOR_AND_POWEROFF.command).sendBusMsg()
        // Success arrives as CarCommandState and failure as an ErrorState with code -1; the
        // observer turns each into a cartask_bleResult bus event.
        mViewModel?.sendCarCommand(BleCommandEnum.CLOSEDOOR_AND_POWEROFF.command, mCarId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the BLE link and dismisses every dialog before leaving the stack.
        BleHelper.getInstance().disconnect()
        dismissDialog(mUpDownTipsDialog)
        dismissDialog(mCarDownReasonDialog)
        dismissDialog(mTipPopupDialog)
        dismissDialog(mParkingFloorDialog)
        dismissDialog(mReserveReasonDialog)
        dismissDialog(mCarConditionDialog)
        // Pairs with the push in initData.
        ActivityStack.getInstance().remove(this)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * @description 加载车辆详情
     */
    private fun checkWorkStatus() {
        // The answer arrives as CarDetailState and is bound by bindCarDetail.
        mViewModel?.getCarDetail(mCarId, mParkingId, mWorkNo)
    }

    @SuppressLint("SetTextI18n")
    private fun bindCarDetail(detailBean: CarDetailBean) { // 加载数据到view
        // Stored before binding so the observer can decide on the Bluetooth tip after this
        // returns.
        terminalId = detailBean.terminalId
        with(detailBean) {
            // 加载标题
            if (terminalId != null) { // 如果含有终端，则视为有车机
                tv_title.text = "$plateNum·$onLineName"
                tv_title.setCarDeviceStatusColor(onLineName)
                val (occupied, overStopped) = splitCountPair(Pair(useParkPlaceCount, parkPlaceCount))
                tv_parking_space_info.text = "车位${occupied}/${parkPlaceCount} · 超停${overStopped}/${superStopTop} · 定位${
                    DateUtils.getInstance().formatMinutesAgo(locationTime)
                }"
                tv_car_info.text = "${carTypeName} · $power·${
                    DateUtils.getInstance().formatMinutesAgo(statusTime)
                }"
            } else {
                tv_title.text = plateNum
                tv_car_info.text = carTypeName
            }

            // 显示可还车时间段
            canReturnCarTimePeriod.setTimePeriodText(tv_outcar_time)

            // 显示停车类型与停车名称
            tv_parking_type.setTypeText("${parkingKind}")
            tv_parking_name.text = parkingName

            tv_send_car_address.text = parkingName

            // 根据是否可以换车或者关锁电 显示对应的按钮文本
            btn_finish_work.text =
                if (changeCarButton) getString(R.string.finish_work_and_change) else {
                    getString(R.string.finish_work_and_lock)
                }
            // A null tip clears any earlier text.
            tv_over_parking_tips.text = changeCarButtonTip ?: ""
            // showNoScore is nullable; only true shows the group.
            group_question.visibility = if (showNoScore == true) View.VISIBLE else View.GONE

            // 设置结束工作的内容
            val finishedTaskCount = tasks?.let { taskList ->
                mWorkTypeAdapter.replaceData(taskList)
                // Counts tasks whose taskFinishFlag equals the FINISH key; for example, three
                // tasks with two finished give 2.
                taskList.filter { it.taskFinishFlag == WorkTypeStatusEnum.FINISH.typeKey }.size
            } ?: 0

            // Inside with(detailBean) the name tasks is the detail's nullable list, not the
            // activity's field. When it is null, the adapter keeps its data, the count is 0 and
            // hasReserveTransfer keeps its last value.
            hasReserveTransfer =
                tasks?.any { it.childTaskType == WorkTypeEnum.RESERVE_TRANSFER.typeKey }
                    ?: hasReserveTransfer

            // The number is drawn at 24 dp and the trailing unit character at 15 dp: for "2个",
            // span 0..1 covers "2" and span 1..2 covers "个". The amount texts below use the same
            // split, so their last character is always the smaller one.
            val countTxt = "${finishedTaskCount}个"
            val spanned = SpannableString(countTxt)
            spanned.setSpan(
                AbsoluteSizeSpan(24, true), 0, spanned.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spanned.setSpan(
                AbsoluteSizeSpan(15, true),
                spanned.length - 1,
                spanned.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tv_work_finish_count.text = spanned

            //设置积分显示
            val pointsText = formatAmount("${taskTotalAmount}")
            val pointsSpanned = SpannableString(pointsText)
            pointsSpanned.setSpan(
                AbsoluteSizeSpan(24, true), 0, pointsSpanned.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            pointsSpanned.setSpan(
                AbsoluteSizeSpan(15, true),
                pointsSpanned.length - 1,
                pointsSpanned.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tv_work_points.text = pointsSpanned

            // The reward rows are made visible only when awardAmount is non-null.
            awardAmount?.let {
                tv_work_reward_tips.visibility = View.VISIBLE
                tv_work_reward.visibility = View.VISIBLE
                //设置奖励金显示
                val rewardText = formatAmount("${awardAmount}")
                val rewardSpanned = SpannableString(rewardText)
                rewardSpanned.setSpan(
                    AbsoluteSizeSpan(24, true),
                    0,
                    rewardSpanned.length - 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                rewardSpanned.setSpan(
                    AbsoluteSizeSpan(15, true),
                    rewardSpanned.length - 1,
                    rewardSpanned.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tv_work_reward.text = rewardSpanned
            }


            // Only the first encouragement entry is shown, and only when the list is non-empty.
            userEncourage?.let {
                if (it.isNotEmpty()) {
                    tv_work_reward_tips.visibility = View.VISIBLE
                    group_reward_hits.visibility = View.VISIBLE
                    tv_reward.text = it.elementAt(0)
                }
            }

            //设置扣款显示
            deductionsAmount?.let {
                // Zero is shown without a sign; any other value gets a leading minus, so 5.0 is
                // formatted from "-5.0".
                val deductionText = if (deductionsAmount == 0.0) {
                    formatAmount("${deductionsAmount}")
                } else {
                    formatAmount("-${deductionsAmount}")
                }

                group_work_deduction.visibility = View.VISIBLE
                val deductionSpanned = SpannableString(deductionText)
                deductionSpanned.setSpan(
                    AbsoluteSizeSpan(24, true),
                    0,
                    deductionSpanned.length - 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                deductionSpanned.setSpan(
                    AbsoluteSizeSpan(15, true),
                    deductionSpanned.length - 1,
                    deductionSpanned.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tv_work_deduction.text = deductionSpanned
            }
        }
    }

    /**
     * @description 加载车况业务类型
     */
    private fun loadCarDetail() {
        // The result arrives as BusinessTypesState, which opens the car condition dialog; a null
        // car id is sent as an empty string.
        businessTypes.clear()
        mViewModel?.getBusinessTypes(mCarId ?: "")
    }

    // Called once from initData to start the detail load.
    fun loadInitialData() {
        checkWorkStatus()
    }

    override fun getViewModelClass(): Class<FinishWorkViewModel> =
        FinishWorkViewModel::class.java

    override fun getLayoutId(): Int {
        return R.layout.cartask_activity_finish_work
    }


    private fun loadParkingFloors() {
        // The result arrives as ParkingFloorState and goes to handleParkingFloor.
        mViewModel?.getParkingFloorInfo(mParkingId)
    }

    override fun observeViewModel() {
        super.observeViewModel()

        // Single observer for all view model states; most branches either bind data or open the
        // dialog that collects the next answer for updateWorkState.
        mViewModel?.state?.observe(this, Observer { state ->
            when (state) {
                is LoadingState -> showLoading(getString(state.resId))
                is NoError -> hideLoading()
                is FinishWorkViewModel.CarDetailState -> {
                    bindCarDetail(state.carDetailBean)
                    // Reads the field that bindCarDetail has just set.
                    if (terminalId != null) { // 如果车辆含有终端，立即显示蓝牙差距开启的弹窗
                        showBleDisconnectTip()
                    }
                }
                // 结束任务推送关门断电指令成功回调
                is FinishWorkViewModel.CarCommandState -> {
                    // Turns command success into the same bus event as the -1 failure, so both
                    // outcomes are handled in observeBleEvents.
                    BusState.StringBusState("cartask_bleResult", Pair(true, "")).sendBusMsg()
                }
                is FinishWorkViewModel.ParkingFloorState -> handleParkingFloor(state.parkingFloorBean)

                is FinishWorkViewModel.CarDownTagState -> {
                    mCarDownReasonDialog.setModels(state.reasons)
                    mCarDownReasonDialog.show()
                }

                is FinishWorkViewModel.BusinessTypesState -> {
                    // An already open dialog keeps its current list.
                    if (!mCarConditionDialog.isShowing) {
                        mCarConditionDialog.show()
                        mCarConditionDialog.setBusinessTypes(state.businessTypes)
                    }
                }

                is FinishWorkViewModel.FinishWorkState -> {
                    // Broadcasts cartask_workEnd, closes TakingCarActivity through the activity
                    // stack, then closes this screen.
                    showToast(this, "结束运维成功")
                    BusState.StringBusState("cartask_workEnd").sendBusMsg()
                    ActivityStack.getInstance().finishActivity(TakingCarActivity::class.java)
                    finish()
                }

                is ErrorState -> {
                    // 断电失败或关门失败，提示是否仍然还车
                    if (state.errorCode == ApiErrorCode.powerOffFailed
                        || state.errorCode == ApiErrorCode.closeDoorFailed
                        || state.errorCode == ApiErrorCode.closeDoorFailedWithParking
                    ) {
                        // Both failure kinds reuse the shared popup: closeDoorFailedWithParking
                        // gets type 6 so confirming goes through the parking floor lookup, the
                        // others get type 7 and retry at once. The when below then sets the
                        // matching flag, so the retry carries it.
                        with(mTipPopupDialog) {
                            if (!isShowing) show()
                            if (state.errorCode == ApiErrorCode.closeDoorFailedWithParking) {
                                setType(6)
                            } else {
                                setType(7)
                            }
                            showButtons(getString(R.string.dialog_cancel), "仍然还车")
                            showContent(state.errorMsg)
                        }
                    }
                    when (state.errorCode) {
                        // 断电失败
                        ApiErrorCode.powerOffFailed -> poweredOffFailed = true
                        // 关门失败
                        ApiErrorCode.closeDoorFailed, ApiErrorCode.closeDoorFailedWithParking -> closeDoorFailed = true

                        // Clears upDownPicked before showing so the dismiss listener can tell
                        // whether this round ended with a pick.
                        ApiErrorCode.upDownRequired -> {
                            if (!mUpDownTipsDialog.isShowing) {
                                upDownPicked = false
                                mUpDownTipsDialog.show()
                            }
                        }

                        ApiErrorCode.carDownRequired -> {
                            // The reason dialog opens only after the tag list arrives as
                            // CarDownTagState.
                            finishWork()
                        }
                        // 预约转运中，结束需填写原因
                        ApiErrorCode.reserveTransferUnfinished -> {
                            // The reason typed here is stored by reserveReasonDialogCallback,
                            // which retries finishing.
                            if (!mReserveReasonDialog.isShowing) {
                                with(mReserveReasonDialog) {
                                    show()
                                    setTipText("此时结束会被扣工分，请填写结束原因")
                                }
                            }
                        }

                        ApiErrorCode.carConditionRequired -> {
                            // Goes through a business-types request before the condition dialog
                            // can open.
                            loadCarDetail()
                        }
                        -1 -> {
                            // Any ErrorState with code -1 becomes a failed cartask_bleResult that
                            // carries the message, which the bus observer shows as a toast.
                            BusState.StringBusState("cartask_bleResult", Pair(false, state.errorMsg)).sendBusMsg()
                        }
                        else -> showToast(this, state.errorMsg)
                    }
                }

            }
        })
    }

    // A null bean, or a floor flag that is not true, finishes directly. Otherwise the floor dialog
    // is filled, and its pick reaches updateWorkState through tapParkingFloorDialog.
    private fun handleParkingFloor(parkingFloorBean: ParkingFloorBean?) {
        if (parkingFloorBean == null) {
            updateWorkState()
        } else {
            if (parkingFloorBean.floor == true) {
                if (!mParkingFloorDialog.isShowing) {
                    mParkingFloorDialog.show()
                }
                // Runs even when the dialog was already open, refreshing its data.
                mParkingFloorDialog.bind(parkingFloorBean)
            } else {
                updateWorkState()
            }
        }
    }

    // Sends the whole accumulated state on every attempt; each server error asks for one more
    // answer, and its dialog callback calls back here until FinishWorkState arrives.
    private fun updateWorkState() {
        mViewModel?.finishWork(
            mCarId,
            mParkingId,
            fromCarMap,
            poweredOffFailed,
            closeDoorFailed,
            selectedUpDownCode,
            carDownReason,
            reserveReason,
            parkingFloor,
            cleanliness,
            exterior,
            businessTypes,
            selectedPickModel
        )
    }

    private fun observeBleEvents() {
        // Listens on the shared busKey channel for StringBusState events for the lifetime of this
        // screen; only the two keys below are handled.
        LiveDataBus.get()
            .with("busKey", BusState.StringBusState::class.java)
            .observeEvent(this, Observer {
                if (it == null) return@Observer
                when (it.key) {
                    "cartask_bleResult" -> {
                        if (bleResultPending) return@Observer
                        bleResultPending = true
                        // The value must be a Pair<Boolean, String>, as posted by the observer for
                        // success and code -1; any other type makes this cast throw.
                        val result = it.value as Pair<Boolean, String>
                        // 断电/断电关门结果
                        if (result.first) {
                            // While a popup is open the floor lookup is skipped.
                            if (!mTipPopupDialog.isShowing) { // 断电关门成功,查询停车楼层信息
                                loadParkingFloors()
                            }
                        } else {
                            showToast(this, "关门断电失败 ${result.second}")
                            // Only when Bluetooth is supported but off does popup type 5 offer to
                            // open it; its confirm reaches the else branch of tapTipPopupDialog.
                            if (BluetoothUtils.isBluetoothSupported() && !BluetoothUtils.isBluetoothEnabled()) { // 蓝牙没打开
                                if (!mTipPopupDialog.isShowing) {
                                    with(mTipPopupDialog) {
                                        show()
                                        setType(5)
                                        showButtons("不用了", "打开蓝牙")
                                        showContent("打开蓝牙可以提高指令成功率")
                                    }
                                }
                            }
                        }
                    }

                    "cartask_bleConnecting" -> {
                        // The value must be a Boolean; any other type makes this cast throw.
                        fromCarMap = it.value as Boolean
                        // Reacts only after a retry tap; showBleDisconnectTip then clears
                        // bleConnecting and shows the retry popup again only if fromCarMap is
                        // still false.
                        if (bleConnecting) { // 当前正在连接中,表明蓝牙已经自动连接上,更新ui即可
                            hideLoading()
                            showBleDisconnectTip()
                            if (fromCarMap) { // 如果是从车辆地图进来的，显示蓝牙连接成功的toast
                                showToast(this, "蓝牙连接成功!")
                            }
                        }
                    }
                }
            })
    }
}
