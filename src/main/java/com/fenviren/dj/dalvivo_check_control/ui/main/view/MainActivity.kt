/*
 * Runs the car-task home screen: it hosts the map, transfer-work and tools fragments behind a
 * bottom menu, with a side drawer and a status bar over them. initData starts the drawer, the
 * first fragment, notifications, video upload, bus observers, switches and the first batch of
 * view-model requests, then may show the agreement dialog. Each request to MainViewModel comes
 * back as a ViewState subtype on stateLiveData, and observeViewModel dispatches it to a handler
 * here. LiveDataBus keys under "busKey" and "latLngKey" update the UI and start further requests,
 * and some handlers post bus messages that this activity also observes. The companion object holds
 * the feature switches and a timer Handler that other classes can read.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.view

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewStub
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.maps.model.LatLng
import com.kernal.plateid.CoreSetup
import com.kernal.plateid.activity.PlateidCameraActivity
import com.fenviren.dj.dalvivo.CarTaskContextUtils
import com.fenviren.dj.dalvivo.Router
import com.fenviren.dj.dalvivo.bus.BusState.StringBusState
import com.fenviren.dj.dalvivo.bus.MyLatLngBusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.common.cache.ACache
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.dismissSafely
import com.fenviren.dj.dalvivo_check_control.common.extra.getAndroidIdOrSerial
import com.fenviren.dj.dalvivo_check_control.common.extra.logInfo
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.extra.textOf
import com.fenviren.dj.dalvivo_check_control.common.util.ActivityStack
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.common.util.DateUtils
import com.fenviren.dj.dalvivo_check_control.db.Msg
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.login.view.ProtocolActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.map.view.MapFragment
import com.fenviren.dj.dalvivo_check_control.ui.main.model.AppVersionInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.model.ConfigInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.model.ServiceOrderCountBean
import com.fenviren.dj.dalvivo_check_control.ui.main.model.SwitchCrowdsourceBean
import com.fenviren.dj.dalvivo_check_control.ui.main.search.view.SearchActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.serviceorder.ServiceOrderActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.tool.view.ToolsFragment
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.view.TransferWorkFragment
import com.fenviren.dj.dalvivo_check_control.ui.main.uploadvideo.UploadVideoLauncher
import com.fenviren.dj.dalvivo_check_control.ui.main.viewmodel.MainViewModel
import com.fenviren.dj.dalvivo_check_control.widget.dialog.AgreementDialog
import com.fenviren.dj.dalvivo_check_control.widget.setWorkClick
import com.fenviren.dj.dalvivo_check_control.widget.dialog.SearchDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.TipPopupDialog
import com.fenviren.dj.dalvivo_check_control.widget.pop.MenuPopWindow
import kotlinx.android.synthetic.main.cartask_activity_main.*

@Route(path = "/cartask/MainActivity")
class MainActivity : BaseMVVMActivity<MainViewModel>() {

    // Epoch millis when the work timer last started from a WorkUpOrDownState; each
    // "cartask_workTime" tick formats the time elapsed since this value.
    var workStartTime: Long = 0

    var searchKeyword: String? = null
    // Created without synchronization (LazyThreadSafetyMode.NONE), so it must only be touched on
    // the main thread.
    private val mSearchDialog by lazy(LazyThreadSafetyMode.NONE) {
        SearchDialog(this, this::onSearchKeyBack)
    }

    // One dialog serves both the exit prompt (type 3, from onBackPressed) and the update prompt
    // (type 35, from showUpdateDialog); button taps go to tapTipPopupDialog.
    internal val tipPopupDialog by lazy {
        TipPopupDialog(this, this::tapTipPopupDialog)
    }
    // An empty protocol means the user made a choice: declining clears the token, opens login and
    // finishes this screen, while accepting stores hasAgreed so later launches skip the dialog. A
    // non-empty protocol opens ProtocolActivity with that text under "loginProtocol", and no
    // choice is recorded.
    private val mAgreementDialog by lazy(LazyThreadSafetyMode.NONE) {
        AgreementDialog(this) { isAgreement, protocol ->
            if (protocol.isEmpty()) {
                if (!isAgreement) {
                    AppPreferences2.token = ""
                    CarTaskContextUtils.openLogin()
                    finish()
                } else {
                    AppPreferences2.hasAgreed = true
                }
            } else {
                val intent = Intent(this, ProtocolActivity::class.java)
                intent.putExtra("loginProtocol", protocol)
                startActivity(intent)
            }
        }
    }
    // Popup that showMenu anchors under tv_search.
    private val mMenuPop by lazy {
        MenuPopWindow(this)
    }
    // initView inflates this stub once; an Android ViewStub can only be inflated a single time, so
    // a second inflate would throw.
    internal val viewStubUser by lazy {
        findViewById<ViewStub>(R.id.view_stub_user)
    }

    // Disk cache holding the "tokenInvalid" entry that checkTokenInvalid reads and the LogState
    // handler blanks.
    private val mACache by lazy {
        ACache.get(this)
    }

    // These three are filled by onAttachFragment, which keeps the first attached instance of each
    // type.
    var mapFragment: MapFragment? = null// 地图
    var transferWorkFragment: TransferWorkFragment? = null// 当个工作
    var toolsFragment: ToolsFragment? = null // 工具

    // The order matters: bus observers are registered before initCoreData sends its requests, and
    // loadSwitches copies the stored switches before the config response replaces them.
    override fun initData() {
        super.initData()
        ActivityStack.getInstance().push(this)
        // The activity joins both this module's stack and the base library's stack, so finishAll
        // on either one can close it.
        com.dalvivo.base.util.ActivityStack.getInstance().addActivity(this)
        // 初始化抽屉
        initDrawerLayout()
        // 显示地图page
        showMainFragment()
        // 初始化通知栏
        initNotificationManager()
        startVideoUpload()
        registerBusObservers()
        loadSwitches()
        initCoreData()
        // 协议状态
        val bundle = intent.extras
        // A missing extras bundle or a missing key both give false, so the dialog then depends
        // only on hasAgreed.
        val fromLogin = bundle?.getBoolean("fromLogin") == true
        if (fromLogin || !AppPreferences2.hasAgreed) {
            mAgreementDialog.show()
        }
    }


    // Every handler uses clickWithTrigger rather than a plain click listener.
    override fun initListener() {
        initUserListener()
        iv_head.clickWithTrigger {
            // In car-task work mode the avatar opens the drawer; in any other mode it opens the
            // center screen with a slide-in-from-left animation.
            if (AppPreferences.getWorkMode() == CarTaskContextUtils.WorkModeEnum.CAR_TASK.workModeId) {
                drawer_layout.openDrawer(GravityCompat.START)
            } else {
                val bundle = Bundle()
                Router.navigateWithTransition(
                    "/center/CenterMainActivity",
                    bundle,
                    R.anim.anim_activity_in_left,
                    R.anim.anim_activity_none,
                    this
                )
            }
        }
        btn_navigation_work.clickWithTrigger {
            trackEvent("首页-地图", "车牌识别", "点击")
            // The camera result returns through onActivityResult with request code 2.
            openPlateCamera()
        }
        tv_search.clickWithTrigger {
            val intent = Intent(this, SearchActivity::class.java)
            startActivity(intent)
        }
        ll_map.clickWithTrigger {
            trackEvent("首页-地图", "地图切换", "点击")
            // The toggle below runs only when the map tab is already selected. It reads the
            // selection before showFragment runs, so the tap that first selects the tab does not
            // toggle.
            if (enableScheduleMap) {
                //实现地图的切换
                if (tv_map.isSelected) {
                    // For example, with the label at main_map a tap switches it to
                    // main_map_rowing, hides the tip and posts cartask_showRowingMap with true. A
                    // second tap switches the label back, posts false and shows the tip unless it
                    // was dismissed.
                    if (tv_map.textOf() == getString(R.string.main_map)) {
                        tv_map.setText(R.string.main_map_rowing)
                        iv_map.setImageResource(R.drawable.sel_main_map_rowing_bg)
                        tv_exchange_map_tips.visibility = View.GONE
                    } else {
                        tv_map.setText(R.string.main_map)
                        iv_map.setImageResource(R.drawable.sel_main_map_bg)
                        if (exchangeTipDismissed) {
                            tv_exchange_map_tips.visibility = View.GONE
                        } else {
                            tv_exchange_map_tips.visibility = View.VISIBLE
                        }
                    }
                    sendBusMsg(
                        StringBusState(
                            "cartask_showRowingMap",
                            tv_map.textOf() != getString(R.string.main_map)
                        )
                    )
                }
            }

            showFragment(R.id.ll_map)
            // Sets the tip's visibility again after showFragment: it shows only on the normal map
            // and only while it has not been dismissed.
            if (enableScheduleMap) {
                if (tv_map.isSelected) {
                    if (tv_map.textOf() == getString(R.string.main_map)) {
                        if (exchangeTipDismissed) {
                            tv_exchange_map_tips.visibility = View.GONE
                        } else {
                            tv_exchange_map_tips.visibility = View.VISIBLE
                        }
                    } else {
                        tv_exchange_map_tips.visibility = View.GONE
                    }
                }
            }
        }
        ll_transfer_work.clickWithTrigger {
            trackEvent("首页-地图", "调度工单", "点击")
            showFragment(R.id.ll_transfer_work)
            tv_exchange_map_tips.visibility = View.GONE
        }

        // The dismissal lasts only while this activity instance lives, because
        // exchangeTipDismissed is a plain field.
        tv_exchange_map_tips.clickWithTrigger {
            exchangeTipDismissed = true
            it.visibility = View.GONE
        }
        ll_service_order.clickWithTrigger {
            val intent = Intent(this, ServiceOrderActivity::class.java)
            startActivity(intent)
        }
        ll_tools.clickWithTrigger {
            trackEvent("首页-地图", "工具箱", "点击")
            showFragment(R.id.ll_tools)
            tv_exchange_map_tips.visibility = View.GONE
        }
    }


    override fun initView() {
        setStatusBarColor(
            android.R.color.transparent,
            view_bar_header
        )
        // Must run before any code looks up views inside the user layout, since those views do not
        // exist until the stub is inflated.
        viewStubUser.inflate()
    }


    override fun getViewModelClass() = MainViewModel::class.java


    override fun observeViewModel() {
        super.observeViewModel()

        viewModel?.stateLiveData?.observe(this, Observer<ViewState?> {
            it?.run {
                when (this) {
                    is LoadingState -> {
                        showLoading(getString(resId))
                    }
                    is NoError -> {
                        hideLoading()
                    }
                    is ErrorState -> {
                        // An invalid city code is not shown to the user; the located city falls
                        // back to the code from the map location provider.
                        if (errorCode == ApiErrorCode.cityCodeInvalid) {
                            AppPreferences2.locCityCode = AppPreferences2.aMapLocCityCode
                        } else {
                            showToast(this@MainActivity, errorMsg)
                        }
                    }
                    is MainViewModel.UserInfoState -> {
                        setUserInfo(userInfoBean)
                        showMenu()
                    }
                    is MainViewModel.LogState -> {
                        // Blanks the cached token-invalid reason so that checkTokenInvalid skips
                        // the report on later resumes.
                        mACache.put("tokenInvalid", "")
                    }
                    is MainViewModel.SwitchRoleState -> {

                        // This is the second step of a chain: CheckSwitchToCrowdSourceState calls
                        // switchRole, and its answer arrives here.
                        applyCrowdsourceSwitch(switchBean)
                    }
                    is MainViewModel.ConfigInfoState -> {
                        applyConfig(configInfoBean)
                    }
                    is MainViewModel.CheckSwitchToCrowdSourceState -> {
                        fetchCrowdsourceStatus()
                    }
                    is MainViewModel.ServiceOrderCountState -> {

                        showServiceOrderCount(serviceOrderCountBean)
                    }
                    is MainViewModel.AppVersionInfoState -> {
                        showUpdateDialog(appVersionInfoBean)
                    }
                    is MainViewModel.CityCodeState -> {
                        // A null result also falls back to the map provider's city code.
                        result?.let {
                            AppPreferences2.locCityCode = it.toString()
                        }
                        if (result == null) {
                            AppPreferences2.locCityCode = AppPreferences2.aMapLocCityCode
                        }
                    }
                    is MainViewModel.WorkUpOrDownState -> {
                        showToast(this@MainActivity, "打卡成功")
                        // The lambda receives the new duty state. When it is true, the start time
                        // is stamped, the text is set at once and the first tick is posted for one
                        // second later. When it is false, pending ticks are removed and the time
                        // is hidden.
                        btn_work_up_down.setWorkClick {
                            tv_work_time.visibility = if (it) {
                                workStartTime = System.currentTimeMillis()
                                tv_work_time.text = DateUtils.instance.formatElapsedHms(workStartTime)
                                mTimerHandler.postDelayed(timerRunnable, 1000)
                                View.VISIBLE
                            } else{
                                mTimerHandler.removeCallbacks(timerRunnable)
                                View.GONE
                            }
                        }
                    }
                    is MainViewModel.MsgReadedState -> {
                        sendBusMsg(
                            StringBusState("cartask_msgStatus", readedStatus)
                        )
                    }
                    is MainViewModel.CarAndParkingState -> {
                        // A plate lookup ends here, whether it started from the camera or from
                        // another request that produces CarAndParkingState.
                        handleCarSearchResult(carId)
                    }
                }
            }
        })


    }

    override fun onTipsDialogShow() {
        // Hook from the base activity; each time it fires, a virtual-location report is sent
        // through the view model.
        viewModel?.reportVirtualLocationData()
    }


    override fun getLayoutId(): Int {
        return R.layout.cartask_activity_main
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            // Code 1 carries a "cityName" extra; after a city change, the switches, the user info
            // and the city code are all loaded again.
            1 -> {
                tv_work_city.text = data?.getStringExtra("cityName") ?: ""
                loadSwitches()
                refreshTransferWork()
                fetchServiceOrderCount()
            }
            2 -> {
                val values = data?.getStringArrayExtra("recognitionResult")
                // Only the first recognized plate is looked up; an empty or missing array does
                // nothing.
                if (values != null && values.isNotEmpty()) {
                    recognizePlate(values[0])
                }
            }
            3 -> {
                refreshTransferWork()
            }
        }


    }

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        when (fragment) {
            is MapFragment -> {
                // A later attach of the same fragment type, such as after recreation, does not
                // replace the stored reference.
                if (mapFragment == null) {
                    mapFragment = fragment
                }
            }
            is TransferWorkFragment -> {
                if (transferWorkFragment == null) {
                    transferWorkFragment = fragment
                }
            }
            is ToolsFragment -> {
                if (toolsFragment == null) {
                    toolsFragment = fragment
                }
            }

        }
    }

    // super is never called, so Back never closes the screen directly; it opens the exit prompt,
    // or does nothing if the prompt is already showing.
    override fun onBackPressed() {
        if (!tipPopupDialog.isShowing) {
            tipPopupDialog.run {
                show()
                // show() runs before the type, buttons and content are set on the dialog.
                setType(3)
                showButtons("退出", "继续接单")
                showContent("您是否要退出车务")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only this switch is reset here; the other two companion switches keep their values after
        // the activity is destroyed.
        cleanSendAndPickSwitch = false
        mSearchDialog.dismissSafely()
        tipPopupDialog.dismissSafely()
        mAgreementDialog.dismissSafely()
        mMenuPop.dismissSafely()
        // The Handler lives in the companion object and outlives this activity, so pending ticks
        // are removed here.
        mTimerHandler.removeCallbacks(timerRunnable)
        ActivityStack.getInstance().remove(this)

    }

    override fun onResume() {
        super.onResume()

        // Despite its name, this requests the config, whose response reaches applyConfig; the
        // config is loaded again on every resume.
        fetchWorkState()

        checkTokenInvalid()
        postCleanVideoEvent()
        // Requests the service order count, which showServiceOrderCount receives.
        fetchUnreadMsg()


    }

    // The switches have private setters, so only MainActivity writes them while any class can read
    // them.
    companion object {

        var crossGridDispatchSwitch = false//工单
            private set
        var enableScheduleMap = false//排班地图
            private set
        var cleanSendAndPickSwitch: Boolean = false//寄取车开关
            private set

        /**
         * A no-argument Handler binds to the looper of the thread that first touches it; in this
         * class every use runs on the main thread.
         */
        internal val mTimerHandler: Handler by lazy {
            Handler()
        }

        // Ticks the work timer once a second while on duty
        val timerRunnable: Runnable = object : Runnable {
            override fun run() {
                sendBusMsg(StringBusState("cartask_workTime", ""))
                // Reposting itself makes the tick repeat every second until removeCallbacks is
                // called with the same runnable.
                mTimerHandler.postDelayed(this, 1000)
            }
        }
    }

    private fun startVideoUpload() {
        // Resets the Wi-Fi upload flag before the launcher attaches, and then asks for the cleanup
        // of uploaded video.
        AppPreferences2.wifiUploadVideoFlag = 0
        UploadVideoLauncher(this).attach()
        postCleanVideoEvent()
    }

    private fun postCleanVideoEvent() {
        sendBusMsg(StringBusState("uploadCleanVideo"))
    }

    private fun fetchWorkStatus() {
        // Asks the view model to delete stored messages; applyCrowdsourceSwitch calls this before
        // it leaves car-task mode.
        viewModel?.deleteMsgs()
    }

    fun refreshTransferWork() {
        // Requests user info, which comes back as UserInfoState to setUserInfo and showMenu;
        // loadMainData makes the same request.
        viewModel?.getUserInfo()
    }

    fun loadMainData() {
        viewModel?.getUserInfo()
    }

    private fun fetchDeviceInfo() {
        // The version check is keyed by the device id, with an empty string when none is
        // available; its answer may open the update dialog.
        viewModel?.getAppVersionInfo(getAndroidIdOrSerial() ?: "")
    }

    private fun fetchServiceOrderCount() {
        // Requests the city code; the result is stored by the CityCodeState branch.
        viewModel?.getCityCode()
    }

    private fun fetchWorkState() {
        viewModel?.getConfigInfo()
    }

    private fun fetchTransferCount() {
        // Requests the read status, which comes back as MsgReadedState and is posted as
        // "cartask_msgStatus" to update the badge.
        viewModel?.getReadedStatus()
    }

    private fun fetchUnreadMsg() {
        viewModel?.getServiceOrderCount()
    }

    private fun fetchCrowdsourceStatus() {
        viewModel?.switchRole()
    }

    private fun recognizePlate(d: String) {
        // Looks up the car for a plate; the answer arrives as CarAndParkingState.
        viewModel?.searchCarInfo(d)
    }

    private fun cancelCollectParking(e: String) {
        viewModel?.cancelCollectParking(e)
    }

    private fun queryCar(d: String) {
        viewModel?.collectParking(d)
    }

    private fun handleCarSearchResult(carId: String?) {
        // A null or empty car id means no match, so only a toast is shown.
        if (!carId.isNullOrEmpty()) {
            postCarParkingSearch(carId)
        } else {
            showToast(this, "未查询到该车辆")
        }
    }

    private fun postCarParkingSearch(carId: String) {
        // The Pair's first value is always true here; this activity's own observer also receives
        // this key and closes the drawer.
        sendBusMsg(StringBusState("cartask_carParkingSearchKey", Pair(true, carId)))
    }

    private fun onSearchKeyBack(key: String) {
    }

    private fun openPlateCamera() {
        val intent = Intent(this, PlateidCameraActivity::class.java)
        // The recognizer gets a fresh CoreSetup under "coreSetup"; request code 2 matches the
        // branch in onActivityResult.
        intent.putExtra("coreSetup", CoreSetup())
        startActivityForResult(intent, 2)
    }

    private fun loadSwitches() {
        AppPreferences2.token
        AppPreferences2.cityCode
        // Copies only two switches from stored config; enableScheduleMap is set only by
        // applyConfig.
        cleanSendAndPickSwitch = AppPreferences2.configTakeClean
        crossGridDispatchSwitch = AppPreferences2.configGridWork

    }

    fun initCoreData() {
        // Requests version info, user info, read status and the city code, then reports the stored
        // location, since no coordinate is passed.
        fetchDeviceInfo()
        refreshTransferWork()
        fetchTransferCount()
        fetchServiceOrderCount()
        updateLocation()
    }

    private fun registerBusObservers() {
        // Both observers are bound to this activity's lifecycle, so they stop delivering when it
        // is destroyed.
        LiveDataBus.get()
            .with("busKey", StringBusState::class.java)
            .observe(this, Observer {
                it?.run {
                    when (key) {
                        "cartask_showMainBottomView" -> {
                            // Only a value of exactly true shows the menu; false, null or any
                            // other value hides it.
                            ll_bottom_menu.visibility = if (value == true) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        }
                        "cartask_refreshCityCode" -> {
                            fetchServiceOrderCount()
                        }
                        "cartask_refreshConfigData" -> {
                            fetchWorkState()
                        }
                        "pushMsg" -> {
                            // The value must be a com.dalvivo.base.db.Msg, or the cast throws.
                            savePushMsg(this.value as com.dalvivo.base.db.Msg)
                        }

                        "tokenExpired" -> {
                            // Finishes every activity in this module's stack before clearing the
                            // token and opening login.
                            ActivityStack.getInstance().finishAll()
                            AppPreferences2.token = ""
                            CarTaskContextUtils.openLogin()
                        }
                        "cartask_carParkingSearchKey" -> {
                            if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
                                drawer_layout.closeDrawer(GravityCompat.START)
                            }
                        }
                        "cartask_collectParking" -> {
                            queryCar(value.toString())

                        }
                        "cartask_cancelCollectParking" -> {
                            cancelCollectParking(value.toString())

                        }
                        "cartask_initToken" -> {
                            loadSwitches()
                        }
                        "cartask_goReservePage" -> {
                            showTransferWorkPage()
                        }

                        "cartask_pushMsg" -> {
                            // A push payload is split on "##" into title, content, time and info.
                            // For example "a##b##c##d" becomes Msg("a", "b", "c", "d"). The split
                            // must yield at least four parts, or nothing is saved. The unread badge
                            // is set even when the text has no "##".
                            val str = value.toString()
                            logInfo("车务推送消息=$str")

                            iv_head.setHasMsg(true)
                            view_msg_tip.visibility = View.VISIBLE
                            val strArr = str.split("##")
                            if (strArr.size >= 4) {
                                val title = strArr[0]
                                val content = strArr[1]
                                val time = strArr[2]
                                val info = strArr[3]
                                savePushMsg(Msg(title,content,time,info))
                            }

                        }
                        "cartask_msgStatus" -> {
                            // The cast throws if the value is not a Boolean; true means read, so
                            // the badge is hidden.
                            val status = value as Boolean
                            iv_head.setHasMsg(!status)
                            view_msg_tip.visibility = if (!status) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        }
                        "workOffTips" -> {
                            showToast(this@MainActivity, value.toString())
                        }
                        "cartask_workTime" -> {
                            // Driven by timerRunnable; it shows the time elapsed since
                            // workStartTime.
                            tv_work_time.text = DateUtils.instance.formatElapsedHms(workStartTime)
                        }


                    }
                }
            })

        LiveDataBus.get()
            .with("latLngKey", MyLatLngBusState::class.java)
            .observe(this, Observer {
                it?.apply {
                    // Only the "latLng" key is handled, and the value must be a LatLng or the cast
                    // throws.
                    if (key == "latLng") {
                        logInfo("当前位置==$value")
                        updateLocation(value as LatLng)
                    }
                }
            })
    }


    private fun checkTokenInvalid() {
        // A null or empty cached entry means there is nothing to report.
        mACache.getAsString("tokenInvalid")?.run {
            if (length > 0) {
                viewModel?.reportLogoutLog(this)
            }
        }
    }

    private fun showMenu() {
        // The popup shows only when the stored preference allows it.
        if (AppPreferences2.showMenuPopTips) {
            mMenuPop.show(tv_search, false)
        }
    }

    // Set when the user taps the map-switch tip; read by the map toggle and by applyConfig so the
    // tip stays hidden once dismissed.
    private var exchangeTipDismissed = false

    private fun showUpdateDialog(bean: AppVersionInfoBean?) {
        // A null bean shows nothing.
        bean ?: return
        tipPopupDialog.run {
            show()
            setType(35)
            showContent("您当前使用的不是最新版本，是否要更新到最新版本？")
            // A forced update cannot be dismissed by Back or by an outside tap, and it offers only
            // the update button.
            if (bean.forceUpdate) {
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                showSingleButton(getString(R.string.update_app))
            } else {
                showButtons(getString(R.string.cancel), getString(R.string.update_app))
            }

        }
    }

    // The local values shadow the companion properties, so the class-qualified names below are
    // needed to write the shared switches. A null bean turns every switch off.
    private fun applyConfig(bean: ConfigInfoBean?) {
        val cleanSendAndPickSwitch = bean?.cleanSendAndPickSwitch ?: false//寄取车开关
        val crossGridDispatchSwitch = bean?.crossGridDispatchSwitch == true// 工单
        val enableScheduleMap = bean?.enableScheduleMap == true//排班地图
        val cleanSupplierUser = bean?.cleanSupplierUser == true

        AppPreferences2.saveConfig(bean)

        MainActivity.cleanSendAndPickSwitch = cleanSendAndPickSwitch
        MainActivity.crossGridDispatchSwitch = crossGridDispatchSwitch
        MainActivity.enableScheduleMap = enableScheduleMap

        // A supplier user gets the map only: the switch control and tip are hidden, a rowing map
        // is turned back to the normal one, and the other three tabs are hidden.
        if (cleanSupplierUser) {
            iv_exchange.visibility = View.GONE
            tv_exchange_map_tips.visibility = View.GONE
            if (tv_map.textOf() == getString(R.string.main_map_rowing)) {
                tv_map.setText(R.string.main_map)
                iv_map.setImageResource(R.drawable.sel_main_map_bg)
                sendBusMsg(
                    StringBusState("cartask_showRowingMap", false)
                )
            }
            ll_transfer_work.visibility = View.GONE
            ll_service_order.visibility = View.GONE
            ll_tools.visibility = View.GONE
        } else if (enableScheduleMap) {
            iv_exchange.visibility = View.VISIBLE
            // For example, with the tip not dismissed, the label at main_map and the map tab
            // selected, the tip becomes visible; if any one of these is false, it is hidden.
            val show = !exchangeTipDismissed
                    && tv_map.textOf() != getString(R.string.main_map_rowing)
                    && tv_map.isSelected
            tv_exchange_map_tips.visibility =
                if (show) View.VISIBLE
                else View.GONE
        } else {
            iv_exchange.visibility = View.GONE
            tv_exchange_map_tips.visibility = View.GONE
            if (tv_map.textOf() == getString(R.string.main_map_rowing)) {
                tv_map.setText(R.string.main_map)
                iv_map.setImageResource(R.drawable.sel_main_map_bg)
                sendBusMsg(
                    StringBusState("cartask_showRowingMap", false)
                )
            }
        }
        // This runs after every branch, so a supplier user's service-order tab stays hidden even
        // when showServiceTask is true.
        ll_service_order.visibility = if (bean?.showServiceTask == true && !cleanSupplierUser) View.VISIBLE else View.GONE
        sendBusMsg(StringBusState("cartask_CleanSupplierUser", cleanSupplierUser))
        if (crossGridDispatchSwitch) {
            sendBusMsg(StringBusState("cartask_refreshTransferWork"))
        }
    }

    private fun showServiceOrderCount(bean: ServiceOrderCountBean?) {
        // Hidden only for a null bean or a count of exactly 0. For example, a count of 5 with
        // countValue "5" shows "5", and a null count with a null countValue shows "1".
        tv_service_order_count.visibility = if (bean != null && (bean.count == null || bean.count != 0)) {
            tv_service_order_count.text = bean.countValue ?: "1"
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun updateLocation(latLng: LatLng? = null) {
        val execLatLng = latLng ?: LatLng(
            AppPreferences2.aMapLocLat.ifEmpty { "0.0" }.toDouble(),
            AppPreferences2.aMapLocLng.ifEmpty { "0.0" }.toDouble()
        )
        viewModel?.reportPositionInfo(execLatLng)
    }

    private fun savePushMsg(bean: Msg) {
        viewModel?.insertMsg(bean)
    }
    // Kotlin picks this overload or the one above from the argument's declared Msg type, and each
    // overload uses a different insert call.
    private fun savePushMsg(bean: com.dalvivo.base.db.Msg) {
        viewModel?.insertZbMsg(bean)
    }

    private fun applyCrowdsourceSwitch(switchBean: SwitchCrowdsourceBean?) {
        // A null bean leaves the mode unchanged.
        switchBean ?: return
        fetchWorkStatus()
        // 清除所有通知
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Every notification from this app is cancelled before the switch.
        notificationManager.cancelAll()

        // The car-task token is cleared first and kept only when carserviceToken is present; in
        // that case car-task permission is also recorded for later.
        AppPreferences2.token = ""
        switchBean.carserviceToken?.run {
            AppPreferences2.token = this
            AppPreferences.setCrowdSourceTaskPermission(CarTaskContextUtils.WorkModeEnum.CAR_TASK.workModeId)
        }
        AppPreferences.setWorkMode(CarTaskContextUtils.WorkModeEnum.CROWDSOURCE.workModeId)
        AppPreferences.setToken(switchBean.crowdsourceToken ?: "")
        // A missing city code falls back to the map provider's city, and that value is also stored
        // as the changed city.
        AppPreferences.setCityCode(switchBean.cityCode ?: AppPreferences.getAMapLocCityCode())
        AppPreferences.setChangeCityCode(AppPreferences.getCityCode())

        // Stored coordinates are copied only when the new city matches the located city.
        if (switchBean.cityCode == AppPreferences.getLocCityCode()) {
            AppPreferences.setLat(AppPreferences.getLocLat())
            AppPreferences.setLng(AppPreferences.getLocLng())
        }
        AppPreferences.setUserPhone(AppPreferences2.userPhone)
        AppPreferences.setReLoginFaceStatus(false)
        // Opens the crowdsource work screen and closes this one, so the home screen is left after
        // the switch.
        CarTaskContextUtils.openWorkMain()
        finish()
    }

}
