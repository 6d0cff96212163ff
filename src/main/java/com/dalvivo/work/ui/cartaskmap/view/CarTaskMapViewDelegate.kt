/*
 * Runs the car-task map screen. It puts task markers on an AMap map, answers marker and map taps,
 * draws a route from the user to the chosen point, and fills a bottom sheet with rescue or
 * send-car details. The hosting screen pushes data in through the public show/update methods and
 * gets user actions back through the callbacks it registers with the set…Listener methods. The
 * selection state (selectedMarker, selectedParking, selectedTaskNo) is shared by marker taps,
 * warning cycling, navigation and the grab button, and clearSelection and removeSelectedMarker
 * reset it. initView must run first, because it creates the MapController that the map, marker and
 * camera listeners are attached through; release tears that controller down together with the
 * dialog, the animation, the coroutines and the countdown timer.
 */
package com.dalvivo.work.ui.cartaskmap.view

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.dalvivo.base.StringTracker
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.formatDistance
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.base.util.CoroutineHelper
import com.dalvivo.base.util.DateUtils
import com.dalvivo.base.widget.banner.BannerView
import com.dalvivo.newcommon.util.putValue
import com.dalvivo.newcommon.util.setVisible
import com.dalvivo.newcommon.webview.view.WebViewActivity
import com.dalvivo.work.R
import com.dalvivo.work.adapter.CarTaskBannerAdapter
import com.dalvivo.work.base.TitleBarDelegate
import com.dalvivo.work.databinding.WorkActivityCartaskMapBinding
import com.dalvivo.work.display.setCarDeviceStatusColor
import com.dalvivo.work.display.setRewardDesc
import com.dalvivo.work.display.showUserReserveWorkPointsDesc
import com.dalvivo.work.display.showWorkPointsDesc
import com.dalvivo.work.map.MapController
import com.dalvivo.work.marker.cache.MarkerBitmapCache
import com.dalvivo.work.marker.extension.setMarkerInfo
import com.dalvivo.work.route.RoutePlanner
import com.dalvivo.work.map.util.GeocodeHelper
import com.dalvivo.work.map.util.MarkerAnimations
import com.dalvivo.work.map.util.RotationAnimator
import com.dalvivo.work.marker.view.MarkerViewFactory
import com.dalvivo.work.ui.cartaskmap.bean.CarBayWindowBean
import com.dalvivo.work.ui.cartaskmap.bean.CarTaskActivityBean
import com.dalvivo.work.ui.cartaskmap.bean.CarTaskMapParkingBean
import com.dalvivo.work.ui.cartaskmap.bean.CarTaskMarkerKey
import com.dalvivo.work.ui.cartaskmap.bean.CarTaskParkingDetailBean
import com.dalvivo.work.ui.cartaskmap.bean.CarTaskRescueWarnBean
import com.dalvivo.work.widget.dialog.navi.NavigationDialog
import com.fenviren.dj.dalvivo.CarTaskContextUtils

class CarTaskMapViewDelegate : TitleBarDelegate<WorkActivityCartaskMapBinding>() {
    /**
     * Created on first use without locking, so the first access should come from the UI thread;
     * all reads here come from view callbacks and setup.
     */
    private val mBottomSheetBehavior by lazy(LazyThreadSafetyMode.NONE) { BottomSheetBehavior.from(viewBinding.clCarInfo) }
    private val mBannerAdapter by lazy(LazyThreadSafetyMode.NONE) { CarTaskBannerAdapter(viewBinding.bannerView) }
    /**
     * The cast assumes rootView was inflated with an Activity context; the same assumption is made
     * wherever rootView.context is cast below.
     */
    private val mNavigationDialog by lazy(LazyThreadSafetyMode.NONE) { NavigationDialog(rootView.context as Activity) }


    /**
     * Holds the last details passed to showParkingDetail; each call overwrites them, with null
     * when that part is absent. openRescueTask, openDeliveryOrderPage, showGrabDialog and
     * commonTipDialogCallback read them later.
     */
    private var rescueDetail: CarTaskParkingDetailBean.RescueDetail? = null
    private var sendCarDetail: CarTaskParkingDetailBean.SendCarDetail? = null


    /**
     * Kept so that commonTipDialogCallback can fire the grab after the send-car confirmation
     * dialog is accepted.
     */
    private var grabListener: ((isRescue: Boolean, id: String) -> Unit)? = null
    /**
     * Markers in the same order as the parking list they were built from; locateMarkerByTaskNo
     * searches this list.
     */
    private var markers: List<Marker>? = null
    private var mapManager: MapController? = null

    /**
     * Set by the first updateUserLocation and cleared by showParkingMarkers; while it is true,
     * camera moves do not start a new search.
     */
    private var initialLocated = false //初始化定位标志
    private var userLatLng: LatLng? = null //用户当前位置
    private var lastUserLatLng: LatLng? = null //上一次的用户位置
    private var centerLatLng: LatLng? = null //地图中心位置
    private var routeOverlay: RoutePlanner? = null
    private var selectedMarker: Marker? = null
    private var parkingClickListener: ((CarTaskMapParkingBean?) -> Unit)? = null

    private var selectedParking: CarTaskMapParkingBean? = null
    val mapView: MapView get() = viewBinding.mapView
    private var selectedTaskNo: String? = null
    private var warningLightAnimation: AnimationDrawable? = null
    private var rescueWarnList: List<CarTaskRescueWarnBean>? = null
    private var countdownView: TextView? = null
    /**
     * Distance in metres that the map centre must move before a new search; showParkingMarkers
     * replaces it with the first parking's distance.
     */
    private var searchRadius = 3000

    /**
     * Handler() binds to the looper of the thread that first touches this lazy property, which is
     * where timerRunnable then runs.
     */
    private val mTimerHandler by lazy(LazyThreadSafetyMode.NONE) { Handler() }
    /**
     * A 1-based position in rescueWarnList, shown as "n/size" on the next-order button.
     */
    private var rescueWarnIndex = 1


    override fun initListener() {
        super.initListener()
        // A tap on an empty part of the map drops the selection, the route and the timer, and
        // hides the sheet.
        mapManager?.setMapClickListener {
            clearSelection()
        }
        mapManager?.setMarkerClickListener {
            onMarkerSelected(it)
        }

        // isRescue has three states: true opens the rescue task, false opens the car detail, and
        // null opens the reserve-car page.
        viewBinding.viewCarBay.setBayClickListener { carId, taskNo, isRescue ->
            if (isRescue == true) {
                openRescueTaskDetail(taskNo)
            } else if (isRescue == false) {
                openCarDetail(carId)
            } else {
                openDeliveryOrderDetail(carId, taskNo)
            }

        }

        // The right container only holds ordering-status entries (see updateBayWindows), so every
        // tap there opens the car detail.
        viewBinding.viewCarBayRight.setBayClickListener { carId, _, _ ->
            openCarDetail(carId)
        }

        viewBinding.tvNavigation.setOnClickWithTrigger {
            navigateToParking()
        }

        //下一单

        viewBinding.tvNextCarRescue.setOnClickWithTrigger {
            showNextRescueWarn()
        }

        viewBinding.viewCartaskRescueInfo.tvCarRescueInfo.setOnClickWithTrigger {
            openRescueTask()
        }
    }

    /**
     * Takes every value from rescueDetail; if no rescue detail has been shown yet, all three ids
     * are null.
     */
    private fun openRescueTask() {
        CarTaskContextUtils.Navigator.openRescueInfo(Bundle().apply {
            putString("carId", rescueDetail?.carId)
            putString("taskNo", rescueDetail?.taskNo)
            putString("plateNumber", rescueDetail?.plateNum)
            putString("rescueDetailSource", "unrescue")
        })
    }
    private fun openCrowdsourceSpecialOrder(){
        CarTaskContextUtils.Navigator.openSpecialOrder(Bundle().apply {
            putString("specialOrderSource","crowdsource")
        })
    }

    /**
     * Uses the send-car detail shown last; the values are null if none was shown.
     */
    fun openDeliveryOrderPage() {
        CarTaskContextUtils.Navigator.openReturnParking(Bundle().apply {
            putString("deliveryOrderSource", "crowdsource")
            putString("orderType", sendCarDetail?.orderType)
            putString("deliveryOrderNo", sendCarDetail?.deliveryOrderNo)
            putString("phoneNum", sendCarDetail?.customPhone)
        })
    }

    override fun initView() {
        super.initView()
        // The controller must exist before initListener runs, because the map and marker listeners
        // are registered through it and are skipped while it is null.
        mapManager = MapController(mapView.map)
        initListener()
        bindTitleBinding(viewBinding.titleBar)
        setTitle(R.string.work_work_map)
        setBackClickListener(activity = rootView.context as AppCompatActivity) {
            false
        }
        initBottomSheet()
        initBanner()
    }

    /**
     * Stops everything that could still call back into the views after the screen goes away,
     * including the repeating countdown runnable.
     */
    override fun release() {
        super.release()
        mapManager?.release()
        mapManager = null
        mNavigationDialog.dismissSafely()
        warningLightAnimation?.stop()
        CoroutineHelper.cancelAll()
        stopTimer()
    }


    /**
     * Builds one MarkerOptions per parking, in list order, then pairs each returned marker with
     * the parking at the same index.
     */
    private fun addParkingMarkers(parkingList: List<CarTaskMapParkingBean>) {
        val markerOptionsList = ArrayList<MarkerOptions>()
        for (parking in parkingList) {
            markerOptionsList.add(getMarkerOptions(parking))
        }
        run {
            // With false as its second argument, addMarkers does not move the camera to fit the
            // new markers, so the user's current view is kept.
            val markerList = mapManager?.getMap()?.addMarkers(markerOptionsList, false)
            markers = markerList
            if (markerList?.isNotEmpty() == true) {
                var index = 0
                val values = parkingList.iterator()
                for (value in values) {
                    val marker = markerList[index]
                    marker.setMarkerInfo(value)
                    // Only rescue markers may show an info window; showRescueMarkerPop later opens
                    // it for the selected one.
                    marker.isInfoWindowEnable = value.taskType == CarTaskMapParkingBean.TASK_TYPE_RESCUE
                    MarkerAnimations.playAnimation(marker)
                    index++
                }
            }
        }
    }

    /**
     * 显示停车点标记
     */
    fun showParkingMarkers(list: List<CarTaskMapParkingBean>?) {
        // Cancels pending coroutine work and clears the map before any new markers are drawn.
        // Resetting initialLocated turns camera-driven searches back on. A null or empty list
        // leaves the map empty and searchRadius unchanged.
        CoroutineHelper.cancelAll()
        initialLocated = false
        stopMapRefreshAnimation()
        mapManager?.clearMap()
        if (list.isNullOrEmpty()) return
        // The first entry's distance becomes the search radius. For example, a distance of 5000
        // means the centre must move 5000 m before setOnCameraChangeListener asks for data again;
        // with no distance it falls back to 3000.
        list[0].distance?.let {
            searchRadius = it.toInt()
        } ?: kotlin.run {
            searchRadius = 3000
        }
        addParkingMarkers(list)
    }

    /**
     * 点击地图标记时
     */
    private fun onMarkerSelected(marker: Marker) {
        // Expects the marker's object to be a Bundle that holds the parking under "markerInfo";
        // any other object type makes this cast throw.
        val parking = (marker.`object` as Bundle).getParcelable<CarTaskMapParkingBean>("markerInfo")
        selectedParking = parking
        // The host is told about every tap, including a repeat tap on the marker that is already
        // selected, so it can reload the details.
        parkingClickListener?.invoke(parking)

        // For a send-car point, the previous marker's info window is hidden; rescue points open
        // their own window through showRescueMarkerPop.
        if (parking?.taskType == CarTaskMapParkingBean.TASK_TYPE_SENDCAR) {
            selectedMarker?.hideInfoWindow()
        }

        // The route is only rebuilt when a different marker is picked, so tapping the same marker
        // again keeps the current route.
        if (selectedMarker != marker && parking != null) {
            selectedMarker = marker

            // 清除旧路线
            routeOverlay?.clearRoutes()
            val target = LatLng(parking.lat, parking.lon)
            // The start point is the user's location, then the map centre, and (0,0) only if
            // neither is known.
            val userLoc = userLatLng ?: centerLatLng ?: LatLng(0.0, 0.0)

            // 调用 MapController 绘制路线
            mapManager?.let { controller ->
                val isDrivingRoute = controller.isWithinDistance(userLoc, target)
                routeOverlay = controller.createRouteListener(
                    rootView.context as Activity,
                    !isDrivingRoute,
                    false
                )
                val routePoints = controller.toLatLonPoints(userLoc, target)
                controller.searchRoute(
                    rootView.context as Activity,
                    routeOverlay!!,
                    routePoints.first,
                    routePoints.second,
                    !isDrivingRoute
                )
            }
        }
    }

    /**
     * Unlike removeSelectedMarker, this keeps selectedParking, so the navigation button still
     * points at the last parking.
     */
    private fun clearSelection() {
        selectedMarker?.hideInfoWindow()
        selectedMarker = null
        selectedTaskNo = null
        routeOverlay?.clearRoutes()
        stopTimer()
        mBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }


    fun setOnCameraChangeListener(cameraChange: ((LatLng) -> Unit)) {
        mapManager?.setCameraChangeListener {
            // While initialLocated is true (after the first fix and before the next
            // showParkingMarkers), camera moves are ignored.
            if (initialLocated) return@setCameraChangeListener
            //屏幕地图中心点偏离需要重新搜索停车点
            val distance = AMapUtils.calculateLineDistance(
                centerLatLng,
                it
            )
            // The distance is measured from the last searched centre, not the last camera
            // position. With a radius of 3000, a 2500 m pan does nothing, while a 3200 m pan moves
            // centerLatLng and calls cameraChange.
            if (distance >= searchRadius) {
                centerLatLng = it
                cameraChange.invoke(it)
            }
        }
    }

    fun setLoadDataListener(loadData: ((LatLng) -> Unit)) {

    }

    fun setRefreshListener(refreshData: ((LatLng) -> Unit)) {
        viewBinding.ivMapRefresh.setOnClickWithTrigger {
            // Before the first location fix there is no centre; the click is then logged and
            // ignored.
            if (centerLatLng == null) {
                StringTracker.track("mCenterLatLng为空")
                return@setOnClickWithTrigger
            }
            refreshData.invoke(centerLatLng!!)
        }
    }

    fun setParkingClickListener(parkingClick: ((CarTaskMapParkingBean?) -> Unit)) {
        parkingClickListener = parkingClick

    }

    fun setLocationClickListener(location: (() -> Unit)) {
        viewBinding.ivMapLocation.setOnClickWithTrigger {
            location.invoke()
        }
    }

    /**
     * Only the first fix sets the map centre; later fixes update userLatLng, which is used for
     * routes and navigation.
     */
    fun updateUserLocation(latLng: LatLng) {
        userLatLng = latLng

        // 首次定位时以用户位置作为地图中心点
        if (centerLatLng == null) {
            initialLocated = true
            centerLatLng = latLng
        }
        if (lastUserLatLng != userLatLng) {
            lastUserLatLng = userLatLng
        }

    }

    /**
     * 更新车位信息
     */
    fun updateBayWindows(list: List<CarBayWindowBean>?) {
        // Both containers are emptied first, so repeated updates do not pile up views; a null list
        // leaves both empty.
        viewBinding.viewCarBay.removeAllViews()
        viewBinding.viewCarBayRight.removeAllViews()

        list?.forEach {
            if (it.workStatus == CarBayWindowBean.ORDERING_STATUS) {
                viewBinding.viewCarBayRight.addWorkView(it)
            } else {
                viewBinding.viewCarBay.addForcedWorkView(it)
            }
        }

    }

    /**
     * 刷新按钮动画
     */
    fun startMapRefreshAnimation() {
        RotationAnimator.startRotation(viewBinding.ivMapRefresh)
    }

    fun stopMapRefreshAnimation() {
        RotationAnimator.stopRotation()
    }


    private fun getMarkerOptions(parking: CarTaskMapParkingBean): MarkerOptions {
        // The bitmap cache is looked up by this key, so parkings with the same type and icon flags
        // get the same bitmap. A null taskType counts as type 1.
        val markerKey = CarTaskMarkerKey().show {
            parkingType = parking.taskType ?: 1
            sendCarLockStatus = parking.showHighLevelSendCarIcon
            highLevelRescue = parking.showHighLevelRescueIcon
        }

        val markerView = MarkerViewFactory(rootView.context as Activity).createCarTaskView(parking)
        val bitmapDescriptor =
            MarkerBitmapCache.getInstance().getOrCreateBitmap(markerKey, markerView)

        // The position comes from the parking's lat/lon; the anchor and zIndex are the same for
        // every task marker.
        return MarkerOptions()
            .position(LatLng(parking.lat, parking.lon))
            .icon(bitmapDescriptor)
            .anchor(0f, 0.7878f)
            .zIndex(12f)
    }


    /**
     * 预约车辆
     */
    private fun openDeliveryOrderDetail(carId: String?, orderNo: String?) {
        // Opens the reserve-car page with the crowdsource source and the "reserveCar" flag; the
        // first argument is sent under "orderType".
        CarTaskContextUtils.Navigator.openReserveCar(Bundle().apply {
            putString("orderType", carId)
            putString("deliveryOrderSource", "crowdsource")
            putString("deliveryOrderNo", orderNo)
            putString("reserveCar", "true")
        })
    }

    fun openRescueTaskDetail(taskNo: String?) {
        CarTaskContextUtils.Navigator.openRescuing(Bundle().apply {
            // A null taskNo falls back to the task selected through locateMarkerByTaskNo.
            putString("taskNo", taskNo ?: selectedTaskNo)
        })
    }

    private fun openCarDetail(carId: String?) {
        CarTaskContextUtils.Navigator.openTakingCar(Bundle().apply {
            putString("carId", carId)
        })
    }


    /**
     * The grab button's tag is a Pair set by the detail renderers: (true, carId) for rescue or
     * (false, deliveryOrderNo) for send-car. Rescue grabs go to the callback at once; send-car
     * grabs go through the confirmation dialog first. A click with no Pair tag does nothing.
     */
    fun setGrabListener(grab: ((isRescue: Boolean, id: String) -> Unit)) {
        grabListener = grab

        viewBinding.btnGrab.setOnClickWithTrigger {
            val pair = it.tag as? Pair<Boolean, String> ?: return@setOnClickWithTrigger
            if (pair.first) {
                grab.invoke(pair.first, pair.second)
            } else {
                showGrabDialog()
            }
        }
    }


    private fun showGrabDialog() {
        // An empty remaining-time string is treated as expired, which shows dialog 34 with one
        // button. Otherwise dialog 33 shows the delivery deadline with cancel and grab buttons.
        // commonTipDialogCallback handles both indexes.
        val leftTime = DateUtils.formatRemainingMinutes(sendCarDetail?.acceptEndTime)
        mCommonTipDialog.run {
            show()
            if (leftTime.isNotEmpty()) {
                setIndex(33)
                val time = DateUtils.formatRemainingMinutes(sendCarDetail?.arriveEndTime)
                showTips("抢单后，请尽快选择车辆，并于${time}内送往用户用车位置。")
                setButtonTexts(getString(R.string.cancel), getString(R.string.work_grab))
            } else {
                setIndex(34)
                showTips("该订单已过期，请刷新页面。")
                showSingleButton(getString(R.string.sure))
            }
        }
    }

    /**
     * 设置轮播
     */
    fun updateBanner(list: List<CarTaskActivityBean>?) {
        // The banner card is hidden for a null or empty list, and the adapter gets an empty list
        // instead of null.
        viewBinding.cardViewBanner.setVisible(!list.isNullOrEmpty())
        mBannerAdapter.setBanners(list ?: arrayListOf())
    }

    /**
     * 报警点位
     */
    fun setRescueWarnClickListener(refreshRescueWarnData: (() -> Unit)) {
        viewBinding.clWarningLight.setOnClickWithTrigger {
            refreshRescueWarnData.invoke()
        }
    }

    /**
     * 报警列表
     */
    fun updateRescueWarn(autoPop: Boolean, list: List<CarTaskRescueWarnBean>?) {
        // Each update starts the cycle again at the first warning and keeps the list for
        // showNextRescueWarn and the "n/size" label.
        rescueWarnIndex = 1
        rescueWarnList = list
        viewBinding.clWarningLight.setVisible(!list.isNullOrEmpty())
        if (!list.isNullOrEmpty()) { // 至少有一个报警信息
            startWarningLightAnimation()
            viewBinding.tvWarningLightCount.text = list.size.toString()
            // With autoPop false, only the light and the count are shown; with autoPop true, the
            // first warning is also located and selected.
            if (!autoPop) return // 不需要弹出第一个
            val result = list[0]
            //自动定位到报警点位，并选中该点位
            locateMarkerByTaskNo(result.taskNo, result.lat, result.lon)
        }
    }

    /**
     * 启动报警灯动画
     */
    private fun startWarningLightAnimation() {
        // The old animation is stopped before the drawable is read again, so repeated updates do
        // not leave two animations running.
        warningLightAnimation?.stop()
        // The nullable cast accepts an empty image view but throws if the image holds a drawable
        // that is not an AnimationDrawable.
        warningLightAnimation = viewBinding.ivWarningLight.drawable as AnimationDrawable?
        warningLightAnimation?.start()
    }

    /**
     * 显示车辆信息弹窗
     */
    fun showParkingDetail(bean: CarTaskParkingDetailBean?) {
        // Any countdown from an earlier selection is stopped first, so only one timer chain runs
        // after showRescueMarkerPop posts again.
        stopTimer()
        viewBinding.clDetail.setVisible(bean != null)

        // With no data, the sheet is hidden and a tip is shown, and the stored details are left as
        // they were.
        if (bean == null) {
            mBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            showTips("网点数据异常")
            return
        }

        if (mBottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
            mBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        // Both renderers always run and each returns early on null. When both parts are present,
        // the send-car one runs last, so its views, labels and grab tag win.
        showRescueCarDetailView(bean.rescueDetail)
        showSendCarDetail(bean.deliveryDetail)
    }

    /**
     * The camera moves to the point even when no matching marker is found; the match is made on
     * the parking's deliveryOrRecuseId against taskNo.
     */
    private fun locateMarkerByTaskNo(taskNo: String?, lat: Double, lon: Double) {
        selectedTaskNo = taskNo
        val latLng = LatLng(lat, lon)
        mapManager?.moveCamera(latLng)
        val marker = markers?.firstOrNull {
            val data =
                (it.`object` as Bundle).getParcelable<CarTaskMapParkingBean>("markerInfo")
            data?.deliveryOrRecuseId == taskNo
        }
        if (marker == null) {
            showTips("未找到相应数据，请刷新地图后重试！")
        } else {
            onMarkerSelected(marker)
        }
    }

    private fun showSendCarDetail(detail: CarTaskParkingDetailBean.SendCarDetail?) {
        sendCarDetail = detail
        //送车上门
        if (detail == null) {
            StringTracker.track("送车上门数据为空")
            return
        }

        viewBinding.run {
            this.groupRescueAddress.setVisible(false)
            this.flCartaskRescueInfo.setVisible(false)
            this.tvNextCarRescue.setVisible(false)
            this.flCartaskSendcarInfo.setVisible(true)
        }

        viewBinding.btnGrab.run {
            // The grab button is disabled for status 1, and the same status also hides the
            // customer's esim line.
            tag = false to (detail.deliveryOrderNo ?: "")
            isEnabled = detail.status != 1
        }

        viewBinding.run {
            this.tvParkingType.setTypeText(getString(R.string.work_cartask_sendcar))
            this.tvParkingName.text = detail.parkingName
            this.viewCartaskSendcarInfo.tvCarType.text = detail.carTypeName //车型
            this.viewCartaskSendcarInfo.tvDistance.text = ("距我${formatDistance(detail.distance)}") //距离
            this.viewCartaskSendcarInfo.tvUserPhone.text = "客户**${detail.esim.orEmpty()}" //esim
            this.viewCartaskSendcarInfo.tvUserPhone.setVisible(!detail.esim.isNullOrEmpty() && detail.status != 1) //esim
            // If the formatted time contains "-", it already has a date and only gets a deadline
            // suffix. For example, "14:30" becomes "今日14:30前送达". Locked orders also get the unlock
            // time added.
            var time = DateUtils.formatSmartTime(detail.arriveEndTime)
            time = if (time.contains("-")) {
                "${time}前送达"
            } else {
                "今日${time}前送达"
            }
            if (detail.status == CarTaskParkingDetailBean.SendCarDetail.STATUS_LOCKED) {
                //已锁定
                time = "$time  ${DateUtils.formatSmartTime(detail.unlockTime)}可抢单"
            }

            this.viewCartaskSendcarInfo.tvTime.text = time
            this.viewCartaskSendcarInfo.tvWorkInfo.setText(R.string.work_cartask_sendcar)
            // The total shown is workPoint plus cleanWorkPoint; the clean part is passed
            // separately so it can be shown on its own.
            this.viewCartaskSendcarInfo.tvWorkInfo.showUserReserveWorkPointsDesc(
                detail.workPoint + detail.cleanWorkPoint,
                detail.cleanWorkPoint
            )
            this.tvWorkRewardDesc.setRewardDesc(detail.awardAmount)
        }
    }


    /**
     * 救援信息
     */
    private fun showRescueCarDetailView(detail: CarTaskParkingDetailBean.RescueDetail?) {
        rescueDetail = detail
        if (detail == null) {
            StringTracker.track("救援数据为空")
            return
        }
        viewBinding.run {
            this.groupRescueAddress.setVisible(true)
            this.flCartaskRescueInfo.setVisible(true)
            this.flCartaskSendcarInfo.setVisible(false)
        }

        // The parking name is filled in later, when the address lookup returns, while tvAddress
        // gets the short name straight away.
        GeocodeHelper.reverseGeocode(
            context = context,
            lat = detail.lat,
            lon = detail.lon
        ) {
            viewBinding.tvParkingName.text = it
        }


        viewBinding.run {
            // A rescue grab can always be clicked; its tag carries the carId that setGrabListener
            // passes on.
            this.btnGrab.tag = true to detail.carId
            this.btnGrab.isEnabled = true
            this.tvParkingType.setTypeText(getString(R.string.work_cartask_rescue))
            this.tvAddress.text = detail.parkingName //短地址

            this.viewCartaskRescueInfo.tvCarRescueInfo.setVisible(detail.showDetail == 1)
            this.viewCartaskRescueInfo.tvPlateNum.text = detail.plateNum // 车牌
            this.viewCartaskRescueInfo.tvCarType.text = detail.carTypeName //车型
            this.viewCartaskRescueInfo.tvDeviceInfo.text = "${detail.onLineName}·${detail.stopReason}"
            this.viewCartaskRescueInfo.tvDeviceInfo.setCarDeviceStatusColor(detail.onLineName)
            this.viewCartaskRescueInfo.tvCarInfo.text =
                "${detail.power}·续航${detail.remainMileage}·停车${detail.parkingTimeDesc}·电瓶${detail.voltageDesc}"
            this.viewCartaskRescueInfo.tvCarRescueDesc.text = detail.taskTypeDesc // 任务类型
            //评分

            if (detail.score != null && detail.score != 0.0) {
                viewBinding.viewCartaskRescueInfo.tvRescueWorkInfo.visibility = View.VISIBLE
                viewBinding.viewCartaskRescueInfo.tvRescueWorkInfo.setText(R.string.work_cartask_rescue)
                viewBinding.viewCartaskRescueInfo.tvRescueWorkInfo.showWorkPointsDesc(detail.score.toString())
            } else {
                viewBinding.viewCartaskRescueInfo.tvRescueWorkInfo.visibility = View.GONE
            }

            viewBinding.tvWorkRewardDesc.setRewardDesc(detail.awardAmount)
            val warnList = rescueWarnList
            //下一单
            if (!warnList.isNullOrEmpty() && warnList.size != 1) {
                this.tvNextCarRescue.text = "下一单$rescueWarnIndex/${warnList.size}"
                this.tvNextCarRescue.visibility = View.VISIBLE
            } else {
                this.tvNextCarRescue.visibility = View.GONE
            }

            showRescueMarkerPop(detail.createTime)
        }

    }

    /**
     * Does nothing unless a marker is selected. The first tick is posted one second later, and the
     * info window hands back the TextView that timerRunnable updates.
     */
    private fun showRescueMarkerPop(createTime: Long) {
        selectedMarker?.let { marker ->
            mTimerHandler.postDelayed(timerRunnable, 1000)
            mapManager?.showInfoWindow(
                context = context,
                marker = marker,
                time = createTime,
                callback = { view ->
                    countdownView = view
                }
            )
        }
    }


    /**
     * Every second it formats the Long stored in the countdown view's tag as elapsed time and
     * posts itself again; it keeps running until stopTimer, even when the tag is missing.
     */
    private val timerRunnable = object : Runnable {
        override fun run() {
            val view = countdownView
            val tag = view?.tag
            if (tag is Long) {
                countdownView?.text = DateUtils.formatElapsed(tag.toString().toLong())
            }
            mTimerHandler.postDelayed(this, 1000)
        }
    }

    private fun navigateToParking() {
        // Needs both a user location and a selected parking. Mode 0 is used when isWithinDistance
        // passes and 1 otherwise, the same check used to pick the route type.
        if (userLatLng == null || selectedParking == null) return
        val parkingLoc = LatLng(selectedParking!!.lat, selectedParking!!.lon)
        val withinDistance = mapManager?.isWithinDistance(userLatLng!!, parkingLoc) ?: false
        mNavigationDialog.setDestination(
            userLatLng!!,
            if (withinDistance) 0 else 1,
            "目的地",
            parkingLoc
        )
        mNavigationDialog.show()
    }

    private fun stopTimer() {
        mTimerHandler.removeCallbacks(timerRunnable)
    }

    /**
     * Also removes the marker from the map and clears selectedParking, which clearSelection alone
     * keeps.
     */
    fun removeSelectedMarker() {
        selectedMarker?.remove()
        selectedMarker = null
        selectedTaskNo = null
        selectedParking = null
        clearSelection()
    }


    /**
     * 设置特殊订单按钮是否显示
     */
    fun setSpecialOrderVisible(visible: Boolean?) {
        // A null value counts as hidden.
        showRightButton(R.string.work_cartask_special_order, visible?:false) {
            openCrowdsourceSpecialOrder()
        }
    }

    private fun initBanner() {
        val banner = viewBinding.bannerView
        banner.setAdapter(mBannerAdapter)
        val list = mBannerAdapter.getBanners()
        // Clicks past the end of the list, and entries without activityDetailUrl, do nothing.
        banner.setOnBannerClickListener(object : BannerView.OnBannerClickListener {
            override fun onBannerClick(position: Int) {
                if (position >= list.size) {
                    return
                }

                val url = list[position].activityDetailUrl
                if (url != null) {
                    openWebView(url)
                    return
                }

            }
        })
    }

    /**
     * 切换到下一个报警点位
     */
    private fun showNextRescueWarn() {
        // Moves forward and wraps around; with three warnings the position goes 1→2→3→1. It is
        // only reached from tvNextCarRescue, which is shown only when the list has at least two
        // entries.
        val listSize = rescueWarnList?.size ?: 0
        if (rescueWarnIndex < listSize) {
            rescueWarnIndex++
        } else {
            rescueWarnIndex = 1
        }

        rescueWarnList?.get(rescueWarnIndex - 1)?.let {
            locateMarkerByTaskNo(it.taskNo, it.lat, it.lon)
        }
    }

    private fun openWebView(url: String) {
        // The cast requires the screen to be CarTaskMapActivity. The token is added with "&", so
        // the URL is expected to already have a query string.
        val activity = rootView.context as CarTaskMapActivity
        val params = arrayOf(
            Pair(
                "h5Url",
                url + "&token=" + AppPreferences.instance.token
            )
        )
        val intent = Intent(activity, WebViewActivity::class.java)
        val bundle = Bundle()
        for (param in params) {
            bundle.putValue(param.first, param.second)
        }
        intent.putExtras(bundle)
        activity.startActivity(intent)
    }

    private fun initBottomSheet() {
        // Hiding must be allowed so that clearSelection and an empty detail can set STATE_HIDDEN.
        mBottomSheetBehavior.isHideable = true  // 启用隐藏功能
        mBottomSheetBehavior.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Any drag is snapped back to expanded, so the user cannot move the sheet; only
                // code hides it.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    //不允许手动控制sheet
                    mBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    return
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })
        mBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN //默认隐藏
    }

    /**
     * Only confirmations are handled. Index 33 grabs the send-car order by its delivery number,
     * and index 34 (expired) just closes the dialog.
     */
    override fun commonTipDialogCallback(confirm: Boolean, index: Int) {
        if (!confirm) return
        if (index == 33) {
            grabListener?.invoke(false, sendCarDetail?.deliveryOrderNo ?: "")
        } else if (index == 34) {
            mCommonTipDialog.dismissSafely()
        }
    }

    companion object {}


}
