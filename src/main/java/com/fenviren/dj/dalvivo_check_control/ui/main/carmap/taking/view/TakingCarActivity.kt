/*
 * Shows one car that is either being taken (ORDERING) or being serviced (OPERATING), on top of the
 * map screen from CarMapActivity. A single observer on the view model's stateLiveData receives
 * every result and turns it into UI updates, navigation or follow-up requests, so most user
 * actions start a request here and finish in observeViewModel. Taking a car and finishing work can
 * both require photos: the photo config loaded in onResume decides whether CarPhotoActivity
 * (request 102) opens first. The upload result then re-enters requestTakeCar or openFinishWork,
 * with workStarted and isFinishPending telling them to skip the photo step. One shared
 * TipPopupDialog serves several prompts, and the integer passed to setType tells tapTipPopupDialog
 * which action a confirm should run.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewStub
import androidx.collection.ArrayMap
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.maps.AMap
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.fenviren.dj.dalvivo_check_control.widget.TakingCountDownTimer
import com.amap.api.maps.model.Polygon
import com.google.gson.Gson
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.WorkingTypeAdapter
import com.fenviren.dj.dalvivo_check_control.bean.WorkStatusEnum
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.dismissDialog
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.extra.startSipCall
import com.fenviren.dj.dalvivo_check_control.common.extra.textOf
import com.fenviren.dj.dalvivo_check_control.common.util.ActivityStack
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.common.util.JsonUtils
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.cancelsendcar.CancelSendCarEvent
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.cancelsendcar.CancelSendCarFragmentProvider
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.carphoto.CarPhotoActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.view.FinishWorkActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.handovercar.HandoverCarActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model.CarInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CarPhotoConfigBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CleanAbnormalReportBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CleanCancelReserveBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.SendCarArrivedBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.TakingCarBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.viewmodel.TakingCarViewModel
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.view.CarMapActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.h5.ExternalH5Activity
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.AssignTransferWorkInfo
import com.fenviren.dj.dalvivo_check_control.ui.main.reserve.view.ReserveCarActivity
import com.fenviren.dj.dalvivo_check_control.widget.BonusCountDownTimer
import com.fenviren.dj.dalvivo_check_control.widget.dialog.CallTipsDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.ChargeNoticeDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.CleanAbnormalReportDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.CleanCancelReserveDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.ReserveReasonDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.TipPopupDialog
import kotlinx.android.synthetic.main.activity_taking_car.*
import kotlin.LazyThreadSafetyMode

/**
 * 取车中/运维中车辆页面
 */
@Route(path = "/cartask/TakingCarActivity")
class TakingCarActivity : CarMapActivity<TakingCarViewModel>() {
    /**
     * Read as text and parsed with toBoolean() in requestCarOperation, so only "true", in any
     * letter case, counts as set.
     */
    private val mFromIdleParkingList: String by extraProperty("fromIdleParkingList", "false")
    /**
     * When empty, showUnpaidTip returns at once and no dialog or toast appears.
     */
    private val mTrafficViolationTips: String by extraProperty("trafficViolationTips", "")

    /**
     * Both stubs are inflated once in initStubsAndRecycler and start hidden.
     */
    internal val viewStubOperating by lazy { findViewById<ViewStub>(R.id.view_stub_operating) }
    internal val viewStubTaking by lazy { findViewById<ViewStub>(R.id.view_stub_taking) }

    internal val mWorkTypeAdapter: WorkingTypeAdapter by lazy { WorkingTypeAdapter(this, null) }
    /**
     * Shared by the take-car, change-car, cancel-reserve, parking-list and violation prompts. The
     * type codes 4, 9, 16, 20, 22 and 36 set on it come back to tapTipPopupDialog.
     * LazyThreadSafetyMode.NONE adds no locking, so this and the other dialogs must only be
     * touched from the main thread.
     */
    internal val mTipDialog: TipPopupDialog by lazy(LazyThreadSafetyMode.NONE) {
        TipPopupDialog(this, ::tapTipPopupDialog)
    }
    /**
     * Confirming passes the phone number to tapCallTipsDialog, which places the call.
     */
    private val mCallTipsDialog: CallTipsDialog by lazy(LazyThreadSafetyMode.NONE) {
        CallTipsDialog(this, ::tapCallTipsDialog)
    }
    /**
     * The reason the user enters goes through reserveReasonDialogCallback to cancelGrab.
     */
    private val mReserveReasonDialog: ReserveReasonDialog by lazy(LazyThreadSafetyMode.NONE) {
        ReserveReasonDialog(this, ::reserveReasonDialogCallback)
    }
    /**
     * Only shown when a start-work result carries a notice text, through showChargeNotice.
     */
    private val mChargeNoticeDialog: ChargeNoticeDialog by lazy(LazyThreadSafetyMode.NONE) {
        ChargeNoticeDialog(this)
    }

    /**
     * The chosen reason is sent straight to cancelGrab, so confirming in this dialog cancels the
     * task.
     */
    private val mCleanCancelReserveDialog: CleanCancelReserveDialog by lazy(LazyThreadSafetyMode.NONE) {
        CleanCancelReserveDialog(this) { submitCancelReason(it) }
    }
    /**
     * The chosen reason type and the typed text are sent to reportCleanAbnormalReason, and the
     * success state then closes the dialog.
     */
    private val mCleanAbnormalReportDialog: CleanAbnormalReportDialog by lazy(LazyThreadSafetyMode.NONE) {
        CleanAbnormalReportDialog(this, { reasonType, editReasonContent ->
            requestCleanCheck(reasonType, editReasonContent)

        })
    }

    var isCarInstrumentOn = false
    var isContactOwnerRequired = false
    var isCameraLocked = false
    var needReserveReason = false
    var isTakeCarConfirmed = false
    /**
     * Set by the upload result when the button reads end-work. openFinishWork reads it to skip the
     * photo step and clears it again.
     */
    var isFinishPending = false
    /**
     * True only between a finished photo upload and the StartWorkState that follows, so
     * requestTakeCar calls startWork instead of reopening the camera.
     */
    private var workStarted = false
    /**
     * Set just before CarPhotoActivity starts so the next onResume does not reload the photo
     * config, which would run toggleWork again.
     */
    private var returningFromPhoto = false

    var plateNum: String? = null
    var userPhone: String? = null
    var carTypeName2: String? = null
    var parkingName: String? = null
    var nearParkingId: String? = null
    var returnParkingId: String? = null
    var returnParkingName: String? = null
    var reserveNo: String? = null
    var reserveFlag: Boolean? = false
    var deliveryOrderNo: String? = null
    private var parkingOrderNo: String? = null
    private var workTip: String? = null
    var carLatLng: LatLng? = null

    var carWorkList: List<TakingCarBean.CarWorkList>? = null
    var assignTransferList: List<AssignTransferWorkInfo>? = null
    var bonusCountDownTimer: BonusCountDownTimer? = null
    var infoText: String? = null

    /**
     * Null until CarPhotoConfigState arrives. While null, both photo checks compare with == true
     * and fail, so no photos are required.
     */
    private var photoConfig: CarPhotoConfigBean? = null

    var cancelReserveCode: String? = "-1"
    val parkingCircles = mutableListOf<Pair<TakingCarBean.ParkingWorkList, Circle>>()
    val parkingPolygons = mutableListOf<Pair<TakingCarBean.ParkingWorkList, Polygon>>()
    /**
     * Filled from the 102 result, uploaded, then cleared when the upload result arrives and again
     * in onDestroy.
     */
    private val photoUrls = mutableListOf<String>()

    var countdownTimer: TakingCountDownTimer? = null
    var takingMarker: Marker? = null
    var operatingMarker: Marker? = null
    var returnMarker: Marker? = null
    var nearParkingMarker: Marker? = null
    val parkingMarkers = mutableListOf<Marker>()
    var parkingLatLng: LatLng? = null
    var lastNearParkingId: String? = null
    var carParkingId: String? = null
    var carFarAway = false
    var operatorId: String? = null
    var connectorId: String? = null
    var refuelOperatorId: String? = null
    var electricCarId: String? = null
    var terminalId: String? = null
    var isOpenChargingWarn: Boolean? = false
    var isCleanDone = false
    var parkingCircleBarKey: String? = null
    var workUserId: String? = null
    var workUserPhone: String? = null
    var workUserName: String? = null
    var chargingSeqStat: String? = null

    companion object {}

    override fun getLayoutId(): Int {
        return R.layout.activity_taking_car
    }

    override fun getViewModelClass(): Class<TakingCarViewModel> {
        return TakingCarViewModel::class.java
    }

    /**
     * Runs the base behaviour first, then attaches the marker click handling again.
     */
    override fun setCameraLockedHook() {
        super.setCameraLockedHook()
        initMarkerClick()
    }

    /**
     * The transfer button starts with the cancel-reservation label but hidden. The
     * unpaid-violation tip is shown as soon as data setup runs.
     */
    override fun initData() {
        super.initData()
        tv_transfer.run {
            text = getString(R.string.taking_car_cancel)
            visibility = View.GONE
        }
        intent?.extras?.getString("isServiceOrder")
        showUnpaidTip()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel?.stateLiveData?.observe(this, Observer {

            when (it) {
                is LoadingState -> showLoading(getString(it.resId))
                is NoError -> hideLoading()
                is TakingCarViewModel.CarStatusState -> {
                    // Stores the reported status before branching. An ordering car is queried
                    // again, an operating car goes through stopRescueRoute, and any other status
                    // toasts and closes the screen.
                    workStatus = it.result
                    when (it.result) {
                        WorkStatusEnum.ORDERING.workStatus -> {//   取车中
                            queryCarStatus()
                        }
                        WorkStatusEnum.OPERATING.workStatus -> {//运维中
                            stopRescueRoute()
                        }
                        else -> {
                            showToast(this, "车辆状态已经发生变更，不能进行取车和运维操作")
                            finish()
                        }
                    }
                }
                is TakingCarViewModel.TakingCarInfoState -> {
                    // workTip, when present, later makes the take-car buttons ask for confirmation
                    // through prompt type 4 before requestTakeCar.
                    workStatus = WorkStatusEnum.ORDERING.workStatus
                    this.userPhone = it.takingCarBean.dalvivoUserPhone
                    this.plateNum = it.takingCarBean.plateNum
                    this.carTypeName = it.takingCarBean.carTypeName
                    this.workTip = it.takingCarBean.finishTaskTip
                    setCarInfo(it.takingCarBean, workStatus)
                }
                is TakingCarViewModel.CarInfoState -> {
                    // bleConnState pairs the open-door/power-on value with the
                    // close-door/power-off value, in that order.
                    workStatus = WorkStatusEnum.OPERATING.workStatus
                    this.userPhone = it.takingCarBean.dalvivoUserPhone
                    this.parkingOrderNo = it.takingCarBean.parkingOrderNo
                    this.plateNum = it.takingCarBean.plateNum
                    this.carTypeName = it.takingCarBean.carTypeName
                    bleConnState = Pair(it.takingCarBean.openDoorAndPowerOn, it.takingCarBean.closeDoorAndPowerOff)
                    setCarInfo(it.takingCarBean, workStatus)
                }
                is TakingCarViewModel.RefreshCarInfoState -> {
                    // Same fields as CarInfoState, but the view is updated through
                    // setRefreshCarInfo instead of setCarInfo.
                    workStatus = WorkStatusEnum.OPERATING.workStatus
                    this.userPhone = it.takingCarBean.dalvivoUserPhone
                    this.parkingOrderNo = it.takingCarBean.parkingOrderNo
                    this.plateNum = it.takingCarBean.plateNum
                    this.carTypeName = it.takingCarBean.carTypeName
                    bleConnState = Pair(it.takingCarBean.openDoorAndPowerOn, it.takingCarBean.closeDoorAndPowerOff)
                    setRefreshCarInfo(it.takingCarBean)
                }
                is TakingCarViewModel.CancelGrabState -> {
                    showToast(this, "取消成功")
                    // Other screens learn of the cancellation through this bus message before this
                    // screen closes.
                    BusState.StringBusState("cartask_workCancel").sendBusMsg()
                    finish()
                }
                is TakingCarViewModel.StartWorkState -> {
                    // workStarted goes back to false so the next take-car asks for photos again
                    // when the config requires them.
                    val bean = it.startWorkBean
                    showChargeNotice(bean?.onlySweepChargeNotice)
                    workStarted = false
                    showToast(this, "运维成功")
                    BusState.StringBusState("cartask_workStart").sendBusMsg()
                    stopRescueRoute()
                    reloadData()
                }
                is TakingCarViewModel.NearParkingInfoState -> setNearParkingInfo(it.nearParkingBean)
                is TakingCarViewModel.ChargingSwitchStatusState -> setChargingSwitchStatus(it.carChargingSwitchStatusBean)
                is TakingCarViewModel.ChargingStatusState -> setChargingStatus(it.chargingStatus, it.showLoading)
                is TakingCarViewModel.StopChargingState -> {
                    showToast(this, "停止充电成功")
                    stopRescueRoute()
                }
                is TakingCarViewModel.ShowIdleParkingMapState -> handleIdleParkingTips(it.show)
                is TakingCarViewModel.BonusCountdownState -> handleBonusCountdown(it.time)
                is TakingCarViewModel.CarPhotoConfigState -> {
                    // Every config load ends in toggleWork, so reaching onResume also re-runs the
                    // status check.
                    photoConfig = it.carPhotoConfigBean
                    toggleWork()
                }
                is TakingCarViewModel.UploadCarPhotoState -> {
                    // The same upload result serves both flows, and the button label tells them
                    // apart. On the end-work label, isFinishPending makes openFinishWork skip the
                    // photo step and open the finish screen. Otherwise workStarted makes
                    // requestTakeCar skip the photo step and call startWork.
                    photoUrls.clear()
                    val line = textOf(btn_take_car)
                    if (line == getString(R.string.end_work)) {
                        isFinishPending = true
                        openFinishWork()
                    } else {
                        workStarted = true
                        requestTakeCar()
                    }
                }
                is TakingCarViewModel.SendCarArrivedState -> {
                    handOverCar(it.result)
                }
                is TakingCarViewModel.CleanCancelReserveState -> {
                    showCleanCancelReserveDialog(it.cleanCancelReserveList)
                }
                is TakingCarViewModel.StartOffToCleanState -> queryCarStatus()

                is TakingCarViewModel.CleanAbnormalReportReasonsState -> {
                    showCleanAbnormalReportDialog(it.cleanAbnormalReasonList)
                }
                is TakingCarViewModel.ReportCleanAbnormalReasonState -> {
                    showToast(this, "报备成功！")
                    dismissDialog(mCleanAbnormalReportDialog)
                }
                is ErrorState -> {
                    // Code -2 shows no toast and only re-runs the status check. Code 200008 shows
                    // its message, then closes the screen while ordering or goes through
                    // stopRescueRoute while operating. Any other code only shows the message.
                    if (it.errorCode == -2) {
                        toggleWork()
                    } else {
                        showToast(this, it.errorMsg)
                        if (it.errorCode == 200008) {
                            if (workStatus == WorkStatusEnum.ORDERING.workStatus) {
                                finish()
                            } else {
                                stopRescueRoute()
                            }
                        }
                    }
                }
            }
        })
    }

    override fun initView() {
        super.initView()
        // Inflates both stubs and sets up the work-status list before the listeners use them.
        initStubsAndRecycler()
    }

    override fun initListener() {
        super.initListener()
        // Does nothing while userPhone is null.
        iv_call.clickWithTrigger {
            userPhone?.run {
                mCallTipsDialog.show()
                mCallTipsDialog.showCallUser(this)
            }
        }

        // Confirming this prompt (type 20) opens ReserveCarActivity through tapTipPopupDialog.
        tv_change_car_tips.clickWithTrigger {
            //弹出换车对话框
            if (!mTipDialog.isShowing) {
                mTipDialog.show()
            }
            mTipDialog.showButtons("取消", "换车")
            mTipDialog.showContent("车辆损坏需要换车")
            mTipDialog.setType(20)
        }

        /*车图取消预约事件*/
        tv_transfer.clickWithTrigger {
            // Labels are matched with contains in this order, so the cancel-reservation text wins
            // over the other labels. Once take-car is confirmed, cancelling goes through the
            // cancel-send-car flow with "cancelReserve". Before that, the user confirms a prompt:
            // type 36 loads clean-cancel reasons, and type 16 asks for a reason or cancels at
            // once.
            if (textOf(tv_transfer).contains(getString(R.string.taking_car_cancel))) {//取消预约逻辑
                trackEvent("取车中的车辆详情", "取车中取消预约", "点击")
                //弹出取消对话框
                if (isTakeCarConfirmed) {
                    cancelSendCar("cancelReserve")
                } else {
                    if (!mTipDialog.isShowing) {
                        mTipDialog.show()
                    }
                    mTipDialog.showButtons("否", "是")
                    if (isContactOwnerRequired) {//提示(取消前请联系车主)
                        mTipDialog.showContent("是否取消车辆${plateNum ?: ""}预约\n（取消前，请联系车主）")
                        mTipDialog.setType(36)
                    } else {
                        mTipDialog.showContent("是否取消车辆${plateNum ?: ""}预约")
                        mTipDialog.setType(16)
                    }
                }
            } else if (textOf(tv_transfer).contains(getString(R.string.cartask_cancel_send_car))) {
                // Uses the same cancel flow, but with a null cancelReserve value.
                cancelSendCar()
            } else if (textOf(tv_transfer).contains(getString(R.string.clean_abnormal_report))) {
                // Loads abnormal-report reasons; the result opens CleanAbnormalReportDialog.
                requestCarDetail()
            } else {
                showNavigationDialog()
                dialog?.show()
            }
        }

        btn_take_car.clickWithTrigger {
            // The action depends on the button label: take-car (with an optional workTip prompt),
            // send-car-arrived, or any other label, which is treated as end-work.
            if (it.text.toString() == getString(R.string.take_car)) {
                if (workTip != null) {
                    if (!mTipDialog.isShowing) {
                        mTipDialog.show()
                    }
                    mTipDialog.showButtons("再等等", getString(R.string.take_car))
                    mTipDialog.showContent(workTip!!)
                    mTipDialog.setType(4)
                } else {
                    requestTakeCar()
                }
            } else if (it.text.toString() == getString(R.string.cartask_send_car_arrived)) {
               // Sends the arrival report; SendCarArrivedState then opens the handover screen
               // through handOverCar.
               refreshCarInfo()
            } else {//结束运维
                openFinishWork()

            }
        }

        btn_take_car_big.clickWithTrigger {
            // Start-off-to-clean only sends startOffToClean, and its result queries the car
            // status. Other labels take the car, first asking the user to pick a target parking
            // point when more than one is assigned.
            if (it.text.toString() == getString(R.string.start_off_to_clean)) {
                requestStartWork()
            } else {
                if (assignTransferList != null && assignTransferList!!.size > 1) {
                    // Unlike the single-target branch, the type 9 content and list are set only
                    // when the dialog is not already showing. Picking a list entry calls
                    // requestTakeCar.
                    if (!mTipDialog.isShowing) {
                        mTipDialog.show()
                        mTipDialog.setType(9)
                        mTipDialog.showContent("该车需被调度到以下网点之一才可结束运维：")
                        mTipDialog.showButtons("再等等", getString(R.string.take_car))
                        mTipDialog.showParkingList(assignTransferList!!) {
                            requestTakeCar()
                        }
                    }
                } else {
                    if (workTip != null) {
                        if (!mTipDialog.isShowing) {
                            mTipDialog.show()
                        }
                        mTipDialog.showButtons("再等等", getString(R.string.take_car))
                        mTipDialog.showContent(workTip!!)
                        mTipDialog.setType(4)
                    } else {
                        requestTakeCar()
                    }
                }
            }
        }

        //地图移动
        mAMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(position: CameraPosition?) {}

            // The drag event is always tracked. The car marker only changes when the camera is
            // unlocked and the car position is known. Example: finishing at zoom 15 or more adds
            // the marker; finishing at 14.9 clears it.
            override fun onCameraChangeFinish(position: CameraPosition?) {
                if (workStatus == WorkStatusEnum.ORDERING.workStatus) {
                    trackEvent("取车中的车辆详情", "取车中地图", "拖动地图")
                } else {
                    trackEvent("运维中的车辆详情", "运维中地图", "拖动地图")
                }
                if (position == null || isCameraLocked || carLatLng == null) return
                if (position.zoom >= 15) {
                    addOperatingCarMarker(carLatLng!!)
                } else {
                    clearCarMarker()
                }
            }
        })
    }
    /**
     * Only RESULT_OK results are handled. 101 comes from FinishWorkActivity and opens
     * ReserveCarActivity. 102 comes from CarPhotoActivity and starts the upload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            101 -> {
                openReserveCar()
            }

            102 -> {
                // A missing extra becomes an empty list, and uploadPhotos then returns without
                // sending a request.
                val list = data?.getStringArrayListExtra("photoUrl") ?: arrayListOf()
                photoUrls.clear()
                photoUrls.addAll(list)
                uploadPhotos()
            }
        }
    }



    /**
     * Dismisses every dialog and removes this screen from ActivityStack so nothing stays attached
     * to the finished screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        photoUrls.clear()
        cancelBonusCountDownTimer()
        dismissDialog(mTipDialog)
        dismissDialog(mCallTipsDialog)
        dismissDialog(mReserveReasonDialog)
        dismissDialog(mChargeNoticeDialog)
        dismissDialog(mCleanCancelReserveDialog)
        dismissDialog(mCleanAbnormalReportDialog)
        ActivityStack.getInstance().remove(this)
    }

    override fun onPause() {
        super.onPause()
        onPageEnd("取车中/运维中车辆详情")
    }

    /**
     * Right after the photo screen returns, the flag is cleared and nothing is reloaded. Every
     * other resume reloads the photo config, which ends in toggleWork, and tracks the page start.
     */
    override fun onResume() {
        super.onResume()
        if (returningFromPhoto) {
            returningFromPhoto = false
        } else {
            loadCarWorkList()
            onPageStart("取车中/运维中车辆详情")
        }
    }

    /**
     * orderId is sent as workNo with free set to "false". An Idle event goes through
     * stopRescueRoute, and a ShowMessage event cancels the task using that message as the reason.
     * Nothing is observed if submitCancel returns null.
     */
    private fun cancelSendCar(value: String? = null) {
        val params = ArrayMap<String, String?>().apply {
            put("free", "false")
            put("workNo", orderId)
            put("cancelReserve", value)
        }
        CancelSendCarFragmentProvider(this).submitCancel(params)?.observe(this, Observer {
            when (it) {
                is CancelSendCarEvent.Idle -> stopRescueRoute()

                is CancelSendCarEvent.ShowMessage -> submitCancelReason(it.message)
            }
        })
    }

    /**
     * Ends in CancelGrabState, which broadcasts the cancellation and closes the screen; a null
     * value sends no reason.
     */
    private fun submitCancelReason(value: String? = null) {
        viewModel?.cancelGrab(carId, value)
    }

    private fun reserveReasonDialogCallback(value: String) {
        submitCancelReason(value)
    }

    /**
     * The flag must be set before startActivityForResult so the resume that follows the photo
     * screen skips the reload.
     */
    private fun openCarPhoto() {
        returningFromPhoto = true
        startActivityForResult(Intent(this, CarPhotoActivity::class.java), 102)
    }

    private fun openReserveCar() {
        // The static reserveMode is set before launch so ReserveCarActivity opens in its
        // non-reserve mode. Null order numbers are still put as extras.
        ReserveCarActivity.reserveMode = false
        val reserveIntent = Intent(this, ReserveCarActivity::class.java)
        arrayOf(
            "parkingOrderNo" to parkingOrderNo,
            "deliveryOrderNo" to deliveryOrderNo,
            "carId" to carId
        ).forEach {
            reserveIntent.putExtra(it.first, it.second)
        }
        startActivity(reserveIntent)
    }

    private fun showChargeNotice(value: String?) {
        if (value != null) {
            mChargeNoticeDialog.show()
            mChargeNoticeDialog.showDesc(value)
        }
    }

    /**
     * Each stub is inflated before it is hidden, because ViewStub.setVisibility on an inflated
     * stub applies to the inflated layout. A second inflate on the same stub would throw, so this
     * must run only once.
     */
    private fun initStubsAndRecycler() {
        viewStubOperating.inflate()
        viewStubOperating.visibility = View.GONE
        viewStubTaking.inflate()
        viewStubTaking.visibility = View.GONE
        recycler_view_work_status.layoutManager = LinearLayoutManager(this)
        recycler_view_work_status.adapter = mWorkTypeAdapter
    }

    private fun refreshCarInfo() {
        // An empty string is sent when orderId is null.
        viewModel?.sendCarArrived(orderId ?: "")
    }

    /**
     * With the city violation switch on, the user gets a type 22 prompt whose confirm opens the
     * payment page in ExternalH5Activity; otherwise the tip is shown as a toast.
     */
    private fun showUnpaidTip() {
        if (mTrafficViolationTips.isEmpty()) return
        if (AppPreferences2.configCityViolationSwitch) {
            if (!mTipDialog.isShowing) {
                mTipDialog.show()
            }
            mTipDialog.showButtons("不缴纳", "去缴纳")
            mTipDialog.showContent(mTrafficViolationTips)
            mTipDialog.setType(22)
        } else {
            showToast(this, mTrafficViolationTips)
        }
    }

    private fun requestStartWork() {
        viewModel?.startOffToClean(orderId ?: "")
    }

    private fun requestTakeCar() {
        // Example: with takeCarPhotos true, the first call opens the camera. After the upload,
        // workStarted is true, so the second call sends startWork. StartWorkState then resets the
        // flag.
        if (!workStarted && photoConfig?.takeCarPhotos == true) {
            openCarPhoto()
        } else {
            viewModel?.startWork(carId, isBleConnected)
        }
    }

    private fun uploadPhotos() {
        // An empty list sends nothing, so cancelling the photo screen without photos never
        // triggers an upload.
        if (photoUrls.isEmpty()) return
        viewModel?.uploadCarPhoto(carId ?: "", orderId ?: "", photoUrls)
    }

    private fun openFinishWork() {
        if (returnParkingId == null) {
            showToast(this, "请选择还车点")
            return
        }
        // A return parking spot must be chosen before anything else. After that, return photos
        // come first unless an upload has just finished. isFinishPending is reset here so the next
        // finish asks for photos again.
        if (!isFinishPending && photoConfig?.returnCarPhotos == true) {
            openCarPhoto()
        } else {
            isFinishPending = false
            // The 101 result in onActivityResult opens ReserveCarActivity once this screen reports
            // RESULT_OK.
            val finishIntent = Intent(this, FinishWorkActivity::class.java)
            arrayOf(
                "carId" to carId,
                "parkingId" to returnParkingId,
                "workNo" to orderId
            ).forEach {
                finishIntent.putExtra(it.first, it.second)
            }
            startActivityForResult(finishIntent, 101)
        }
    }

    /**
     * Operating cars go through stopRescueRoute; any other status triggers a status check.
     */
    private fun toggleWork() {
        if (workStatus == WorkStatusEnum.OPERATING.workStatus) {
            stopRescueRoute()
        } else {
            checkCarStatus()
        }
    }

    private fun loadCarWorkList() {
        // Loads the photo config, not the work list; the result is handled in CarPhotoConfigState.
        viewModel?.getCarPhotoConfig()
    }

    /**
     * Loads the abnormal-report reasons; the result is handled in CleanAbnormalReportReasonsState.
     */
    private fun requestCarDetail() {
        viewModel?.loadCleanAbnormalReportReasons(orderId ?: "")
    }

    private fun reloadWork() {
        // Loads the clean-cancel reasons; the result opens CleanCancelReserveDialog, or shows a
        // toast when the list is empty.
        viewModel?.getCleanCancelReasons()
    }

    fun connectBle(carId: String?) {
        // Requests only the bonus countdown, and only when carId is non-null; the result goes to
        // handleBonusCountdown.
        carId?.let { viewModel?.getBonusCountdown(it) }
    }

    fun requestChargingSwitch(carId: String) {
        viewModel?.getChargingSwitchStatus(carId)
    }

    /**
     * Reveals the near-parking panel, records the chosen parking, logs its distance and asks for
     * its details. NearParkingInfoState then fills the panel.
     */
    fun startTakingActivity(parkingId: String) {
        if (cl_near_parking_info.visibility == View.GONE) {
            cl_near_parking_info.visibility = View.VISIBLE
        }
        nearParkingId = parkingId
        logDistance(parkingId)
        viewModel?.getNearParkingInfo(carId, parkingId)
    }

    fun requestCarOperation(carId: String, plateNum: String?) {
        // Skipped when the screen was opened from the idle parking list, so no idle-parking map
        // prompt appears.
        if (!mFromIdleParkingList.toBoolean()) {
            viewModel?.checkShowIdleParkingMap(carId, plateNum ?: "")
        }
    }

    fun requestChargingStatus(flush: Boolean = false) {
        // returnParkingName is cleared even when orderId is null and no request is sent.
        returnParkingName = null
        orderId?.run {
            viewModel?.getChargingStatus(this, flush, carId)
        }
    }

    fun requestCancelReserve() {
        // Sent as a stopCharging call; StopChargingState confirms it with a toast and
        // stopRescueRoute.
        viewModel?.stopCharging(carId, orderId, reserveNo)
    }

    fun setMapGestureEnabled(enabled: Boolean) {}

    private fun showCleanCancelReserveDialog(list: List<CleanCancelReserveBean>?) {
        // A null or empty list shows a toast asking for configuration instead of an empty dialog.
        if (list != null && !list.isEmpty()) {
            mCleanCancelReserveDialog.show()
            mCleanCancelReserveDialog.setReasonData(list)
        } else {
            showToast(this, "请联系管理员配置数据")
        }
    }

    private fun showCleanAbnormalReportDialog(list: List<CleanAbnormalReportBean>?) {
        // A null or empty list shows the same configuration toast instead of the dialog.
        if (list != null && !list.isEmpty()) {
            mCleanAbnormalReportDialog.show()
            mCleanAbnormalReportDialog.setReasons(list)
        } else {
            showToast(this, "请联系管理员配置数据")
        }
    }

    private fun requestCleanCheck(reason: String, content: String) {
        // Success shows a toast and dismisses the report dialog in ReportCleanAbnormalReasonState.
        viewModel?.reportCleanAbnormalReason(orderId ?: "", reason, content)
    }

    private fun handOverCar(bean: SendCarArrivedBean?) {
        // carInfo holds the car as a JSON string. It is parsed into CarInfoBean, marked with the
        // arrival result's photo flag, and serialised again for HandoverCarActivity. Any parse
        // failure is printed, and no screen opens.
        if (carInfo == null) {
            showToast(this@TakingCarActivity, "车辆信息异常，请刷新界面！")
            return
        }
        try {
            val json = carInfo
            if (json != null) {
                val carInfoBean = Gson().fromJson(json, CarInfoBean::class.java)
                carInfoBean.existSendCarPhotos = bean?.existCarCheckInfo
                val handoverIntent = Intent(this@TakingCarActivity, HandoverCarActivity::class.java)
                arrayOf(
                    "carInfo" to JsonUtils.toJson(carInfoBean),
                    "deliveryOrderNo" to deliveryOrderNo
                ).forEach {
                    handoverIntent.putExtra(it.first, it.second)
                }
                startActivity(handoverIntent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun tapCallTipsDialog(call: Boolean, phone: String?) {
        // A dismissed call dialog does nothing. Confirming places a SIP call with index 1 of
        // userTypes and taskTypes.
        if (call) {
            startSipCall(
                phone,
                userRole = SipCallActivity.userTypes[1],
                callSource = SipCallActivity.taskTypes[1]
            )
        }
    }

    private fun tapTipPopupDialog(cancel: Boolean, callbackType: Int) {
        // Cancelling any prompt does nothing. A confirm runs the action tied to the type set when
        // the prompt was shown: 22 pays violations, 20 changes the car, 4 takes the car and 36
        // loads cancel reasons. Any other type, such as 16, cancels the task: through the reason
        // dialog when needReserveReason is set, otherwise at once without a reason.
        if (cancel) return

        when (callbackType) {
            22 -> startActivity(
                Intent(this, ExternalH5Activity::class.java).apply {
                    putExtra("h5Source", "trafficViolationPayment")
                }
            )

            20 -> openReserveCar()
            4 -> requestTakeCar()
            36 -> reloadWork()
            else -> {
                if (needReserveReason) {
                    mReserveReasonDialog.show()
                    mReserveReasonDialog.setTipText()
                } else {
                    submitCancelReason()
                }
            }
        }
    }
}
