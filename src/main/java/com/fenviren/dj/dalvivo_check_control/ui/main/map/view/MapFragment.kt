/*
 * Runs the main map screen: it binds the embedded map, turns taps and bus messages into
 * MapViewModel requests, and draws each ViewState the model returns (parking markers, parking or
 * rescue details, search results, grab results, rescue warnings and error dialogs). initView
 * builds the screen, initListener wires the controls, and loadData starts the first nearby-parking
 * query from the stored location. Several fields carry state from one step to the next: parkingId
 * and workType are stored by onParkingSelected and reused after grabs and work-state bus events,
 * while pendingSearch and filterChecked decide the filter for each setNearbyList call. layerName
 * picks between the normal layer and the layerNames[1] layer, and this choice changes the tips
 * card, the filter buttons and the query type. Before fresh loads on resume or refresh,
 * cancelJobsOfFragment is called first.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.map.view

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.text.Html
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.TextureSupportMapFragment
import com.amap.api.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.fenviren.dj.dalvivo.CarTaskContextUtils
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo.bus.postBusMsg
import com.fenviren.dj.dalvivo.bus.BusState.StringBusState
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.BannerAdapter
import com.fenviren.dj.dalvivo_check_control.adapter.CarListAdapter
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiException
import com.fenviren.dj.dalvivo_check_control.bean.WorkTypeEnum
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.createRotationAnimator
import com.fenviren.dj.dalvivo_check_control.common.extra.getResString
import com.fenviren.dj.dalvivo_check_control.common.extra.isForeground
import com.fenviren.dj.dalvivo_check_control.common.extra.logI
import com.fenviren.dj.dalvivo_check_control.common.extra.safeDismiss
import com.fenviren.dj.dalvivo_check_control.common.extra.setCollectView
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.ParkingInfo
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.RescueWarnBean
import com.fenviren.dj.dalvivo_check_control.ui.main.map.viewmodel.MapViewModel
import com.fenviren.dj.dalvivo_check_control.ui.main.routingtable.view.RoutingTableActivity
import com.fenviren.dj.dalvivo_check_control.widget.PopWorkLinearLayout
import com.fenviren.dj.dalvivo_check_control.widget.dialog.CallTipsDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.NavigationDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.TipPopupDialog
import kotlinx.android.synthetic.main.fragment_map.*

class MapFragment : BaseMapFragment(), View.OnClickListener {

    // Uses view!!, so the first read must happen while the fragment's view exists, or it throws.
    // Like every lazy here, it keeps its first result for the life of the fragment object.
    internal val viewStubLeftPop: ViewStub by lazy {
        view!!.findViewById<ViewStub>(R.id.view_stub_left_pop)
    }
    // Looks up the root that the inflated left stub takes. If this is read before the stub is
    // inflated, the lazy stores null and keeps returning it.
    internal val leftContainer: PopWorkLinearLayout? by lazy {
        view?.findViewById<PopWorkLinearLayout>(R.id.stub_root_left_pop)
    }

    // Has the same view!! precondition as the left stub: the first read needs a live view.
    internal val viewStubRightPop: ViewStub by lazy {
        view!!.findViewById<ViewStub>(R.id.view_stub_right_pop)
    }
    // Looks up the inflated right stub's root. A read before inflation fixes the value at null.
    internal val rightContainer: PopWorkLinearLayout? by lazy {
        view?.findViewById<PopWorkLinearLayout>(R.id.stub_root_right_pop)
    }

    // Requires a live view on first read.
    internal val viewStubRescue: ViewStub by lazy {
        view!!.findViewById<ViewStub>(R.id.view_stub_rescue)
    }

    // Set from isCollect in loadRescueWarnings, so it is true only after the warning light is
    // tapped. It is cleared by the location button and by clearSelectedParking.
    var rescueClick: Boolean = false

    // Created on first use with requireContext(), so the first use must come while attached. The
    // NONE lazy mode does no locking, so reads are expected on one thread. onDestroyView dismisses
    // all three dialogs, which creates any of them that was never shown.
    internal val mTipPopupDialog by lazy(LazyThreadSafetyMode.NONE) {
        TipPopupDialog(requireContext(), this::tapTipPopupDialog)
    }
    internal val mCallTipsDialog by lazy(LazyThreadSafetyMode.NONE) {
        CallTipsDialog(requireContext(), this::tapCallTipsDialog)
    }
    internal val mNavigationDialog by lazy(LazyThreadSafetyMode.NONE) {
        NavigationDialog(requireContext())
    }

    // Rotation animator for the map's refresh icon. It is built from the synthetic view on first
    // access.
    internal val mAnimator: ObjectAnimator by lazy {
        iv_refresh_map.createRotationAnimator()
    }
    // Rotation animator for the refresh icon in the pop view. It is built lazily, like mAnimator.
    internal val mAnimatorPop: ObjectAnimator by lazy {
        iv_refresh_pop.createRotationAnimator()
    }

    // A value of 10 routes detail requests to getRescueDetail.
    var workType: Int = 0

    var keyword: String? = null

    // Filled by onParkingSelected, which turns a null count into 0. It is read-only outside this
    // class.
    var carCount = 0
        private set

    // Stored by onParkingSelected, with null turned into 0.
    var parkingCarNum = 0
        private set

    var peccancyText: String? = null

    // Written by grabCar before the grab request is sent, so it holds the id of the last car
    // grabbed.
    var carId: String? = null
        private set

    // A one-shot flag. The next GrabCarState shows the refuel toast in place of the plain success
    // toast, then resets the flag to false.
    var showRefuelTip = false

    // 救援预警灯动画
    private var warningDrawable: AnimationDrawable? = null

    // 救援预警数据列表
    var rescueWarnings: List<RescueWarnBean>? = null
        // Replaced as a whole each time a RescueWarnListState arrives; null or empty means no
        // warnings.
        private set

    // Holds the keyword array and the has-task flag. When it is non-null, setNearbyList queries
    // with it and copies the flag into filterChecked. A parking search sets it to a
    // one-empty-keyword array with false. It is also handed to tapFilter.
    var pendingSearch: Pair<Array<String>, Boolean>? = null

    val parkingIds: HashSet<String> = HashSet()

    val parkingTypes: HashSet<Int> = HashSet()

    val workTypes: MutableList<WorkTypeEnum> = ArrayList()

    //选中的网点id
    var parkingId = ""

    // Backing list for mCarListAdapter. clearSelectedParking empties it and passes it to
    // replaceData.
    val carInfoList: MutableList<ParkingInfo.CarInfo> = ArrayList()

    var carIdText: String = ""

    var carIdStatus: String = ""

    // The car list adapter starts with null data and is filled later through replaceData.
    internal val mCarListAdapter by lazy(LazyThreadSafetyMode.NONE) {
        CarListAdapter(requireContext(), null)
    }
    // Bound to banner_view, so its first use must come after the view is created.
    internal val mBannerAdapter by lazy(LazyThreadSafetyMode.NONE) {
        BannerAdapter(banner_view)
    }

    // Bottom sheet behaviour of ll_bottom. Selecting or clearing a parking collapses it.
    internal val mCarListBehavior: BottomSheetBehavior<LinearLayout> by lazy {
        BottomSheetBehavior.from(ll_bottom)
    }

    // 仅看有任务网点；setNearbyList keeps the last filter state here
    var filterChecked = false

    // Set while the camera is moved by code, so that move does not reload the nearby list
    var skipCameraRefresh = false

    // Both flags are passed into every grabCar request. A successful GrabCarState sets both back
    // to true.
    var rescueEnabled = true
    var grabEnabled = true

    //tips蒙层是否隐藏
    private var tipsClosed = false
    // tipsHidden is set by closing the tips on the layerNames[1] layer, and tipsClosed by closing
    // them on the other layer. Each one keeps its layer's tips card hidden in showMainBottomView
    // for the rest of this fragment's life.
    private var tipsHidden = false

    // Reset to 1 whenever a new rescue warning list is applied.
    var pageIndex = 1

    companion object {
        //计时器
        internal val mTimerHandler by lazy {
            // Lives in the companion object, so one Handler is shared by all MapFragment
            // instances. The no-argument constructor binds it to the Looper of the thread that
            // first reads it.
            Handler()
        }

        /**
         * Each run posts a "cartask_time" bus message and schedules itself again 1000 ms later.
         * Once posted, it keeps ticking every second until stopTimer removes it from the shared
         * handler.
         */
        val timerRunnable = object : Runnable {
            override fun run() {
                postBusMsg(StringBusState("cartask_time", ""))
                //在一秒（1000毫秒）之后运行自身
                mTimerHandler.postDelayed(this, 1000L)
            }
        }
    }

    override fun getViewModelClass(): Class<MapViewModel> = MapViewModel::class.java

    override fun getLayoutId(): Int = R.layout.fragment_map

    // Clears the window dim first. The child fragment at map_view must be a
    // TextureSupportMapFragment, or the cast throws. Its map is bound before setupMap and the
    // other setup steps run.
    override fun initView() {
        activity?.window?.setDimAmount(0.0f)
        val map = (childFragmentManager.findFragmentById(R.id.map_view) as TextureSupportMapFragment).map
        bindMap(map)
        setupMap()
        initPopViews()
        refreshSupplierUser()
        initCarList()
        observeBusEvents()
        // The tips card and routing-table button start hidden. The card comes back only if the
        // stored preference says the map tips were not hidden.
        card_view_tips.visibility = View.GONE
        iv_routing_table.visibility = View.GONE
        if (!AppPreferences2.isMapTipsHidden) {
            showTipsDesc()
        }
    }

    override fun loadData() {
        if (AppPreferences2.latitude.isNotEmpty()) {
            setNearbyList(AppPreferences2.latitude.toDouble(), AppPreferences2.longitude.toDouble())
        }
    }

    override fun initListener() {
        super.initListener()

        // The pop, car list, banner, search and map listeners are wired before this fragment
        // registers itself for the buttons below.
        initPopListeners()
        initCarListListeners()
        initBannerListeners()
        initSearchListeners()
        initMapListeners()

        fl_filter.setOnClickListener(this)

        fl_location.setOnClickListener(this)

        iv_refresh_map.setOnClickListener(this)

        iv_routing_table.setOnClickListener(this)

        iv_close.setOnClickListener(this)

        cl_warning_light.setOnClickListener(this)

        // The grab-order button selects the marker nearest the stored location (see moveToCenter),
        // or reloads the area when there are no markers.
        fl_grab_order.clickWithTrigger {
            trackEvent("首页-地图", "地图抢单", "点击")
            moveToCenter()
        }
    }

    // Several ids share one branch because the map and the pop view each have their own copy of
    // the filter and refresh buttons.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.fl_filter, R.id.fl_filter_pop -> {
                trackEvent("首页-地图", "地图筛选器", "点击")
                tapFilter(pendingSearch)
            }
            // The refresh branch posts a config refresh, marks that a refresh is needed and calls
            // cancelJobsOfFragment. Only then does it issue the nearby-list, pop-work and
            // rescue-warning requests.
            R.id.fl_refresh_pop, R.id.iv_refresh_map -> {
                trackEvent("首页-地图", "刷新（选中网点之后）", "点击")
                postBusMsg(StringBusState("cartask_refreshConfigData"))
                setNeedsRefresh(true)
                cancelJobsOfFragment()
                moveToCenterOf()
                selectNearestParking()
                loadRescueWarnings()
            }
            // The location branch marks that no refresh is needed and clears rescueClick before it
            // relocates.
            R.id.fl_location -> {
                trackEvent("首页-地图", "定位（未选中网点）", "点击")
                setNeedsRefresh(false)
                rescueClick = false
                cancelJobsOfFragment()
                refreshCityCodeAndLocate()
            }
            R.id.iv_routing_table -> {
                trackEvent("首页-地图", "排车表地图进入排车表", "点击")
                activity?.let { it.startActivity(Intent(it, RoutingTableActivity::class.java)) }
            }
            // Which flag is set depends on the current layer. This lets each layer remember its
            // own closed tips, and the marquee only runs on the layerNames[1] layer.
            R.id.iv_close -> {
                if (layerName == layerNames[1]) {
                    tipsHidden = true
                    marquee_view.stop()
                } else {
                    tipsClosed = true
                }
                card_view_tips.visibility = View.GONE
            }
            // Passes isNeedGo and isCollect as true, so rescueClick becomes true for this warning
            // load.
            R.id.cl_warning_light -> {
                loadRescueWarnings(isNeedGo = true, isCollect = true)
            }
        }
    }

    override fun initData() {
        super.initData()
        // Markers are cleared before dataTrigger2 runs, so stale markers do not linger when data
        // reloads.
        clearMarkers()
        dataTrigger2()
    }

    override fun onResume() {
        super.onResume()
        // Every resume calls cancelJobsOfFragment, then reloads the pop-work data (in free work
        // mode only) and the rescue warnings.
        cancelJobsOfFragment()
        onMapResume()
        onPageStart("首页-地图")
        selectNearestParking()
        loadRescueWarnings()
    }

    override fun onPause() {
        super.onPause()
        onMapPause()
        onPageEnd("首页-地图")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismisses the dialogs and stops the refresh animators, the shared timer and the warning
        // light animation when the view is torn down.
        mTipPopupDialog.safeDismiss()
        mCallTipsDialog.safeDismiss()
        mNavigationDialog.safeDismiss()
        stopRefreshAnim()
        stopTimer()
        warningDrawable?.stop()
    }

    override fun stopTimer() {
        super.stopTimer()
        // Removes the shared runnable from the shared handler, which stops the tick for every
        // instance.
        mTimerHandler.removeCallbacks(timerRunnable)
    }

    // Besides the base behaviour, it resets rescueClick, empties the car list, collapses the sheet
    // and resets the bottom view.
    override fun clearSelectedParking() {
        super.clearSelectedParking()
        rescueClick = false
        carInfoList.clear()
        mCarListAdapter.replaceData(carInfoList)
        mCarListBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        resetBottomView()
        logI("mRescueClick2=$rescueClick")
    }

    // Besides showing the single-line tip, it switches layerName to layerNames[0].
    private fun showTipsDesc() {
        tv_tips_desc.text =
            Html.fromHtml("<font color='#F58123'>黄色气泡</font>为有异常车辆的网点，请排查车辆问题")

        tv_tips_desc.visibility = View.VISIBLE
        marquee_view.visibility = View.GONE
        card_view_tips.visibility = View.VISIBLE
        layerName = layerNames[0]
    }

    /**
     * 接收LiveDataBus发送的消息
     */
    private fun observeBusEvents() {
        // The observer is tied to this fragment's lifecycle. Each key casts value to a fixed type
        // with no check, so a message of the wrong type throws ClassCastException.
        LiveDataBus.get()
            .with("busKey", StringBusState::class.java)
            .observeEvent(this, Observer<StringBusState> {
                if (it == null) return@Observer
                when (it.key) {
                    "cartask_CleanSupplierUser" -> {
                        refreshSupplierUser()
                        // When the value is true, the tips card is also hidden.
                        val clearCache = it.value as Boolean
                        if (clearCache) {
                            card_view_tips.visibility = View.GONE
                        }
                    }
                    "cartask_pushMsg" -> {
                        cancelJobsOfFragment()
                    }
                    //车辆搜索
                    "cartask_carParkingSearchKey" -> {
                        // first = false means a parking search: the view and markers are reset,
                        // pendingSearch is set, and the result arrives as SearchParkingInfoState.
                        // first = true means a car search, whose result arrives as
                        // SearchCarInfoState.
                        val isSelectGrab = it.value as Pair<Boolean, String>
                        if (!isSelectGrab.first) {
                            pendingSearch = Pair(arrayOf(""), false)
                            resetBottomView()
                            clearMarkers()
                            viewModel?.getSearchParkingDetail(isSelectGrab.second)
                        } else {
                            viewModel?.getSearchCarInfo(isSelectGrab.second)
                        }
                    }
                    "cartask_showRowingMap" -> {
                        val showRowing = it.value as Boolean
                        showMainBottomView(showRowing)
                    }
                    //收藏与取消收藏
                    "cartask_collect" -> {
                        // first is the sub-event key and second is a message. Its toString is
                        // shown as the toast text and checked against string resources to tell
                        // whether the action succeeded.
                        val pendingParkingAndEventKey = it.value as Pair<String, Any>
                        val pendingParkingId = pendingParkingAndEventKey.second.toString()

                        when (pendingParkingAndEventKey.first) {
                            "cartask_collectParking" -> {
                                if (activity?.isForeground() == true) {
                                    hideLoading()
                                    requireContext().showToast(pendingParkingId)
                                }
                                // The collect icon turns on only when the message contains the
                                // collect-success text. Any other message leaves the icon
                                // unchanged.
                                if (getString(R.string.collect_success) in pendingParkingId) {
                                    tv_collect.setCollectView(true)
                                }
                            }
                            "cartask_cancelCollectParking" -> {
                                if (activity?.isForeground() == true) {
                                    hideLoading()
                                    requireContext().showToast(pendingParkingId)
                                }
                                if (getString(R.string.cancel_collected_success) in pendingParkingId) {
                                    tv_collect.setCollectView(false)
                                }
                            }
                            else -> {
                                if (activity?.isForeground() == true) {
                                    showLoading(pendingParkingId)
                                }
                            }
                        }
                    }
                    "cartask_nearRescueCar" -> {
                        handleNearRescueCarData(it.value.toString())
                    }
                    "cartask_refreshMapRescue" -> {
                        resetBottomView()
                        clearMarkers()
                        moveToCenterOf()
                    }
                    "cartask_changeCity" -> {
                        moveMapToLocation(aMap)
                    }
                    "cartask_workCancel", "cartask_workStart", "cartask_workEnd", "cartask_carReserve" -> {
                        if (parkingId.isNotEmpty()) {
                            requestParkingDetail(parkingId, workType)
                        }
                    }
                }
            })
    }

    // isCollect is stored in rescueClick before the request. isNeedGo is forwarded, and the result
    // arrives as RescueWarnListState.
    private fun loadRescueWarnings(isNeedGo: Boolean = false, isCollect: Boolean = false) {
        rescueClick = isCollect
        viewModel?.getRescueWarnList(isNeedGo)
    }

    // Delegates to the view model's onDestroy; the onResume and refresh paths call this before
    // they issue new requests.
    fun cancelJobsOfFragment() {
        viewModel?.onDestroy()
    }

    private fun selectNearestParking() {
        // Pop-work data is requested only when the stored work mode is FREE_WORK.
        if (AppPreferences.getWorkMode() == CarTaskContextUtils.WorkModeEnum.FREE_WORK.workModeId) {
            viewModel?.getPopWorkData()
        }
    }

    private fun refreshCityCodeAndLocate() {
        // A city-code refresh is requested over the bus only when no city code is stored.
        if (AppPreferences2.cityCode.isEmpty()) {
            postBusMsg(StringBusState("cartask_refreshCityCode"))
        }
        moveMapToLocation(aMap)
        // 3公里以内才刷新附近网点
        if (distanceToCamera() <= 3000) {
            moveToCenterOf()
        }
    }

    /**
     * 计算当前定位与地图中心点之间的距离，单位：米
     */
    private fun distanceToCamera(): Float {
        // An empty stored coordinate becomes 0.0, so without a stored location the distance is
        // measured from (0, 0). That is far over 3000 m unless the camera is near that point.
        val lat = if (AppPreferences2.latitude.isNotEmpty()) AppPreferences2.latitude.toDouble() else 0.0
        val lng = if (AppPreferences2.longitude.isNotEmpty()) AppPreferences2.longitude.toDouble() else 0.0
        return AMapUtils.calculateLineDistance(LatLng(lat, lng), aMap.cameraPosition.target)
    }

    /**
     * 选中离当前定位最近的网点
     */
    private fun moveToCenter() {
        // Sets skipCameraRefresh before moving the camera. With no stored location it only moves
        // the map and returns, leaving the flag set.
        setSkipCameraRefresh(true)
        if (AppPreferences2.latitude.isEmpty()) {
            moveMapToLocation(aMap)
            return
        }
        val latLng = LatLng(AppPreferences2.latitude.toDouble(), AppPreferences2.longitude.toDouble())
        // Within 3000 m, it selects the marker nearest the stored location. For example, with
        // markers at 200 m and 800 m, the 200 m one is picked. With no markers, it clears the flag
        // and reloads around the center.
        if (distanceToCamera() <= 3000) {
            if (nearbyMarkers.size > 0) {
                val nearestMarker = nearbyMarkers.asSequence()
                    .sortedBy { marker -> AMapUtils.calculateLineDistance(marker.position, latLng) }
                    .first()
                selectMarker(nearestMarker)
            } else {
                setSkipCameraRefresh(false)
                moveToCenterOf()
            }
        }
        // Runs on every path that has a stored location, whether or not the 3000 m check passed.
        moveMapToLocation(aMap)
    }

    private fun moveToCenterOf() {
        // Reloads the nearby list around the map's current center point.
        val centerPoint = centerPoint
        setNearbyList(centerPoint.latitude, centerPoint.longitude)
    }

    // The routing-table layer (layerNames[1]) always queries without the filter. Otherwise a
    // non-null pendingSearch overrides filterChecked and is copied into it, so later queries
    // without a search keep that filter state.
    override fun setNearbyList(latitude: Double, longitude: Double) {
        // Starts the refresh animation. It is stopped when the MapParkingState or ErrorState is
        // handled. For example, pendingSearch = (["A1"], true) sets filterChecked to true and
        // queries with keyword "A1".
        startRefreshAnim()
        if (layerName == layerNames[1]) {
            viewModel?.getParkingList(latitude, longitude, hasTaskOnly = false, queryType = layerName)
            return
        }
        if (pendingSearch == null) {
            viewModel?.getParkingList(latitude, longitude, hasTaskOnly = filterChecked, queryType = layerName)
        } else {
            filterChecked = pendingSearch!!.second
            viewModel?.getParkingList(
                latitude,
                longitude,
                pendingSearch!!.first,
                pendingSearch!!.second,
                layerName
            )
        }
    }

    // Stores the selection so later grabs and bus events can reload it. Null counts become 0, and
    // the sheet is collapsed before details are requested.
    override fun onParkingSelected(parkingId: String, workType: Int, parkingCarNum: Int?, carCount: Int?) {
        this.parkingId = parkingId
        this.workType = workType
        this.parkingCarNum = parkingCarNum ?: 0
        this.carCount = carCount ?: 0
        mCarListBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        requestParkingDetail(parkingId, workType)
    }

    // Its results arrive in observeViewModel as ParkingInfoState or RescueInfoState.
    private fun requestParkingDetail(parkingId: String, workType: Int) {
        // 类型为10的网点走单独的详情请求
        if (workType != 10) {
            viewModel?.getParkingDetail(parkingId)
        } else {
            viewModel?.getRescueDetail(parkingId)
        }
    }

    // remark is not passed on. A successful grab arrives as GrabCarState, which reloads the
    // details of the stored parkingId.
    fun grabCar(carId: String, remark: String? = null) {
        this.carId = carId
        viewModel?.grabCar(carId, rescueEnabled, grabEnabled, parkingId)
    }

    fun loadCarDetail(carId: String?) {
        // A null carId sends no request.
        carId?.let {
            viewModel?.getCarDetail(it)
        }
    }

    private fun startWarningAnimation() {
        // The image's drawable must be an AnimationDrawable or null, or the cast throws. The
        // drawable is kept so it can be stopped later.
        warningDrawable = iv_warning_light.drawable as AnimationDrawable?
        warningDrawable?.start()
    }

    // For a non-empty list, it shows the light with the list size (for example "3" for three
    // warnings) and shows the first warning's task number and position. For null or empty, it
    // stops the animation and hides the light.
    private fun setBannerList(warnBeanList: List<RescueWarnBean>?) {
        pageIndex = 1
        rescueWarnings = warnBeanList
        if (!warnBeanList.isNullOrEmpty()) {
            startWarningAnimation()
            cl_warning_light.visibility = View.VISIBLE
            tv_warning_light_count.text = warnBeanList.size.toString()
            val bean = warnBeanList[0]
            showRescueWarning(bean.taskNo, bean.lat, bean.lon)
            return
        }
        warningDrawable?.stop()
        cl_warning_light.visibility = View.GONE
    }

    /**
     * 切换排车表地图与普通地图
     */
    private fun showMainBottomView(showRowing: Boolean) {
        marquee_view.stop()
        if (showRowing) {
            if (!tipsHidden) {
                val list = ArrayList<String>()
                list.add("<font color='#FF0000'>红色</font>气泡为缺车网点，<font color='#2F9EFF'>蓝色</font>为多车网点，数字为多/缺车数量")
                list.add("<font color='#FF0000'>三角气泡</font>为考核网点，请优先解决排车问题")
                tv_tips_desc.visibility = View.GONE
                marquee_view.visibility = View.VISIBLE
                marquee_view.startWithList(list)
                card_view_tips.visibility = View.VISIBLE
            } else {
                card_view_tips.visibility = View.GONE
            }
            iv_routing_table.visibility = View.VISIBLE
            fl_filter.visibility = View.GONE
            fl_filter_pop.visibility = View.GONE
            // The warning light is shown on this layer whether or not any warnings are loaded.
            cl_warning_light.visibility = View.VISIBLE
            layerName = layerNames[1]
        } else {
            if (!tipsClosed) {
                tv_tips_desc.text =
                    Html.fromHtml("<font color='#F58123'>黄色气泡</font>为有异常车辆的网点，请排查车辆问题")
                tv_tips_desc.visibility = View.VISIBLE
                marquee_view.visibility = View.GONE
                marquee_view.stop()
                card_view_tips.visibility = View.VISIBLE
            } else {
                card_view_tips.visibility = View.GONE
            }
            iv_routing_table.visibility = View.GONE
            fl_filter.visibility = View.VISIBLE
            fl_filter_pop.visibility = View.VISIBLE
            cl_warning_light.visibility = View.GONE
            layerName = layerNames[0]
        }
        if (view_work_filter.visibility == View.VISIBLE) {
            fl_filter.isSelected = false
            view_work_filter.visibility = View.GONE
            fl_grab_order.visibility = View.GONE
        }
        clearMarkers()
        setNeedsRefresh(false)
        refreshCityCodeAndLocate()
    }

    // Maps each ViewState from the model to a screen update.
    override fun observeViewModel() {
        super.observeViewModel()
        viewModel?.getViewState()?.observe(this, Observer<ViewState> {
            when (it) {
                is LoadingState -> showLoading(getResString(it.resId))
                is NoError -> hideLoading()
                is MapViewModel.MapParkingState -> {
                    // The first parking result shows the bottom view; later results reset it.
                    // Markers are drawn after the refresh animation stops.
                    if (ll_bottom.visibility == View.GONE) {
                        showBottomView()
                    } else {
                        resetBottomView()
                    }
                    stopRefreshAnim()
                    showParkingMarkers(it.parkingList)
                }
                is MapViewModel.ParkingInfoState -> setParkingInfo(it.parkingInfo)
                is MapViewModel.RescueInfoState -> setRescueInfo(it.rescueInfo)
                is MapViewModel.SearchParkingInfoState -> {
                    val info = it.parkingInfo
                    setSkipCameraRefresh(true)
                    // The camera moves to the searched parking in both cases. The nearby list
                    // reloads only when the parking is within 3000 m of the current camera target.
                    // For example, a parking 5 km away only moves the camera.
                    if (AMapUtils.calculateLineDistance(LatLng(info.lat, info.lon), aMap.cameraPosition.target) <= 3000) {
                        moveCamera(aMap, LatLng(info.lat, info.lon))
                        setNearbyList(info.lat, info.lon)
                    } else {
                        moveCamera(aMap, LatLng(info.lat, info.lon))
                    }
                }
                is MapViewModel.SearchCarInfoState -> handleSearchResultData(it.searchCarInfo)
                is MapViewModel.GrabCarState -> {
                    // After a grab, the selected parking's details are reloaded. The refresh tip
                    // wins over the success toast, and the success toast appears only when there
                    // is no peccancy text. Both grab flags are then set back to true.
                    requestParkingDetail(parkingId, workType)
                    val peccancyTraffic = it.grabCarBean?.peccancyTraffic
                    if (showRefuelTip) {
                        showRefuelTip = false
                        requireContext().showToast("加完油还车到最近的红色网点，可以得额外奖励工分～")
                    } else if (peccancyTraffic.isNullOrEmpty()) {
                        requireContext().showToast("操作成功")
                    }
                    if (!rescueEnabled) {
                        rescueEnabled = true
                    }
                    if (!grabEnabled) {
                        grabEnabled = true
                    }
                    showGrabResult(it.grabCarBean, peccancyTraffic)
                }
                is MapViewModel.UserActivityState -> showUserActivity(it.userActivityInfo)
                is MapViewModel.StartRescueState -> {
                    // Starting a rescue reloads the nearby list around the center and shows the
                    // parking from parkingId.
                    moveToCenterOf()
                    showRescueParking(parkingId)
                }
                is MapViewModel.CarDetailState -> showCarDetail(it.carDetail)
                is MapViewModel.RescueWarnListState -> setBannerList(it.warnBeanList)
                is ErrorState -> {
                    // The pay-code dialog appears only when the payTipEnabled preference is on. It
                    // returns early, so none of the branches below run for that error.
                    if (AppPreferences2.payTipEnabled) {
                        if (it.errorCode == ApiException.needPayCode) {
                            val dialog = mTipPopupDialog
                            if (!dialog.isShowing) {
                                dialog.show()
                            }
                            dialog.showButtons("不缴纳", "去缴纳")
                            dialog.showContent(it.errorMsg)
                            dialog.setType(22)
                            return@Observer
                        }
                    }
                    // Each special error code opens mTipPopupDialog with its own buttons, content
                    // and type number. The dialog is shown only if it is not already showing.
                    if (it.errorCode == ApiException.freeCarCode) {
                        val tips = getString(R.string.free_car_tips, it.errorMsg)
                        val dialog = mTipPopupDialog
                        if (!dialog.isShowing) {
                            dialog.show()
                        }
                        dialog.showButtons(getString(R.string.dialog_cancel), getString(R.string.grab_order))
                        dialog.showContent(tips)
                        dialog.setType(23)
                    } else if (it.errorCode == ApiException.grabConfirmCode) {
                        val dialog = mTipPopupDialog
                        if (!dialog.isShowing) {
                            dialog.show()
                        }
                        dialog.showButtons(getString(R.string.dialog_cancel), getString(R.string.grab_order))
                        dialog.showContent(it.errorMsg)
                        dialog.setType(24)
                    } else if (it.errorCode == ApiException.grabRemindCode) {
                        val dialog = mTipPopupDialog
                        if (!dialog.isShowing) {
                            dialog.show()
                        }
                        dialog.showButtons(getString(R.string.dialog_cancel), getString(R.string.grab_order))
                        dialog.showContent(it.errorMsg)
                        dialog.setType(25)
                    } else if (it.errorCode == ApiException.requireExamCode) {
                        val dialog = mTipPopupDialog
                        // This branch calls show() without the isShowing check that the other
                        // codes use.
                        dialog.show()
                        dialog.showButtons(getString(R.string.dialog_cancel), getString(R.string.go_exam))
                        dialog.showContent(getString(R.string.cartask_require_exam_tips))
                        dialog.setType(32)
                    } else {
                        // A non-empty error source restores the bottom sheet as a parking load would.
                        // Every other error only stops the refresh animation and shows the
                        // message.
                        if (it.source.isNotEmpty()) {
                            if (ll_bottom.visibility == View.GONE) {
                                showBottomView()
                            } else {
                                resetBottomView()
                            }
                        }
                        stopRefreshAnim()
                        requireContext().showToast(it.errorMsg)
                    }
                }
            }
        })
    }
}
