/*
 * Shows one car's detail screen. It reads the car id, plate, task type and source through
 * extraProperty, asks CarDetailViewModel for the car info, and binds the returned TakingCarBean
 * into the header, the status labels, the work list and an AMap that shows the car, its parking
 * area and a route. Every result comes back through the single viewState observer, which
 * dispatches by state type to binding, pop-up work lists, more-info panels, error dialogs, or the
 * taking-car screen after a successful grab. The grab button runs a chain of prompts through one
 * shared TipPopupDialog, whose numeric type decides what its callback does. The checkFreeCar and
 * checkOther flags carry the user's confirmations into later grab requests.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.detail.view

import android.content.Intent
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureSupportMapFragment
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.bean.WorkTypeEnum
import com.fenviren.dj.dalvivo_check_control.common.extra.addCarMarker
import com.fenviren.dj.dalvivo_check_control.common.extra.addParkingCircleBar
import com.fenviren.dj.dalvivo_check_control.common.extra.addParkingPolyBar
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.initLocationMarker
import com.fenviren.dj.dalvivo_check_control.common.extra.initMapUISettings
import com.fenviren.dj.dalvivo_check_control.common.extra.resString
import com.fenviren.dj.dalvivo_check_control.common.extra.safeDismiss
import com.fenviren.dj.dalvivo_check_control.common.extra.setAMapStyle
import com.fenviren.dj.dalvivo_check_control.common.extra.setCarWorkListView
import com.fenviren.dj.dalvivo_check_control.common.extra.setDeviceStatusStyle
import com.fenviren.dj.dalvivo_check_control.common.extra.setEnergyStatus
import com.fenviren.dj.dalvivo_check_control.common.extra.setRewardText
import com.fenviren.dj.dalvivo_check_control.common.extra.setSubStatusStyle
import com.fenviren.dj.dalvivo_check_control.common.extra.showCleanWorkTips
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.extra.startSipCall
import com.fenviren.dj.dalvivo_check_control.common.extra.startWebViewActivity
import com.fenviren.dj.dalvivo_check_control.common.route.RoutePlanner
import com.fenviren.dj.dalvivo_check_control.common.util.ActivityStack
import com.fenviren.dj.dalvivo_check_control.common.util.JsonUtils
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.detail.viewmodel.CarDetailViewModel
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model.CarInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.more.view.MoreActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.view.ReportActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.specialorder.MakeSpecialOrderActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.TakingCarBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view.SipCallActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.h5.ExternalH5Activity
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.AssignTransferWorkInfo
import com.fenviren.dj.dalvivo_check_control.ui.main.near.view.NearParkingDetailActivity
import com.fenviren.dj.dalvivo_check_control.widget.ParkingTypeTextView
import com.fenviren.dj.dalvivo_check_control.widget.PopWorkLinearLayout
import com.fenviren.dj.dalvivo_check_control.widget.dialog.CallTipsDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.NavigationDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.TipPopupDialog

/**
 * 车辆详情
 */
class CarDetailActivity : BaseMVVMActivity<CarDetailViewModel>() {

    /**
     * Set by bindCarInfo when the car has a standalone oil task and no task whose child type
     * starts with 02. The GrabCarState branch uses it once: it shows the reward toast instead of
     * the generic success toast, then clears the flag.
     */
    private var showRewardTip: Boolean = false

    /**
     * When this is null, grab, more, upload and more-info loading all do nothing.
     */
    internal val mCarId: String? by extraProperty("carId")
    private val mPlateNum: String? by extraProperty("plateNumber")
    /**
     * bindCarInfo parses this with toInt. 3 means grab, 4 means start work, and any other number
     * hides the bottom button bar. A non-numeric value throws there.
     */
    private val mTaskType: String? by extraProperty("taskType")
    /**
     * Only whether this is null is checked: when it is null, a car with a rescue task number is
     * redirected to the rescue screen.
     */
    private val mCarDetailSource: String? by extraProperty("carDetailSource")

    /**
     * Nothing in this class assigns it. The navigation tap relies on initOutNavData having done
     * so, and the safe call skips show when it is still null.
     */
    var navigationDialog: NavigationDialog? = null

    /**
     * Hold the ViewStubs for the left and right pop-up work bubbles and the layouts they inflate
     * into. All four are assigned in initPopViews, so they must not be read before initView runs.
     */
    lateinit var operatingTitle: ViewStub
    lateinit var operatingWorkList: PopWorkLinearLayout
    lateinit var pendingTitle: ViewStub
    lateinit var pendingWorkList: PopWorkLinearLayout

    /**
     * Assigned in initMap. initListener, drawParkingArea and bindCarInfo read it, so initMap must
     * run first or a lateinit access error is thrown.
     */
    lateinit var mAMap: AMap

    internal var mRouteResultListener: RoutePlanner? = null

    /**
     * Marker for the car, added non-clickable in bindCarInfo. Each bind adds a new marker and
     * replaces this reference.
     */
    var carMarker: Marker? = null
        private set

    // 车所在停车区的经纬度和名称
    var carLatLng: LatLng? = null
        private set
    var parkingName: String? = null
        private set
    /**
     * The parking-name tap uses this to open the parking detail screen. Taps do nothing until
     * bindCarInfo supplies a non-null id.
     */
    private var parkingId: String? = null

    /**
     * Server-supplied text. When it is non-null, it is the last prompt the grab button checks
     * before a grab is sent.
     */
    private var finishTaskTip: String? = null

    /**
     * Name and phone of the car's responsible worker. It is set only when that phone differs from
     * the stored user phone, and it feeds the call button and the SIP call's display name.
     */
    private var workUser: Pair<String, String>? = null
    /**
     * Parking options from the car info. Two or more entries make the grab button show a parking
     * picker first.
     */
    private var transferWorkList: List<AssignTransferWorkInfo>? = null
    /**
     * Result of showCleanWorkTips for the current task list. When true, the grab button always
     * stops at the clean-task prompt.
     */
    private var hasCleanTask = false
    private val defaultZoom = 15f
    /**
     * Both flags start true and are sent with every grab. Confirming the free-car prompt (type 23)
     * or the other-check prompt (type 25) sets the matching flag to false and retries. Nothing
     * here sets them back, so later grabs from this screen skip that check.
     */
    private var checkFreeCar = true
    private var checkOther = true

    /**
     * Looked up once, on first use. A ViewStub passes later visibility changes on to its inflated
     * view, so the expand toggle keeps working after the stub is inflated.
     */
    internal val viewCarOtherInfoView by lazy { findViewById<ViewStub>(R.id.view_stub_car_detail) }

    override fun getLayoutId() = R.layout.cartask_activity_car_detail

    override fun getViewModelClass() = CarDetailViewModel::class.java

    /**
     * Registers with ActivityStack (undone in onDestroy), then builds the bubble containers and
     * the map.
     */
    override fun initView() {
        super.initView()
        // 添加到容器
        ActivityStack.getInstance().push(this)

        setStatusBarColor(android.R.color.white)

        initPopViews()
        initMap()
    }

    /**
     * Hides the car info block, the Bluetooth icon and the call button, and shows the plate number
     * from the extras as a placeholder title until bindCarInfo fills in the real values. It then
     * requests the car info.
     */
    override fun initData() {
        super.initData()

        findViewById<LinearLayout>(R.id.ll_car_info).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_ble_tooth).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_call).visibility = View.GONE
        findViewById<TextView>(R.id.tv_title).text = mPlateNum
        findViewById<TextView>(R.id.tv_transfer).text = getString(R.string.tools_special_order)
        // 特殊工单入口默认隐藏，车辆信息返回后按需显示
        findViewById<TextView>(R.id.tv_transfer).visibility = View.GONE

        loadData()
    }

    override fun initListener() {
        super.initListener()

        // Opens the special-order screen with the same plate and car id this screen received.
        findViewById<TextView>(R.id.tv_transfer).clickWithTrigger {
            val intent = Intent(this, MakeSpecialOrderActivity::class.java)
            intent.putExtra("plateNumber", mPlateNum)
            intent.putExtra("carId", mCarId)
            startActivity(intent)
        }

        // Builds the navigation data first, then shows the dialog only if one exists.
        findViewById<FrameLayout>(R.id.fl_nav).clickWithTrigger {
            trackEvent("车辆详情", "车辆详情导航", "点击")
            initOutNavData()
            navigationDialog?.show()
        }

        // 呼叫运维
        findViewById<ImageView>(R.id.iv_call).clickWithTrigger {
            // Does nothing until bindCarInfo has stored a worker whose phone differs from the
            // user's.
            workUser?.let {
                mCallTipsDialog.show()
                mCallTipsDialog.showOperatorCall(it)
            }
        }

        // 更多操作
        findViewById<ImageView>(R.id.iv_more).clickWithTrigger {
            trackEvent("车辆详情", "车辆详情更多操作", "点击")
            // Sends only the car id, the plate (blank if missing) and two empty fields, serialised
            // as JSON. Any exception while building or starting is swallowed, so the tap then
            // simply does nothing.
            try {
                mCarId?.let {
                    val model = CarInfoBean(it, mPlateNum ?: "", "", "")
                    val intent = Intent(this, MoreActivity::class.java)
                    intent.putExtra("carInfo", JsonUtils.toJson(model))
                    intent.putExtra("fromCarDetail", "carDetail")
                    startActivity(intent)
                }
            } catch (e: Exception) {
            }
        }

        // 上报
        findViewById<ImageView>(R.id.iv_upload).clickWithTrigger {
            trackEvent("车辆详情", "车辆详情上报", "点击")
            // Same payload and fromCarDetail marker as the more-actions button, but opens the
            // report screen.
            try {
                mCarId?.let {
                    val model = CarInfoBean(it, mPlateNum ?: "", "", "")
                    val intent = Intent(this, ReportActivity::class.java)
                    intent.putExtra("carInfo", JsonUtils.toJson(model))
                    intent.putExtra("fromCarDetail", "carDetail")
                    startActivity(intent)
                }
            } catch (e: Exception) {
            }
        }

        // 抢单
        findViewById<Button>(R.id.btn_grab_order).clickWithTrigger {
            // The button label works as the mode switch. bindCarInfo sets grab_order for task type
            // 3 and start_work for type 4, so any label other than grab_order goes straight to a
            // grab with no prompts.
            if (it.text != resString(R.string.grab_order)) {// 开始工作
                grabCar(mCarId)
                return@clickWithTrigger
            }
            trackEvent("车辆详情", "车辆详情抢单", "点击")
            // 抢单，先判断是否有清洁任务，提示用户先处理
            if (hasCleanTask) {
                // Prompts are checked in order: clean task, then parking choice, then finish tip.
                // The first one that applies shows the dialog and returns, and a dialog that is
                // already showing is left as it is. This prompt sets no type.
                if (!mTipPopupDialog.isShowing) {
                    mTipPopupDialog.show()
                    mTipPopupDialog.showContent("请先完成清洁工单，否则其他工单完成不得分")
                    mTipPopupDialog.showButtons(
                        "再等等",
                        getString(R.string.grab_order)
                    )
                }
                return@clickWithTrigger
            }
            // 有多个可选网点时提示用户调度
            if (transferWorkList != null && transferWorkList!!.size >= 2) {
                // Example: three parkings in listParkings give a type 9 dialog that lists them.
                // Picking one calls grabCar with that entry as parkingId. A plain type 9 callback
                // reaches the else branch of tapTipPopupDialog, which grabs without a parking.
                if (!mTipPopupDialog.isShowing) {
                    mTipPopupDialog.show()
                    mTipPopupDialog.setType(9)
                    mTipPopupDialog.showContent("该车需被调度到以下网点之一才可结束运维：")
                    mTipPopupDialog.showButtons(
                        "再等等",
                        getString(R.string.grab_order)
                    )
                    mTipPopupDialog.showParkingList(transferWorkList!!) {
                        grabCar(mCarId, it)
                    }
                }
                return@clickWithTrigger
            }
            if (finishTaskTip != null) {
                // Reached only when there is no clean task and there are fewer than two parkings.
                // The dialog shows the server's own text and, like the clean-task prompt, sets no
                // type.
                if (!mTipPopupDialog.isShowing) {
                    mTipPopupDialog.show()
                    mTipPopupDialog.showContent(finishTaskTip!!)
                    mTipPopupDialog.showButtons(
                        "再等等",
                        getString(R.string.grab_order)
                    )
                }
                return@clickWithTrigger
            }
            // No prompt applies, so the grab is sent with the current check flags.
            grabCar(mCarId)
        }

        findViewById<TextView>(R.id.tv_parking_name).clickWithTrigger {
            parkingId?.let { id ->
                val intent = Intent(this, NearParkingDetailActivity::class.java)
                intent.putExtra("parkingId", id)
                startActivity(intent)
            }
        }

        // 展开详情
        findViewById<TextView>(R.id.tv_expand).clickWithTrigger {
            // The selected state is the toggle. Selected shows the extra info panel, pads the car
            // info by 100 and hides the right-side tools; unselected reverses all three.
            findViewById<TextView>(R.id.tv_expand).isSelected = !findViewById<TextView>(R.id.tv_expand).isSelected
            viewCarOtherInfoView.visibility = if (findViewById<TextView>(R.id.tv_expand).isSelected) {
                setCarInfoViewPadding(100)
                findViewById<LinearLayout>(R.id.ll_right_tools).visibility = View.GONE
                View.VISIBLE
            } else {
                setCarInfoViewPadding(0)
                findViewById<LinearLayout>(R.id.ll_right_tools).visibility = View.VISIBLE
                View.GONE
            }
        }

        // 限行提示
        findViewById<TextView>(R.id.tv_limit_tips).clickWithTrigger {
            trackEvent("车辆详情", "车辆详情限行提示", "点击")
            val intent = Intent(this, CarLimitLineActivity::class.java)
            intent.putExtra("carId", mCarId)
            startActivity(intent)
        }

        // Only the end of a camera move is tracked, so one drag produces one event.
        mAMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition?) {
            }

            override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
                trackEvent("车辆详情", "车辆详情地图", "拖动地图")
            }
        })
    }

    /**
     * Only reloads the car info. The pop-up lists reload in onResume, and the extra info is loaded
     * from bindCarInfo.
     */
    fun loadData() {
        loadCarInfo()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Single dispatch point for every result. Each listed state type maps to one UI action,
        // and states not listed are ignored.
        getViewModel()?.viewState?.observe(this, Observer {
            when (it) {
                is LoadingState -> {
                    showLoading(getString(it.resId))
                }
                is NoError -> {
                    hideLoading()
                }
                is CarDetailViewModel.PopWorkListState -> {
                    handlePopWorkData(it.popWorkList)
                }
                is CarDetailViewModel.CarInfoState -> {
                    // The parking list is stored before binding so that the grab button's picker
                    // sees the latest server data.
                    transferWorkList = it.takingCarBean.listParkings
                    bindCarInfo(it.takingCarBean)
                }
                is CarDetailViewModel.GrabCarState -> {
                    // Toast choice: if showRewardTip is set, the reward hint wins once. Otherwise
                    // the generic success toast shows only when peccancyTraffic is null or empty.
                    // Either way, the list goes to goToTakingCar with the car id, and then this
                    // screen closes.
                    val silentRewarDescList = it.grabCarBean?.peccancyTraffic
                    if (showRewardTip) {
                        showRewardTip = false
                        showToast("加完油还车到最近的红色网点，可以得额外奖励工分～")
                    } else if (silentRewarDescList == null || silentRewarDescList.isEmpty()) {
                        showToast("操作成功")
                    }
                    goToTakingCar(it.carId, silentRewarDescList)
                    finish()
                }
                is CarDetailViewModel.CarMoreInfoState -> {
                    setCarMoreInfo(it.carMoreInfoBean)
                }
                is ErrorState -> {
                    // Error codes are matched in order. The traffic-violation case applies only
                    // while configCityViolationSwitch is on; otherwise that code falls through to
                    // the plain toast. Each dialog case records a type that tapTipPopupDialog
                    // reads later.
                    when {
                        it.errorCode == ApiErrorCode.ErrorCodeConstants.freeCarCode -> {
                            // The server message is inserted into the free_car_tips text.
                            // Confirming leads to type 23, which switches off the free-car check
                            // and retries.
                            val content = String.format(getString(R.string.free_car_tips, it.errorMsg))
                            if (!mTipPopupDialog.isShowing) {
                                mTipPopupDialog.show()
                            }
                            mTipPopupDialog.showButtons(
                                getString(R.string.dialog_cancel),
                                getString(R.string.grab_order)
                            )
                            mTipPopupDialog.showContent(content)
                            mTipPopupDialog.setType(23)
                        }
                        // Type 24 has no branch of its own in tapTipPopupDialog, so confirming
                        // simply retries the grab with the flags unchanged.
                        it.errorCode == ApiErrorCode.ErrorCodeConstants.grabConfirmCode -> {
                            if (!mTipPopupDialog.isShowing) {
                                mTipPopupDialog.show()
                            }
                            mTipPopupDialog.showButtons(
                                getString(R.string.dialog_cancel),
                                getString(R.string.grab_order)
                            )
                            mTipPopupDialog.showContent(it.errorMsg)
                            mTipPopupDialog.setType(24)
                        }
                        // Type 25 retries with checkOther turned off.
                        it.errorCode == ApiErrorCode.ErrorCodeConstants.otherCheckCode -> {
                            if (!mTipPopupDialog.isShowing) {
                                mTipPopupDialog.show()
                            }
                            mTipPopupDialog.showButtons(
                                getString(R.string.dialog_cancel),
                                getString(R.string.grab_order)
                            )
                            mTipPopupDialog.showContent(it.errorMsg)
                            mTipPopupDialog.setType(25)
                        }
                        it.errorCode == ApiErrorCode.ErrorCodeConstants.examRequiredCode -> {
                            // Unlike the other cases, show is called even if the dialog is already
                            // showing. Type 32 opens the exam web page.
                            mTipPopupDialog.show()
                            mTipPopupDialog.showButtons(
                                getString(R.string.dialog_cancel),
                                getString(R.string.go_exam)
                            )
                            mTipPopupDialog.showContent(getString(R.string.cartask_require_exam_tips))
                            mTipPopupDialog.setType(32) // 去考试
                        }
                        AppPreferences2.configCityViolationSwitch &&
                            it.errorCode == ApiErrorCode.ErrorCodeConstants.trafficViolationCode -> {
                            // Type 22 opens the violation payment page.
                            if (!mTipPopupDialog.isShowing) {
                                mTipPopupDialog.show()
                            }
                            mTipPopupDialog.showButtons(
                                "不缴纳",
                                "去缴纳"
                            )
                            mTipPopupDialog.showContent(it.errorMsg)
                            mTipPopupDialog.setType(22) // 不缴纳/去缴纳
                        }
                        else -> {
                            showToast(it.errorMsg)
                        }
                    }
                }
            }
        })
    }

    /**
     * Dismisses all three dialogs, clears the map objects and unregisters from ActivityStack,
     * matching the push in initView. The two dialog properties are lazy, so reading them here
     * builds them if they were never shown.
     */
    override fun onDestroy() {
        super.onDestroy()
        navigationDialog?.safeDismiss()
        mTipPopupDialog.safeDismiss()
        mCallTipsDialog.safeDismiss()

        clearCarMapView()

        ActivityStack.getInstance().remove(this)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with onPageStart in onResume, so each visible period is tracked once.
        onPageEnd("车辆详情")
    }

    override fun onResume() {
        super.onResume()
        // Reloads the pop-up work lists every time the screen returns to the foreground.
        loadPopWorkData()
        onPageStart("车辆详情")
    }

    /**
     * These loaders only ask the view model; results come back through viewState. Car info is
     * requested even with a null id, while more info is skipped in that case.
     */
    private fun loadCarInfo() = getViewModel()?.getCarInfo(mCarId)
    private fun loadCarMoreInfo() = mCarId?.let { getViewModel()?.getCarMoreInfo(it) }
    private fun loadPopWorkData() = getViewModel()?.getPopWorkData()

    /**
     * 初始化左右气泡容器
     */
    private fun initPopViews() {
        // Each stub is inflated right away, and the inflated layout is then found by its own id.
        // Both bubble lists pass taps to handlePopWorkCarId with the tapped car id and task type.
        operatingTitle = findViewById<ViewStub>(R.id.view_stub_left_pop)
        operatingTitle.inflate()
        operatingWorkList = findViewById<PopWorkLinearLayout>(R.id.stub_root_left_pop)
        operatingWorkList.setClickListener { carId, taskType ->
            handlePopWorkCarId(carId, taskType)
        }

        pendingTitle = findViewById<ViewStub>(R.id.view_stub_right_pop)
        pendingTitle.inflate()
        pendingWorkList = findViewById<PopWorkLinearLayout>(R.id.stub_root_right_pop)
        pendingWorkList.setClickListener { carId, taskType ->
            handlePopWorkCarId(carId, taskType)
        }
    }

    private fun initMap() {
        // The cast assumes R.id.map_view is a TextureSupportMapFragment. Styling, UI settings and
        // the location marker are applied before the camera is placed.
        mAMap = (supportFragmentManager.findFragmentById(R.id.map_view) as TextureSupportMapFragment).map
        mAMap.setAMapStyle()
        mAMap.initMapUISettings()
        mAMap.initLocationMarker()
        initCamera(mAMap)
    }

    private fun initCamera(map: AMap) {
        // 先移动到当前位置
        if (AppPreferences2.lat.isNotEmpty()) {
            // The stored lat and lng are strings. The move happens only when lat is non-empty, and
            // lng is parsed along with it, so a non-numeric value throws NumberFormatException.
            // The zoom to 15 below is applied whether or not a position was stored.
            map.animateCamera(
                CameraUpdateFactory
                        .newLatLng(LatLng(AppPreferences2.lat.toDouble(), AppPreferences2.lng.toDouble()))
            )
        }
        map.moveCamera(CameraUpdateFactory.zoomTo(defaultZoom))
    }

    /**
     * Built on first use with no locking, so it must only be touched from the main thread. Every
     * prompt on this screen shares this one dialog, so the last setType decides what its callback
     * does.
     */
    internal val mTipPopupDialog by lazy(LazyThreadSafetyMode.NONE) {
        TipPopupDialog(this, ::tapTipPopupDialog)
    }

    private fun tapTipPopupDialog(sure: Boolean, type: Int) {
        // Work is done only when sure is false. On that path the type picks the action: 22 opens
        // the payment page, 23 and 25 switch off a check and retry, 32 opens the exam page, and
        // every other type, including 9 and 24, retries the grab unchanged.
        if (!sure) {
            when (type) {
                22 -> {
                    val intent = Intent(this, ExternalH5Activity::class.java)
                    intent.putExtra("h5Source", "trafficViolationPayment")
                    startActivity(intent)
                }
                23 -> {
                    checkFreeCar = false
                    grabCar(mCarId)
                }
                25 -> {
                    checkOther = false
                    grabCar(mCarId)
                }
                32 -> {
                    startWebViewActivity()
                }
                else -> {
                    grabCar(mCarId)
                }
            }
        }
    }

    private fun drawParkingArea(bean: TakingCarBean) {
        // Areas are drawn only when the bottom button bar is visible. bindCarInfo decides that
        // from the task type before calling here, so a plain view shows no area.
        val clBottomBtn = findViewById<ConstraintLayout>(R.id.cl_bottom_btn)
        if (clBottomBtn.visibility != View.VISIBLE) return

        // No radius means a polygon. The points list is used, outPoints only when points is null,
        // and an empty list is passed when both are null. With a radius, a circle is drawn around
        // carLatLng, which bindCarInfo sets before calling here.
        if (bean.radius == null) {
            val latLngList = mutableListOf<LatLng>()
            val gcjPoints = bean.points
            if (gcjPoints != null) {
                for (gcjPoint in gcjPoints) {
                    latLngList.add(LatLng(gcjPoint.lat, gcjPoint.lon))
                }
            } else {
                val gpsPoints = bean.outPoints
                gpsPoints?.let {
                    for (gpsPoint in gpsPoints) {
                        latLngList.add(LatLng(gpsPoint.lat, gpsPoint.lon))
                    }
                }
            }
            mAMap.addParkingPolyBar(this, latLngList)
        } else {
            mAMap.addParkingCircleBar(this, carLatLng!!, bean.radius!!)
        }
    }

    /**
     * A null car id makes this a no-op. The current checkFreeCar and checkOther values go with
     * every request, and parkingId is passed only from the parking picker.
     */
    fun grabCar(carId: String?, parkingId: String? = null) {
        carId?.let {
            getViewModel()?.grabCar(
                carId,
                checkFreeCar,
                checkOther,
                parkingId
            )
        }
    }

    private fun bindCarInfo(bean: TakingCarBean) {
        // 有救援工单且没有来源标记时，转到救援页
        if (!bean.rescueTaskNo.isNullOrEmpty() && mCarDetailSource == null) {
            // Redirects to the rescue screen and closes this one before anything is bound, unless
            // the screen was opened with a carDetailSource extra.
            goToRescuing(bean.rescueTaskNo!!)
            finish()
            return
        }

        findViewById<LinearLayout>(R.id.ll_car_info).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title).text = bean.plateNum

        // 状态
        if (!mTaskType.isNullOrEmpty()) {
            // Types 3 and 4 both show the bottom bar and request the extra info. They differ in
            // button label and title suffix, and type 3 also sets the reward text. An empty or
            // null task type leaves the bar's visibility unchanged.
            when (mTaskType!!.toInt()) {
                3 -> {// 抢单
                    (findViewById<View>(R.id.view_work_reward_desc) as TextView).setRewardText(bean.awardAmount)
                    findViewById<ConstraintLayout>(R.id.cl_bottom_btn).visibility = View.VISIBLE
                    findViewById<Button>(R.id.btn_grab_order).text = getString(R.string.grab_order)
                    findViewById<TextView>(R.id.tv_title).text = "${bean.plateNum} ${resString(R.string.un_grab)}"

                    initCarOtherInfoView()
                    loadCarMoreInfo()
                }
                4 -> {// 开始工作
                    findViewById<ConstraintLayout>(R.id.cl_bottom_btn).visibility = View.VISIBLE
                    findViewById<Button>(R.id.btn_grab_order).text = getString(R.string.start_work)
                    findViewById<TextView>(R.id.tv_title).text = "${bean.plateNum} ${resString(R.string.un_start_work)}"

                    initCarOtherInfoView()
                    loadCarMoreInfo()
                }
                else -> {
                    findViewById<ConstraintLayout>(R.id.cl_bottom_btn).visibility = View.GONE
                }
            }
        }

        // 负责人非自己才显示呼叫
        if (bean.workUserPhone != null) {
            // The call button is shown only for another worker's phone; a null phone leaves it
            // hidden from initData. workUserName must be non-null whenever the phone is, or this
            // line throws.
            if (bean.workUserPhone == AppPreferences2.userPhone) {
                findViewById<ImageView>(R.id.iv_call).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.iv_call).visibility = View.VISIBLE
                workUser = Pair(bean.workUserName!!, bean.workUserPhone!!)
            }
        }

        // 车辆类型
        findViewById<TextView>(R.id.tv_car_type).text = bean.carTypeName
        // 油量 + 背景
        findViewById<TextView>(R.id.tv_car_oil_energy_status).text = ""
        // Both energy labels are cleared first because only one is filled: energy 1 selects the
        // electric label, and any other value selects the oil one.
        findViewById<TextView>(R.id.tv_car_oil_energy_status).setBackgroundResource(0)
        findViewById<TextView>(R.id.tv_car_elec_energy_status).text = ""
        findViewById<TextView>(R.id.tv_car_elec_energy_status).setBackgroundResource(0)
        val tv = if (bean.energy == 1) findViewById<TextView>(R.id.tv_car_elec_energy_status) else findViewById<TextView>(R.id.tv_car_oil_energy_status)
        tv.setEnergyStatus(bean.power, bean.energy)
        // 设备状态 + 背景
        findViewById<TextView>(R.id.tv_car_device_status).text = bean.onLineName
        findViewById<TextView>(R.id.tv_car_device_status).setDeviceStatusStyle(bean.onLineName)
        // 子状态 + 背景
        findViewById<TextView>(R.id.tv_car_sub_status).text = bean.substateName
        findViewById<TextView>(R.id.tv_car_sub_status).setSubStatusStyle()
        // 特殊工单申请入口
        if (bean.showSpecialOrderEnter == true) {
            // Nothing here hides the entry again; the GONE set in initData is the only reset.
            findViewById<TextView>(R.id.tv_transfer).visibility = View.VISIBLE
        }

        // 业务类型
        var businessType = bean.groundBussinessTypeDesc ?: ""
        // 停运原因
        var stopReason = if (bean.stopReason.isNullOrEmpty()) "" else "(${bean.stopReason})"
        // The stop reason is wrapped in parentheses only when present, so 保养 becomes (保养);
        // otherwise it is empty.
        findViewById<TextView>(R.id.tv_car_business_type).text = businessType
        findViewById<TextView>(R.id.tv_car_stop_reason).text = stopReason
        // 续航，停车，电瓶电压，上次用车人
        val carInfoMsg = if (bean.carLastUserInfoUserName.isNullOrEmpty()) {
            "续航${bean.remainMileage}" +
                "·停车${bean.parkingTimeDesc}" +
                "·电瓶${bean.voltageDesc}"
        } else {
            "续航${bean.remainMileage}" +
                "·停车${bean.parkingTimeDesc}" +
                "·电瓶${bean.voltageDesc}" +
                "·${bean.carLastUserInfoUserName}"
        }
        // Example: remainMileage 120, parkingTimeDesc 2小时 and voltageDesc 12.1V give
        // 续航120·停车2小时·电瓶12.1V, with ·name appended when a last user name exists. A null field
        // prints as null.
        findViewById<TextView>(R.id.tv_car_info).text = carInfoMsg
        // 停车区
        findViewById<ParkingTypeTextView>(R.id.tv_parking_type).setTypeText(bean.parkingKindName ?: "")
        findViewById<TextView>(R.id.tv_parking_name).text = bean.parkingName
        // 限行提示
        if (bean.trafficRestriction == null) {
            findViewById<TextView>(R.id.tv_limit_tips).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_limit_tips).visibility = View.VISIBLE
            when {
                bean.trafficRestriction!!.today && bean.trafficRestriction!!.tomorrow -> {
                    findViewById<TextView>(R.id.tv_limit_tips).setText(R.string.limit_today_tomorrow)
                    findViewById<TextView>(R.id.tv_limit_tips).setBackgroundResource(R.drawable.shape_limit_tomorrow_text_bg)
                }
                bean.trafficRestriction!!.today -> {
                    findViewById<TextView>(R.id.tv_limit_tips).setText(R.string.limit_today)
                    findViewById<TextView>(R.id.tv_limit_tips).setBackgroundResource(R.drawable.shape_limit_today_text_bg)
                }
                bean.trafficRestriction!!.tomorrow -> {
                    findViewById<TextView>(R.id.tv_limit_tips).setText(R.string.limit_tomorrow)
                    findViewById<TextView>(R.id.tv_limit_tips).setBackgroundResource(R.drawable.shape_limit_tomorrow_text_bg)
                }
                else -> {
                    findViewById<TextView>(R.id.tv_limit_tips).visibility = View.GONE
                }
            }
        }

        // 是否有清洁状态的工单
        hasCleanTask = showCleanWorkTips(bean.taskSimpleInfoList)
        // hasCleanTask comes from the same task list that fills the grid, so the grab prompt and
        // the list stay in step.
        val rvWorkList = findViewById<RecyclerView>(R.id.recycler_view_work)
        setCarWorkListView(rvWorkList, bean.taskSimpleInfoList, isGrid = true)

        // 车辆位置
        val lat = bean.lat ?: 0.0
        // A missing coordinate becomes 0.0, so the car is placed at 0,0 rather than skipped.
        val lng = bean.lon ?: 0.0
        val latLng = LatLng(lat, lng)
        // These fields must be set before drawParkingArea, which reads carLatLng for circle areas.
        // The parking id also drives the parking-name tap.
        finishTaskTip = bean.finishTaskTip
        carLatLng = latLng
        parkingName = bean.parkingName
        parkingId = bean.parkingId
        // 画停车区
        drawParkingArea(bean)
        // 画路线
        searchRoute(latLng)
        // 画车辆
        carMarker = mAMap.addCarMarker(this, latLng)
        // Each bind adds another car marker. It is made non-clickable so taps on it are ignored.
        carMarker?.isClickable = false

        // 有非组合的加油工单且没有 02 开头的工单时，抢单成功后提示奖励
        val workItem = bean.taskSimpleInfoList?.find { it.childTaskType == WorkTypeEnum.OIL.typeKey && it.composeTask != true }
        // Example: a single non-compose oil task gives true; adding any task whose child type
        // starts with 02 makes it false.
        val otherWorkSize = bean.taskSimpleInfoList?.count { it.childTaskType.startsWith("02") } ?: 0
        showRewardTip = (workItem != null && otherWorkSize == 0)
    }

    /**
     * Lazy, like the tip dialog. Its callback acts only on the operator button.
     */
    private val mCallTipsDialog by lazy(LazyThreadSafetyMode.NONE) {
        CallTipsDialog(this, ::tapCallTipsDialog)
    }

    private fun tapCallTipsDialog(isOperatorBtn: Boolean, tel: String?) {
        if (isOperatorBtn) {
            // Calls the given number over SIP. With no stored worker, the display name falls back
            // to fleetops and calleeId is null.
            startSipCall(
                tel,
                workUser?.first ?: "fleetops",
                calleeId = workUser?.first,
                userRole = SipCallActivity.userTypes[0],
                callSource = SipCallActivity.taskTypes[2]
            )
        }
    }
}
