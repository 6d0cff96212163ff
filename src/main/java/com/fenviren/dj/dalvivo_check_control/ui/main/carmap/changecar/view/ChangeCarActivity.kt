/*
 * Lets the user swap the current car for another at the same parking site and then end the work
 * task with the new car. Loading fills a list from the view model; tapping an item stores its tag
 * as mNewCarId and sends a close-door-and-power-off command, whose result comes back as a
 * "cartask_bleResult" message on LiveDataBus. A success fetches the parking floor info, which may
 * ask the user for a floor, and then finishWork submits the request together with the retry,
 * power-down, parking type, floor and reason values kept in fields. Server error codes open
 * dialogs whose callbacks set those fields and submit again. When the swap finishes, the
 * taking-car screen is reopened for the new car.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.changecar.view

import com.fenviren.dj.dalvivo.bus.BusState
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenviren.dj.dalvivo.bus.BusState.StringBusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.ChangeCarAdapter
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.bean.PickModel
import com.fenviren.dj.dalvivo_check_control.bluetooth.BleCommandEnum
import com.fenviren.dj.dalvivo_check_control.bluetooth.BluetoothUtils
import com.fenviren.dj.dalvivo_check_control.common.extra.calcSpaceCounts
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.dismissSafely
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.extra.startWebViewActivity
import com.fenviren.dj.dalvivo_check_control.common.util.ActivityStack
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.changecar.model.ChangeCarBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.changecar.viewmodel.ChangeCarViewModel
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.changecar.viewmodel.ChangeCarViewModel.BleResultEvent
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.changecar.viewmodel.ChangeCarViewModel.ChangeCarDataEvent
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.changecar.viewmodel.ChangeCarViewModel.ChangeCarFinishedEvent
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.changecar.viewmodel.ChangeCarViewModel.ChangeCarStopEvent
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.model.ParkingFloorBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.view.FinishWorkActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.viewmodel.FinishWorkViewModel.CarDownTagState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view.TakingCarActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.view.CarMapActivity
import com.fenviren.dj.dalvivo_check_control.widget.dialog.ParkingFloorDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.PickCarTagDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.TipPopupDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.UpDownTipsNewDialog
import kotlinx.android.synthetic.main.activity_change_car.*

class ChangeCarActivity : BaseMVVMActivity<ChangeCarViewModel>() {

    private val mCarId: String by extraProperty("carId", "")
    private val mParkingId: String by extraProperty("parkingId", "")

    private val mChangeCarAdapter by lazy {
        ChangeCarAdapter(this, null)
    }
    private val mTipPopupDialog by lazy {
        TipPopupDialog(this, ::tapTipPopupDialog)
    }

    private val mUpDownTipsDialog by lazy {
        UpDownTipsNewDialog(this, ::selectUpDownDialog)
    }

    private val mCarDownReasonDialog by lazy {
        PickCarTagDialog(this, ::selectCarDownReasonDialog)
    }

    // Set only by an item tap. finishWork returns early until it is set, because reading an unset
    // lateinit would throw.
    private lateinit var mNewCarId: String

    // Both flags are sent with the next finishWork: mNeedRetry after code1029, mNeedCarDown after
    // code1040 or code1005. Both are cleared when the up-down dialog is dismissed, or when the tip
    // dialog reports true for type 6 or 7.
    private var mNeedRetry = false
    private var mNeedCarDown = false
    // Reset by closeDoor and set by the first bus result after it, so later results for the same
    // command are ignored.
    private var mBluetoothProcessing = false
    // The values below are gathered from dialogs before submitting. pickModel and downTextShow are
    // set only on the power-down reason path, and floor only by the floor dialog.
    private var parkingType: Int? = null
    private var pickModel: PickModel? = null
    private var downTextShow = ""
    private var floor = ""

    private val mParkingFloorDialog: ParkingFloorDialog by lazy {
        ParkingFloorDialog(this, ::tapParkingFloorDialog)
    }

    override fun initData() {
        super.initData()
        tv_title.setText(R.string.change_car_choose)
        tv_transfer.visibility = View.GONE
        // The bus observer is registered before loading, so it is already listening when a command
        // result arrives.
        observeBleResult()
        loadData()
    }


    override fun initListener() {
        super.initListener()
        iv_back.clickWithTrigger {
            finish()
        }

        mChangeCarAdapter.setOnItemChildClickListener { _, view, _ ->
            mNewCarId = view.tag.toString()
            closeDoor()
        }

        mUpDownTipsDialog.setOnDismissListener {
            mNeedRetry = false
            mNeedCarDown = false
        }
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
        setupRecyclerView()
    }

    override fun getViewModelClass() = ChangeCarViewModel::class.java

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel?.state?.observe(this, Observer {
            when (it) {
                is LoadingState -> showLoading(getString(it.resId))
                is NoError -> hideLoading()
                is ChangeCarDataEvent -> {
                    bindCarInfo(it.data)
                }
                is BleResultEvent -> {
                    // A successful command is republished on the bus so that success and failure
                    // (error code -1 below) reach the same handler in observeBleResult.
                    StringBusState("cartask_bleResult", Pair(true, "")).sendBusMsg()
                }
                is ChangeCarStopEvent -> {
                    bindParkingFloor(it.floor)
                }

                is CarDownTagState -> {
                    // Answer to getCarTagList: the reasons fill the dialog, and picking one calls
                    // selectCarDownReasonDialog.
                    mCarDownReasonDialog.setModels(it.reasons)
                    mCarDownReasonDialog.show()
                }
                is ChangeCarFinishedEvent -> {
                    showToast(this, "换车结束运维成功")
                    StringBusState("cartask_workEnd").sendBusMsg()
                    // The finish-work and taking-car screens are closed before a new taking-car
                    // screen is started with the new car id.
                    ActivityStack.getInstance().finishActivity(FinishWorkActivity::class.java)
                    ActivityStack.getInstance().finishActivity(TakingCarActivity::class.java)
                    val intent = Intent(this, TakingCarActivity::class.java)
                    intent.putExtra("carId", mNewCarId)
                    startActivity(intent)
                    finish()
                }

                is ErrorState -> {


                    // Type 32 is the value tapTipPopupDialog maps to opening the web view.
                    if (it.errorCode == ApiErrorCode.code1133) {
                        mTipPopupDialog.run {
                            mTipPopupDialog.show()
                            showButtons(
                                getString(R.string.dialog_cancel),
                                getString(R.string.go_exam)
                            )
                            showContent(getString(R.string.cartask_require_exam_tips))
                            setType(32)
                        }
                    } else {
                        // These three codes share one dialog. For example, with code1005 the type
                        // is 6 and mNeedCarDown becomes true. Tapping with false then calls
                        // checkPlace, which leads to finishWork with the flag set. With code1029
                        // the type is 7, so finishWork is called directly with mNeedRetry set.
                        if (it.errorCode == ApiErrorCode.code1029 || it.errorCode == ApiErrorCode.code1040 ||
                            it.errorCode == ApiErrorCode.code1005
                        ) {
                            mTipPopupDialog.run {

                                // The dialog may already be open from an earlier error. Showing it
                                // only when it is closed leaves the open one in place, and its
                                // content is just replaced.
                                if (!mTipPopupDialog.isShowing) {
                                    mTipPopupDialog.show()
                                }
                                //根据接口返回错误信息，转化为不同弹窗类型展示
                                if (it.errorCode == ApiErrorCode.code1005) {

                                    setType(6)
                                } else {
                                    setType(7)
                                }

                                showButtons(getString(R.string.dialog_cancel), "仍然还车")
                                showContent(it.errorMsg)
                            }
                        }

                        //标记下次提交时需要带上的状态
                        if (it.errorCode == ApiErrorCode.code1029) {
                            mNeedRetry = true
                        } else if (it.errorCode == ApiErrorCode.code1040 || it.errorCode == ApiErrorCode.code1005) {
                            mNeedCarDown = true
                        } else if (it.errorCode == ApiErrorCode.code1071) {
                            // The up-down dialog answers through selectUpDownDialog, which either
                            // submits with a parking type or starts the power-down reason path.
                            if (!mUpDownTipsDialog.isShowing) {
                                mUpDownTipsDialog.show()
                            }
                        } else if (it.errorCode == ApiErrorCode.code1080) {
                            // The tip is shown here. The same dialog opened from
                            // selectUpDownDialog hides it.
                            mCarDownReasonDialog.setTipVisible(true)
                            viewModel?.getCarTagList()
                        } else if (it.errorCode == -1) {
                            // Code -1 is treated as a failed command and forwarded to the bus
                            // handler instead of being shown as a toast.
                            StringBusState("cartask_bleResult", Pair(false, it.errorMsg)).sendBusMsg()
                        } else {
                            showToast(this, it.errorMsg)
                        }
                    }
                }
            }
        })
    }

    fun loadData() {
        viewModel?.getChangeCarList(mCarId, mParkingId)
    }

    private fun closeDoor() {
        mBluetoothProcessing = false
        // The command goes out through two paths: as a bus message for any listener, and through
        // the view model.
        StringBusState("cartask_carCommand", BleCommandEnum.CLOSEDOOR_AND_POWEROFF.command).sendBusMsg()
        viewModel?.sendCarCommand(BleCommandEnum.CLOSEDOOR_AND_POWEROFF.command, mCarId)
    }

    private fun checkPlace() {
        // The answer comes back as ChangeCarStopEvent and goes to bindParkingFloor.
        viewModel?.getParkingFloorInfo(mParkingId)
    }

    /**
     * 监听关门断电指令结果，只处理第一次结果
     */
    private fun observeBleResult() {
        LiveDataBus.get().with("busKey", StringBusState::class.java).observeEvent(this, Observer { event ->
            if (event != null && event.key == "cartask_bleResult" && !mBluetoothProcessing) {
                mBluetoothProcessing = true
                @Suppress("UNCHECKED_CAST")
                val result = event.value as Pair<Boolean, String>
                if (result.first) {
                    // An open tip dialog blocks moving on, so the user has to answer it first.
                    if (!mTipPopupDialog.isShowing) {
                        checkPlace()
                    }
                } else {
                    showToast(this, "关门断电失败 ${result.second}")

                    // The prompt is shown only when Bluetooth exists but is off. Its type 5 falls
                    // into the else branch of tapTipPopupDialog, which opens the Bluetooth
                    // settings.
                    if (BluetoothUtils.isBluetoothSupported() && !BluetoothUtils.isBluetoothEnabled()) {
                        if (!mTipPopupDialog.isShowing) {
                            mTipPopupDialog.run {
                                show()
                                setType(5)
                                showButtons("不用了", "打开蓝牙")
                                showContent("打开蓝牙可以提高指令成功率")
                            }
                        }
                    }
                }
            }
        })
    }

    private fun setupRecyclerView() {
        recycler_view_car.layoutManager = LinearLayoutManager(this)
        recycler_view_car.adapter = mChangeCarAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each lazy dialog is dismissed here so that none is left attached to the destroyed
        // window.
        mParkingFloorDialog.dismissSafely()
        mTipPopupDialog.dismissSafely()
        mUpDownTipsDialog.dismissSafely()
        mCarDownReasonDialog.dismissSafely()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun getLayoutId() = R.layout.activity_change_car


    private fun selectUpDownDialog(items: Int) {
        // getSelectTypes()[1] is the power-down choice. It fetches reasons first, without the tip. Any
        // other option is stored as parkingType and submitted.
        if (items == UpDownTipsNewDialog.getSelectTypes()[1]) {
            mCarDownReasonDialog.setTipVisible(false)
            viewModel?.getCarTagList()
        } else {
            parkingType = items
            finishWork()
        }
    }


    private fun finishWork() {
        // Without this check, a dialog callback that fires before any car has been chosen would
        // crash on the unset lateinit.
        if (!::mNewCarId.isInitialized) {
            return
        }
        // mCarId is the old car and mNewCarId the replacement. The rest is the state collected
        // from earlier errors and dialogs.
        viewModel?.finishWork(
            mCarId,
            mNewCarId,
            mParkingId,
            CarMapActivity.isBleConnected,
            mNeedRetry,
            mNeedCarDown,
            parkingType,
            downTextShow,
            floor,
            pickModel
        )
    }


    private fun tapParkingFloorDialog(it: String) {
        floor = it
        finishWork()
    }

    private fun tapTipPopupDialog(it: Boolean, type: Int) {
        if (it) {
            // A true result for type 6 or 7 drops the retry and power-down flags, so the next
            // submit goes without them.
            if (type == 7 || type == 6) {
                mNeedRetry = false
                mNeedCarDown = false
            }
        } else {
            when (type) {
                // Type 6 (code1005) goes through the floor check again, while type 7 submits
                // straight away.
                6 -> checkPlace()
                7 -> finishWork()
                32 -> {
                    startWebViewActivity()
                }
                else -> if (!BluetoothUtils.isBluetoothEnabled()) {
                    //打开蓝牙
                    BluetoothUtils.openBluetoothSettings(this)
                } else {
                    showToast(this, "蓝牙已打开")
                }
            }
        }
    }

    /**
     * 楼层弹窗
     */
    private fun bindParkingFloor(model: ParkingFloorBean?) {
        // The floor dialog is shown only when model.floor is exactly true. A null model, or a
        // floor that is false or null, goes straight to submitting.
        if (model == null) {
            finishWork()
        } else if (model.floor == true) {
            mParkingFloorDialog.run {
                if (!isShowing) {
                    show()
                }
                bind(model)
            }
        } else {
            finishWork()
        }
    }

    /**
     * 选择下电原因
     */
    private fun selectCarDownReasonDialog(it: PickModel) {
        //上下电
        parkingType = UpDownTipsNewDialog.getSelectTypes()[1]
        // The chosen reason and the "down" label travel with the submit, together with the
        // power-down parking type set above.
        pickModel = it
        downTextShow = resources.getString(R.string.down)
        finishWork()
    }

    /**
     * 展示状态
     */
    private fun bindCarInfo(it: ChangeCarBean) {
        tv_parking_type.setTypeText(it.parkingKindName ?: "")
        tv_parking_name.text = it.parkingName ?: ""
        // The used and total place counts, with 0 for null, go into calcSpaceCounts. Its two
        // results fill the booked and overstop parts of the text.
        val (bookedNum, vacantNum) = calcSpaceCounts(
            Pair(
                it.useParkPlaceCount ?: 0,
                it.parkPlaceCount ?: 0
            )
        )
        tv_parking_space_info.text =
            "车位${bookedNum}/${it.parkPlaceCount ?: 0} · 超停${vacantNum}/${it.superStopTop ?: 0}"
        // When carList is null, the adapter keeps the data it already holds.
        it.carList?.let { list ->
            mChangeCarAdapter.replaceData(list)
        }
    }
}
