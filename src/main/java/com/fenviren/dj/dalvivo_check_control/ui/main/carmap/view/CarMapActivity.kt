/*
 * Shows a map of car tasks with cards for operating and taking tasks, and lets the user command
 * the selected car over Bluetooth or the network. initData copies the intent extras into carId and
 * taskNo, and each onResume reloads the task list through the view model. The view model's states
 * come back in observeViewModel and refill the two card containers. Bluetooth setup runs as a
 * chain: reconnectBleRetry asks for the MAC, and connection, key and command results arrive as
 * BleResult events on the "cartask_bleInfo" bus. Command outcomes from both paths meet on the
 * "cartask_bleResult" key, where commandPending lets only the first one show a message.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.view

import com.fenviren.dj.dalvivo.bus.BusState
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Handler
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView

import androidx.lifecycle.Observer

import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureSupportMapFragment
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.google.gson.Gson
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo.bus.BusState.StringBusState
import com.fenviren.dj.dalvivo.bus.postBusMsg
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.bean.WorkStatusEnum
import com.fenviren.dj.dalvivo_check_control.bluetooth.BleCommandEnum
import com.fenviren.dj.dalvivo_check_control.bluetooth.BleHelper
import com.fenviren.dj.dalvivo_check_control.bluetooth.BleResult
import com.fenviren.dj.dalvivo_check_control.bluetooth.DevBleEncrypt
import com.fenviren.dj.dalvivo_check_control.bluetooth.DevBleInfo
import com.fenviren.dj.dalvivo_check_control.bluetooth.BleConnectEncrypt
import com.fenviren.dj.dalvivo_check_control.bluetooth.BleConnectStatus
import com.fenviren.dj.dalvivo_check_control.bluetooth.BleCommandStatus
import com.fenviren.dj.dalvivo_check_control.bluetooth.BleCommandResult
import com.fenviren.dj.dalvivo_check_control.bluetooth.BluetoothUtils
import com.fenviren.dj.dalvivo_check_control.bluetooth.startConnectBle
import com.fenviren.dj.dalvivo_check_control.bluetooth.ctrlBleCommand
import com.fenviren.dj.dalvivo_check_control.bluetooth.disconnect
import com.fenviren.dj.dalvivo_check_control.bluetooth.verifyEncryptKey
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.isBleUsable
import com.fenviren.dj.dalvivo_check_control.common.extra.isForeground
import com.fenviren.dj.dalvivo_check_control.common.extra.logMsg
import com.fenviren.dj.dalvivo_check_control.common.extra.msg
import com.fenviren.dj.dalvivo_check_control.common.extra.nearDistance
import com.fenviren.dj.dalvivo_check_control.common.extra.safeDismiss
import com.fenviren.dj.dalvivo_check_control.common.extra.setMapBounds
import com.fenviren.dj.dalvivo_check_control.common.extra.initMapUISettings
import com.fenviren.dj.dalvivo_check_control.common.extra.initLocationMarker
import com.fenviren.dj.dalvivo_check_control.common.extra.setAMapStyle
import com.fenviren.dj.dalvivo_check_control.common.extra.startRoute
import com.fenviren.dj.dalvivo_check_control.common.extra.startWebViewActivity
import com.fenviren.dj.dalvivo_check_control.common.route.RoutePlanner
import com.fenviren.dj.dalvivo_check_control.common.util.ActivityStack
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model.CarInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model.PopWorkBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.more.view.MoreActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.view.ReportActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.view.RescuingCarActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view.TakingCarActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.viewmodel.CarMapViewModel
import com.fenviren.dj.dalvivo_check_control.widget.PopWorkLinearLayout
import com.fenviren.dj.dalvivo_check_control.widget.DurationCountdownTimer
import com.fenviren.dj.dalvivo_check_control.widget.dialog.NavigationDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.TipPopupDialog

import kotlinx.coroutines.Job

/**
 * Open and generic so subclasses can supply a CarMapViewModel subtype and override reloadData,
 * queryTaskInfo, queryCarStatus, stopRescueRoute, checkCarStatus, initBleImgStatus and the two
 * empty hooks.
 */
open class CarMapActivity<T : CarMapViewModel> : BaseMVVMActivity<T>() {
    /**
     * Delegated to extraProperty under the key "carId" and never reassigned. initData copies it
     * into carId, which a tapped card can later change, while this value still picks the branch in
     * showPopMarkerText.
     */
    private val _mCarId: String? by extraProperty("carId")
    var carId: String? = ""
    /**
     * Read the same way as _mCarId, for the "taskNo" key with "" as default.
     */
    internal val _mTaskNo: String by extraProperty("taskNo", "")
    /**
     * Written only by initData and by a tapped task card, then handed to the view model in
     * queryTaskInfo.
     */
    var taskNo: String = ""
        private set

    private lateinit var viewStubLeftPop: ViewStub
    private lateinit var leftContainer: PopWorkLinearLayout

    private lateinit var viewStubRightPop: ViewStub
    private lateinit var rightContainer: PopWorkLinearLayout

    /**
     * Only cancelled in this class, in clearWorkState.
     */
    var workTimer: DurationCountdownTimer? = null
    lateinit var mAMap: AMap
    private val zoom = 15f
    /**
     * Replaced by each planRouteTo call after the previous routes are cleared; stopRoute also
     * clears its routes.
     */
    private var mRouteSearch: RoutePlanner? = null

    //    定位小车
    var carMarker: Marker? = null

    /**
     * Needed together with targetAddress before showNavigationDialog sets a destination; while
     * either is null, the dialog is created but gets no destination.
     */
    var targetLatLng: LatLng? = null

    var targetAddress: String? = null

    /**
     * Both marker collections have their icons recycled and are emptied by clearMarkers; markerSet
     * is also walked by the map click listener to close info windows.
     */
    val markerList: MutableList<Marker> = ArrayList()

    //图标列表
    val markerSet: MutableSet<Marker> = LinkedHashSet()

    //    弹出窗口
    var infoMarker: Marker? = null

    /**
     * Compared with the WorkStatusEnum ORDERING and OPERATING values to choose tracking labels,
     * command rules and card actions.
     */
    var workStatus = 0

    /**
     * A JSON string parsed as CarInfoBean wherever the plate number is needed, and passed
     * unchanged to MoreActivity and ReportActivity; while it is null, those two buttons do
     * nothing.
     */
    var carInfo: String? = null

    //    蓝牙检测
    var bleConnState: Pair<Boolean, Boolean> = false to false

    /**
     * Set from a DevBleInfo event and cleared by reconnectBleRetry; while it is null,
     * sendCarBleCommand skips the Bluetooth path.
     */
    private var bleMac: String? = null

    /**
     * Start time of the latest command, stamped by sendCarBleCommand and sent with the end time in
     * submitRecord; it stays null until a command is sent from this screen.
     */
    private var commandTime: Long? = null

    /**
     * Reset by each sendCommand and set by the first "cartask_bleResult" handled in the
     * foreground, so later results for the same command show nothing.
     */
    private var commandPending = false

    /**
     * Connection jobs from connectBle; each removes itself when it completes, and onDestroy
     * cancels the ones that remain.
     */
    private val pendingJobs: MutableList<Job> = ArrayList()

    /**
     * The running animation of the Bluetooth icon, kept so stopBleAnimation can stop it.
     */
    private var bleAnimation: AnimationDrawable? = null

    //显示蓝牙失败
    private var showBleFailTip = false

    var orderId: String? = null
    var userId: String? = null
    var sim: String? = null
    var userName: String? = null
    var carTypeName: String? = null

    //    开始导航弹窗
    var dialog: NavigationDialog? = null
        private set

    /**
     * Created on first use, with tapTipPopupDialog as the callback for its buttons.
     */
    private val mTipPopupDialog: TipPopupDialog by lazy { TipPopupDialog(this, ::tapTipPopupDialog) }
    /**
     * Created lazily on its first use in onResume, so it binds to the main thread's looper.
     */
    private val mHandler: Handler by lazy { Handler() }

    companion object {
        /**
         * Shared by every instance in the process. DevBleInfo and BleConnectStatus events update
         * it, and sendCarBleCommand reads it to choose between sending a command and connecting.
         */
        var isBleConnected = false
    }

    /**
     * Pushes the activity onto the app stack, which onDestroy undoes. initMap assigns mAMap, which
     * card taps and onDestroy rely on.
     */
    override fun initView() {
        super.initView()
        //手机的全局栈
        ActivityStack.getInstance().push(this)
        setStatusBarColor(android.R.color.white)
        initMap()
        initPopViews()
        // Forces the Bluetooth icon visible; initBleImgStatus later switches its background and
        // whether it takes taps.
        findViewById<ImageView>(R.id.iv_ble_tooth).visibility = View.VISIBLE
    }

    /**
     * 初始化pop部分
     */
    private fun initPopViews() {
//        left
        viewStubLeftPop = findViewById(R.id.view_stub_left_pop)
        // inflate() must run before the containers are looked up, because stub_root_left_pop
        // exists only after inflation. After inflation, setting visibility on the stub is passed
        // on to the inflated container.
        viewStubLeftPop.inflate()
        leftContainer = findViewById(R.id.stub_root_left_pop)
        // Each card reports its car id and an optional task number to showPopMarkerText.
        leftContainer.setClickListener { carId, taskNo ->
            showPopMarkerText(carId, taskNo)
        }

//        right
        viewStubRightPop = findViewById(R.id.view_stub_right_pop)
        viewStubRightPop.inflate()
        rightContainer = findViewById(R.id.stub_root_right_pop)
        rightContainer.setClickListener { carId, taskNo ->
            showPopMarkerText(carId, taskNo)
        }
        // Closes the screen only when the cancelled task's car is the one shown and the status is
        // ORDERING; "cartask_closeReward" is posted before finish.
        rightContainer.setCancelTaskListener { carId ->
            if (workStatus == WorkStatusEnum.ORDERING.workStatus && this@CarMapActivity.carId == carId) {
                postBusMsg(StringBusState("cartask_closeReward"))
                finish()
            }
        }
    }

    /**
     * 任务卡片点击处理
     */
    private fun showPopMarkerText(
            plateNum: String,
            taskNo: String?
    ) {
        // Recentres the camera and stops the Bluetooth animation, then branches. If the screen was
        // launched with a car id, a card with a task number opens RescuingCarActivity and
        // finishes. A card for the same car calls stopRescueRoute when OPERATING and
        // queryCarStatus otherwise. A card for a different car becomes carId and runs
        // checkCarStatus. If the screen was launched without a car id, a task number is stored and
        // queried, and a car-only card opens TakingCarActivity and finishes. Example: _mCarId set,
        // carId "A", card ("B", null) sets carId to "B" and calls checkCarStatus.
        moveCameraTo(mAMap)
        stopBleAnimation()
        if (_mCarId != null) {
            if (taskNo == null) {
                if (carId == plateNum) {
                    if (workStatus == WorkStatusEnum.OPERATING.workStatus) {
                        stopRescueRoute()
                    } else {
                        queryCarStatus()
                    }
                } else {
                    this.carId = plateNum
                    checkCarStatus()
                }
            } else {
                startRescuingActivity(taskNo)
                finish()
            }
        } else {
            if (taskNo != null) {
                this.taskNo = taskNo
                queryTaskInfo()
            } else {
                startTakingActivity(plateNum)
                finish()
            }
        }
    }

    /**
     * Also resets showBleFailTip, so later failures stay silent until the icon is tapped again;
     * the reference is dropped even when the animation was not running.
     */
    private fun stopBleAnimation() {
        showBleFailTip = false
        val animation = bleAnimation
        if (animation != null && animation.isRunning) {
            animation.stop()
        }
        bleAnimation = null
    }

    /**
     * Opens the taking screen keyed by car id; its only caller finishes this activity right after.
     */
    private fun startTakingActivity(carId: String) {
        startActivity(Intent(this, TakingCarActivity::class.java).putExtra("carId", carId))
    }

    private fun startRescuingActivity(taskNo: String) {
        startActivity(Intent(this, RescuingCarActivity::class.java).putExtra("taskNo", taskNo))
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.iv_back).clickWithTrigger {
            finish()
        }
        //        蓝牙重连
        findViewById<ImageView>(R.id.iv_ble_tooth).clickWithTrigger {
            // A manual retry. This is the only place that sets showBleFailTip, so a failure shows
            // its message only after a tap and not after automatic reconnects. initBleImgStatus()
            // with no argument starts the animated icon and blocks further taps, then the MAC
            // lookup restarts.
            showBleFailTip = true
            initBleImgStatus()
            reconnectBleRetry()
        }
        // The ?. calls cover layouts that lack these navigation views. showNavigationDialog always
        // leaves dialog non-null, and the dialog is shown even when no destination could be set.
        findViewById<View>(R.id.fl_nav)?.clickWithTrigger {
            if (workStatus == WorkStatusEnum.ORDERING.workStatus) {
                trackEvent("取车中的车辆详情", "取车中导航", "点击")
            }
            showNavigationDialog()
            dialog?.show()
        }
        findViewById<View>(R.id.fl_nav_operating)?.clickWithTrigger {
            showNavigationDialog()
            dialog?.show()
        }
//        待送车导航
        findViewById<View>(R.id.fl_nav_send_car_address)?.clickWithTrigger {
            showNavigationDialog()
            dialog?.show()
        }
//        寻车
        findViewById<ImageView>(R.id.iv_find_car).clickWithTrigger {
            if (workStatus == WorkStatusEnum.ORDERING.workStatus) {
                trackEvent("取车中的车辆详情", "取车中寻车", "点击")
            } else {
                trackEvent("运维中的车辆详情", "运维中寻车", "点击")
            }
            // Goes through sendCommand, so while ORDERING, find-car is the only command allowed.
            sendCommand(BleCommandEnum.FINDCAR.command)
        }
//        关闭
        findViewById<Button>(R.id.btn_lock).clickWithTrigger {
            sendCommand(BleCommandEnum.CLOSEDOOR_AND_POWEROFF.command)
        }
//        开启
        findViewById<Button>(R.id.btn_unlock).clickWithTrigger {
            // bleConnState.first is the only part of that pair read here. When it is true,
            // unlocking also powers the car on.
            if (this.bleConnState.first)
                sendCommand(BleCommandEnum.OPENDOOR_AND_POWERON.command)
            else
                sendCommand(BleCommandEnum.OPENDOOR.command)
        }
        //更多
        findViewById<ImageView>(R.id.iv_more).let {
            it?.clickWithTrigger {
                if (workStatus == WorkStatusEnum.OPERATING.workStatus) {
                    trackEvent("运维中的车辆详情", "运维中更多操作", "点击")
                }
                // The tap is ignored while there is no car info.
                carInfo?.also { info ->
                    startActivity(Intent(this, MoreActivity::class.java).putExtra("carInfo", info))
                }
            }
        }
//上报
        findViewById<ImageView>(R.id.iv_upload).let {
            it?.clickWithTrigger {
                if (workStatus == WorkStatusEnum.OPERATING.workStatus) {
                    trackEvent("运维中的车辆详情", "运维中上报", "点击")
                }
                carInfo?.also { info ->
                    startActivity(Intent(this, ReportActivity::class.java).putExtra("carInfo", info))
                }
            }
        }
//        报险
        findViewById<ImageView>(R.id.iv_insurance).let {
            it?.clickWithTrigger {
                trackEvent("运维中的车辆详情", "一键报险入口", "点击")
                // A plain query string handed to the web page under the key "insurance". The
                // user name and car type are percent-encoded.
                val url =
                        "orderId=$orderId" +
                                "&sim=$sim" +
                                "&userId=$userId" +
                                "&userName=${Uri.encode(userName)}" +
                                "&lat=${AppPreferences2.lat}" +
                                "&lon=${AppPreferences2.lng}" +
                                "&cityCode=${AppPreferences2.locCityCode}" +
                                "&adCode=${AppPreferences2.adCode}" +
                                "&carId=$carId" +
                                "&carTypeName=${Uri.encode(carTypeName)}" +
                                "&from=carservice"
                startWebViewActivity("insurance", url)
            }
        }

        // Called last, after all listeners are attached; it is empty here so subclasses can fill
        // it.
        setCameraLockedHook()
    }

    //    蓝牙连接方法
    private fun connectBle(mac: String) {
        // startConnectBle may return null. A returned job stays tracked until it completes, so
        // onDestroy can cancel it.
        BleHelper.startConnectBle { mac }?.also { job ->
            pendingJobs.add(job)
            // The handler runs whether the job ends normally, fails or is cancelled.
            job.invokeOnCompletion { _ ->
                pendingJobs.remove(job)
            }
        }
    }

    /**
     * Copies the extras into the mutable fields before onInitDataExtra, so subclasses see carId
     * and taskNo. The bus subscription comes only after that.
     */
    override fun initData() {
        super.initData()
        carId = _mCarId
        taskNo = _mTaskNo
        onInitDataExtra()
        observeBusEvents()
    }

    override fun onResume() {
        super.onResume()
        // Reloads 100 ms after every resume, including the first; onDestroy removes a reload that
        // is still pending.
        mHandler.postDelayed({
            reloadData()
        }, 100)
    }

    /**
     * Results come back as PopWorkListState in observeViewModel; a "cartask_pushMsg" bus message
     * also triggers this.
     */
    open fun reloadData() {
        viewModel?.getPopWorkData()
    }

    /**
     * Sends the current taskNo, which comes from a task card or from the extra.
     */
    open fun queryTaskInfo() {
        viewModel?.onTaskNoChanged(taskNo)
    }

    /**
     * Clears carInfo so More and Report do nothing until it is set again. It then restarts the
     * Bluetooth lookup for carId and tells the view model the session changed.
     */
    open fun queryCarStatus() {
        carInfo = null
        reconnectBleRetry()
        viewModel?.onSessionChanged(carId)
    }

    /**
     * Forwards the chosen parking together with the current carId.
     */
    open fun onParkingSelected(parkingId: String) {
        viewModel?.selectParking(carId, parkingId)
    }

    /**
     * Creates the dialog once and reuses it; the destination is refreshed on each call.
     */
    fun showNavigationDialog() {
        if (dialog == null) {
            dialog = NavigationDialog(this)
        }
        val latLng = targetLatLng
        if (latLng == null || targetAddress == null)
            return
        val currentLat = AppPreferences2.lat.toDoubleOrNull()
        val currentLon = AppPreferences2.lng.toDoubleOrNull()
        // Straight-line metres. Within nearDistance() the type is 0, otherwise 1; without a
        // stored location it is 1.
        val navType = if (currentLat != null && currentLon != null &&
                AMapUtils.calculateLineDistance(latLng, LatLng(currentLat, currentLon)) <= nearDistance()) 0 else 1
        dialog?.setDestination(
                targetLatLng!!,
                navType,
                targetAddress!!
        )
    }

    /**
     * Maps view states to the UI. Loading and done toggle the loading view, and a task list
     * refills the cards. A command outcome is posted again on "cartask_bleResult", so network
     * results pass the same message gate as Bluetooth ones. An ErrorState with code -1 is a failed
     * command carrying errorMsg; any other code shows errorMsg directly.
     */
    override fun observeViewModel() {
        super.observeViewModel()
        viewModel?.getLiveState()?.observe(this, Observer<ViewState> {
            when (it) {
                is LoadingState -> showLoading(getString(it.resId))
                is NoError -> hideLoading()
                is CarMapViewModel.PopWorkListState -> updatePopWorkList(it.popWorkList)
                is CarMapViewModel.CarCommandState -> postBusMsg(StringBusState("cartask_bleResult", true to ""))
                is ErrorState -> {
                    if (it.errorCode == -1) {
                        postBusMsg(StringBusState("cartask_bleResult", false to it.errorMsg))
                    } else {
                        msg(this, it.errorMsg)
                    }
                }
            }
        })
    }

    /**
     * Tears down in order: the animation and both dialogs, then routes and the car marker, all
     * markers, the map's overlays, the Bluetooth link and pending connect jobs. Pending handler
     * posts are removed last, so no delayed reload runs after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopBleAnimation()
        dialog?.safeDismiss()
        mTipPopupDialog.safeDismiss()
        clearWorkState()
        releaseMap()
        clearMarkers()
        mAMap.clear()
        BleHelper.disconnect()
        pendingJobs.forEach { it.cancel() }
        pendingJobs.clear()
        mHandler.removeCallbacksAndMessages(null)
        //结束activity
        ActivityStack.getInstance().remove(this)
    }

    /**
     * 释放高德地图
     */
    fun releaseMap() {
        // Releases the point markers first, then the info marker and the car marker, recycling
        // each icon before removal, and finally clears the map.
        clearMarkers()
        infoMarker?.also {
            it.hideInfoWindow()
            it.options.icon?.recycle()
            it.remove()
        }
        releaseCarMarker()
        mAMap.clear()
    }

    /**
     * Hides the info window, recycles the icon and removes the marker from the map; carMarker
     * keeps its reference.
     */
    fun releaseCarMarker() {
        carMarker?.also {
            it.hideInfoWindow()
            it.options.icon?.recycle()
            it.remove()
        }
    }

    /**
     * 释放point点
     */
    fun clearMarkers() {
        // Every marker in both collections is recycled and removed, then both are emptied, so a
        // repeated call finds nothing to release.
        markerSet.forEach {
            it.options.icon?.recycle()
            it.remove()
        }
        markerSet.clear()

        markerList.forEach {
            it.options.icon?.recycle()
            it.remove()
        }
        markerList.clear()
    }

    /**
     * Stops the countdown, clears routes, drops the car marker and clears the map; onDestroy calls
     * it.
     */
    fun clearWorkState() {
        workTimer?.cancel()
        stopRoute()
        releaseCarMarker()
        mAMap.clear()
    }

    //重新连接车辆蓝牙信息
    protected fun reconnectBleRetry() {
        // Forgets the old MAC so no command uses it, then drops any current connection. It then
        // asks the view model for carId's MAC, and the answer comes back as a DevBleInfo event on
        // "cartask_bleInfo".
        this@CarMapActivity.bleMac = null
        BleHelper.disconnect()
        this@CarMapActivity.viewModel?.getBleMac(carId)
    }

    /**
     * A null status means connecting: the icon gets ic_ble_bg, which must be an AnimationDrawable
     * for the cast, stops taking taps and animates. true shows the connected icon, which still
     * takes no taps. false shows the disconnected icon, makes it tappable for a retry and shows a
     * message only after a manual tap. Both boolean cases stop the animation and report "true" or
     * "false" to the view model.
     */
    open fun initBleImgStatus(status: Boolean? = null) {
        if (status == null) {
            findViewById<ImageView>(R.id.iv_ble_tooth).setBackgroundResource(R.drawable.ic_ble_bg)
            findViewById<ImageView>(R.id.iv_ble_tooth).isClickable = false
            bleAnimation = findViewById<ImageView>(R.id.iv_ble_tooth).background as AnimationDrawable
            if (bleAnimation?.isRunning == false) {
                bleAnimation?.start()
            }
        } else {
            if (status) {
                findViewById<ImageView>(R.id.iv_ble_tooth).setBackgroundResource(R.mipmap.ic_ble_connect)
                findViewById<ImageView>(R.id.iv_ble_tooth).isClickable = false
            } else {
                findViewById<ImageView>(R.id.iv_ble_tooth).setBackgroundResource(R.mipmap.ic_ble_unconnect)
                findViewById<ImageView>(R.id.iv_ble_tooth).isClickable = true
                if (showBleFailTip) {
                    msg(this, "蓝牙连接失败，请靠近车辆重试")
                }
            }
            stopBleAnimation()
            viewModel?.onBleStateChanged(status.toString())
        }
    }

    /**
     * Same steps as queryCarStatus, but ends with onCarStatusChanged.
     */
    open fun stopRescueRoute() {
        carInfo = null
        reconnectBleRetry()
        this@CarMapActivity.viewModel?.onCarStatusChanged(carId)
    }

    /**
     * Runs after a card switched carId; only the view model is told, and Bluetooth is not
     * restarted.
     */
    open fun checkCarStatus() {
        this@CarMapActivity.viewModel?.onCarChanged(carId)
    }

    /**
     * Both containers are emptied and rebuilt on each call. If carInfo names a plate missing from
     * a non-empty list, the activity finishes, though the cards are still filled; a parse error is
     * printed and ignored. OPERATING items become work views on the left and all others timed
     * views on the right. Example: three items, two of them OPERATING, give two left cards and one
     * right card. An empty list hides both containers and finishes.
     */
    private fun updatePopWorkList(list: List<PopWorkBean>) {
        leftContainer.removeAllViews()
        rightContainer.removeAllViews()
        if (list.isNotEmpty()) {
            try {
                carInfo?.also { info ->
                    val plateNum = Gson().fromJson(info, CarInfoBean::class.java).plateNum
                    val findList = list.filter { it.plateNum == plateNum }
                    if (findList.isEmpty()) {
                        finish()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            list.forEach {
                if (it.workStatus == WorkStatusEnum.OPERATING.workStatus) {
//                    运维中
                    if (viewStubLeftPop.visibility == View.GONE) {
                        viewStubLeftPop.visibility = View.VISIBLE
                    }
                    leftContainer.addWorkView(it)
                } else {
//                    取车中
                    if (viewStubRightPop.visibility == View.GONE) {
                        viewStubRightPop.visibility = View.VISIBLE
                    }
                    rightContainer.addWorkTimeView(it)
                }
            }
        } else {
            viewStubLeftPop.visibility = View.GONE
            viewStubRightPop.visibility = View.GONE
            finish()
        }
    }

    /**
     * Reports one command attempt from commandTime to now; status is passed before code in the
     * view model call.
     */
    private fun submitRecord(command: Int, code: Int, status: Int) {
        val end = System.currentTimeMillis()
        viewModel?.reportBleResult(
            command,
            status,
            code,
            carId,
            commandTime,
            end
        )
    }

    /**
     * Subscribes to two bus channels for this activity's lifecycle: typed Bluetooth results and
     * string-keyed app messages.
     */
    private fun observeBusEvents() {
        LiveDataBus.get().with("cartask_bleInfo", BleResult::class.java).observeEvent(this, Observer<BleResult> { bleResult ->
            bleResult?.also {
                when (bleResult) {
                    is DevBleInfo -> {
                        logMsg("获取蓝牙信息==${bleResult.devBleInfoBean}")
                        val bean = bleResult.devBleInfoBean
                        // A connection starts only when the switch is on and mac is present, and
                        // it uses realMac. Otherwise the icon shows failure and the cached MAC is
                        // dropped.
                        if (bean.bluetoothSwitch && bean.mac != null) {
                            bleMac = bean.realMac
                            connectBle(bean.realMac)
                        } else {
                            isBleConnected = false
                            bleMac = null
                            initBleImgStatus(false)
                        }
                    }
                    is DevBleEncrypt -> {
                        // The keys string becomes bytes in Kotlin's default UTF-8 for the
                        // Bluetooth helper; null keys skip verification.
                        bleResult.devBleEncryptBean.keys?.toByteArray()?.also {
                            BleHelper.verifyEncryptKey(it)
                        }
                    }
                    is BleConnectStatus -> {
                        logMsg("连接状态=${bleResult.status}")
                        // A null status counts as disconnected, both for the icon and for the
                        // shared flag.
                        initBleImgStatus(bleResult.status ?: false)
                        isBleConnected = bleResult.status ?: false
                    }
                    is BleConnectEncrypt -> {
                        logMsg("密钥参数=${bleResult.bleLoc}//${bleResult.bleLen}")
                        // Passes the helper's key location and length to the view model, which
                        // fetches the encryption string.
                        sendCommandWithParam(bleResult.bleLoc, bleResult.bleLen)
                    }
                    is BleCommandStatus -> {
                        logMsg("执行状态=${bleResult.status}")
                        // Only a successful status is forwarded; a failure here produces no
                        // message.
                        if (bleResult.status) {
                            postBusMsg(StringBusState("cartask_bleResult", bleResult.status to bleResult.desc))
                        }
                    }
                    is BleCommandResult -> {
                        logMsg("执行结果=${bleResult.command}//${bleResult.code}//${bleResult.status}")
                        // Each finished command is reported with its timing.
                        submitRecord(
                                bleResult.command,
                                bleResult.code,
                                bleResult.status
                        )
                    }
                }
            }
        })
        // String messages shared across screens; any key not listed below is ignored.
        LiveDataBus.get().with("busKey", StringBusState::class.java).observeEvent(
            this,
            Observer<StringBusState> { event ->
                event?.also {
                    when (it.key) {
                        "cartask_bleRetry" -> {
                            reconnectBleRetry()
                        }
                        "cartask_workServiceCancel" -> {
                            // Closes only when the cancelled plate matches the car shown; while
                            // carInfo is null, the message is ignored.
                            carInfo?.also { info ->
                                val plateNum = Gson().fromJson(info, CarInfoBean::class.java).plateNum
                                if (it.value == plateNum) {
                                    postBusMsg(StringBusState("cartask_closeReward"))
                                    finish()
                                }
                            }
                        }
                        "cartask_pushMsg" -> {
                            reloadData()
                        }
                        "cartask_bleResult" -> {
                            // Only the first result after each sendCommand shows a message, and
                            // only in the foreground; a result that arrives in the background
                            // leaves the gate open. Example: the network and Bluetooth both report
                            // success, the first one shows the success text and the second is
                            // dropped.
                            if (isForeground() && !commandPending) {
                                commandPending = true
                                val eventValue = it.value as Pair<Boolean, String>
                                if (eventValue.first) {
                                    msg(this, "指令发送成功")
                                } else {
                                    msg(this, "指令发送失败 ${eventValue.second}")
                                    // On failure, when the device has Bluetooth but it is switched
                                    // off, the tip dialog of type 5 is offered unless it is
                                    // already on screen.
                                    if (BluetoothUtils.isBluetoothSupported() && !BluetoothUtils.isBluetoothEnabled()) {
                                        val tipDialog = mTipPopupDialog
                                        if (!tipDialog.isShowing) {
                                            tipDialog.show()
                                            tipDialog.setType(5)
                                            tipDialog.showButtons("不用了", "打开蓝牙")
                                            tipDialog.showContent("打开蓝牙可以提高指令成功率")
                                        }
                                    }
                                }
                            }
                        }
                        "cartask_carCommand" -> {
                            // Lets other screens trigger a command under the same rules as the
                            // buttons.
                            sendCommand(it.value.toString())
                        }
                    }
                }
            }
        )
    }

    /**
     * Called from initData after the extras are copied; empty here.
     */
    open fun onInitDataExtra() {}

    /**
     * Called at the end of initListener; empty here.
     */
    open fun setCameraLockedHook() {}

    /**
     * Does nothing before the first planRouteTo.
     */
    fun stopRoute() {
        mRouteSearch?.clearRoutes()
    }

    /**
     * Returns early when no latitude is stored; otherwise latitude and longitude must parse as
     * doubles. Old routes are cleared, and a new RoutePlanner with routeDistance as its callback
     * replaces the old one. isInitialNavi is true when the target lies within nearDistance() of
     * the stored position, and setMapBounds supplies the start and end points for startRoute.
     */
    fun planRouteTo(endLatLng: LatLng) {
        if (AppPreferences2.lat.isEmpty()) {
            return
        }
        val zeroLocation = LatLng(AppPreferences2.lat.toDouble(), AppPreferences2.lng.toDouble())
        val latLonPoints = mAMap.setMapBounds(zeroLocation, endLatLng)
        mRouteSearch?.clearRoutes()
        val isInitialNavi = AMapUtils.calculateLineDistance(
                endLatLng,
                LatLng(AppPreferences2.lat.toDouble(), AppPreferences2.lng.toDouble())
        ) <= nearDistance()
        mRouteSearch = RoutePlanner(
                this,
                mAMap,
                ::routeDistance,
                isInitialNavi,
                true
        )
        mAMap.startRoute(
                this,
                mRouteSearch!!,
                latLonPoints.first,
                latLonPoints.second,
                isInitialNavi
        )
    }

    private fun initMap() {
        // The layout must hold a TextureSupportMapFragment under map_view, or the cast fails.
        mAMap = (supportFragmentManager.findFragmentById(R.id.map_view) as TextureSupportMapFragment).map

        // Style, UI settings and the location marker are applied before the first camera move.
        mAMap.setAMapStyle()
        mAMap.initMapUISettings()
        mAMap.initLocationMarker()

        moveCameraTo(mAMap)
        setupMapClick(mAMap)
    }

    /**
     * Animates to the stored position when one exists, then sets zoom 15 at once in every case.
     */
    private fun moveCameraTo(mAMap: AMap) {
        if (AppPreferences2.lat.isNotEmpty()) {
            val zeroLocation = LatLng(AppPreferences2.lat.toDouble(), AppPreferences2.lng.toDouble())
            mAMap.animateCamera(CameraUpdateFactory.newLatLng(zeroLocation))
        }
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(zoom))
    }

    private fun setupMapClick(mAMap: AMap) {
        // Closes the info window of every marker except infoMarker, whose window stays open.
        mAMap.setOnMapClickListener {
            for (marker in markerSet.filter { it != infoMarker }) {
                marker.hideInfoWindow()
            }
        }
    }

    /**
     * Callback of the tip dialog. With isOpen false, it opens the Bluetooth settings when
     * Bluetooth is off, or shows a message when it is on; with isOpen true, nothing happens.
     */
    private fun tapTipPopupDialog(isOpen: Boolean, cancel: Int) {
        if (!isOpen) {
            if (!BluetoothUtils.isBluetoothEnabled()) {
                BluetoothUtils.openBluetoothSettings(this)
            } else {
                msg(this, "蓝牙已打开")
            }
        }
    }

    /**
     * Route callback; the distance text is only logged.
     */
    private fun routeDistance(text: String) {
        logMsg("回调的距离==$text")
    }

    //    发送小车指令
    private fun sendCarBleCommand(cmd: String) {
        // The timestamp is taken for every command, including find-car, which never takes the
        // Bluetooth path here. Bluetooth is tried only when isBleUsable() and a MAC is known. If
        // connected, the command is sent; otherwise a connection starts and this command is not
        // sent over Bluetooth.
        commandTime = System.currentTimeMillis()
        if (cmd != BleCommandEnum.FINDCAR.command && isBleUsable()) {
            val mac = bleMac
            if (mac != null) {
                if (isBleConnected) {
                    BleHelper.ctrlBleCommand {
                        cmd
                    }
                } else {
                    connectBle(mac)
                }
            }
        }
    }

    /**
     * Opens the result gate for this command. While ORDERING, only find-car goes out, over the
     * network; other commands only show a message. In any other status, the command is tried over
     * Bluetooth and also always sent over the network, so two results may arrive.
     */
    private fun sendCommand(cmd: String) {
        commandPending = false
        if (workStatus == WorkStatusEnum.ORDERING.workStatus) {
            if (cmd == BleCommandEnum.FINDCAR.command) {
                this@CarMapActivity.viewModel?.sendCarCommand(cmd, carId)
            } else {
                msg(this, "请先取车!")
            }
        } else {
            logMsg("command=$cmd//$carId")
            sendCarBleCommand(cmd)
            this@CarMapActivity.viewModel?.sendCarCommand(cmd, carId)
        }
    }

    /**
     * The view model handles the encryption request built from these values.
     */
    private fun sendCommandWithParam(
            bleLoc: String,
            //            密钥长度
            bleLen: Int?
    ) {
        this@CarMapActivity.viewModel?.getBleStrEncryption(bleLoc, bleLen)
    }
}
