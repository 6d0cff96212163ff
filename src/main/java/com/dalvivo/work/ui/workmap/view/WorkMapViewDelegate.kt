/*
 * Drives a work-order map screen: it shows parking points as map markers, a bottom sheet with the
 * tasks of the selected parking point, a second sheet of recommended tasks, scan dialogs, a
 * company filter and a search jump. The host registers callbacks through the set... methods, and
 * the delegate calls them when the camera moves far enough, on refresh, on marker clicks and on
 * filter changes. The host then pushes results back through showParkingList, showParkingDetail,
 * showSearchResult and updateWorkListView. State is shared across these paths: cameraCenter,
 * userLocation, targetParkingId and the shared mBaseHandler, which carries both the delayed scan
 * start and the recommend timeout loop. The scan callbacks must be set before any scan dialog is
 * first touched, and setCameraChangeListener only takes effect after initView has built mapHelper.
 */
package com.dalvivo.work.ui.workmap.view

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.dp2px
import com.dalvivo.base.ext.setKeywordColor
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.newcommon.util.putValue
import com.dalvivo.newcommon.util.setVisible
import com.dalvivo.work.R
import com.dalvivo.work.adapter.RecommendAdapter
import com.dalvivo.work.adapter.WorkMapAdapter
import com.dalvivo.work.base.TitleBarDelegate
import com.dalvivo.work.databinding.ActivityWorkMapBinding
import com.dalvivo.work.map.MapController
import com.dalvivo.work.marker.cache.MarkerBitmapCache
import com.dalvivo.work.marker.cache.MarkerKey
import com.dalvivo.work.marker.extension.setMarkerInfo
import com.dalvivo.work.route.RoutePlanner
import com.dalvivo.work.map.util.MarkerAnimations
import com.dalvivo.work.map.util.RotationAnimator
import com.dalvivo.work.map.util.WorkScanner
import com.dalvivo.work.marker.view.MarkerViewFactory
import com.dalvivo.work.ui.event.GrabWorkProvider
import com.dalvivo.work.ui.event.GrabWorkState
import com.dalvivo.work.ui.main.model.CompanyWorkFilterBean
import com.dalvivo.work.ui.main.model.WorkBean
import com.dalvivo.work.ui.shuttleTemplate.view.ShuttleTemplateActivity
import com.dalvivo.work.ui.workmap.bean.CarParkingBean
import com.dalvivo.work.ui.workmap.bean.WorkMapParkingBean
import com.dalvivo.work.ui.workmap.bean.WorkMapParkingDetailBean
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateParamsBean
import com.dalvivo.work.ui.worktemplate.view.WorkTemplateActivity
import com.dalvivo.work.widget.dialog.CompanyWorkFilterDialog
import com.dalvivo.work.widget.dialog.WorkScanDialog
import com.dalvivo.work.widget.dialog.WorkScanRetryDialog
import com.dalvivo.work.widget.dialog.navi.NavigationDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.fenviren.dj.dalvivo.CarTaskContextUtils
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Works on the screen's view binding through TitleBarDelegate. The host supplies behaviour through
 * the set... methods and receives user actions back through them, while data is delivered to the
 * show..., update... and apply... methods.
 */
@Suppress("DuplicatedCode")
class WorkMapViewDelegate : TitleBarDelegate<ActivityWorkMapBinding>() {

    //网点任务列表
    private val mWorkMapAdapter by lazy(LazyThreadSafetyMode.NONE) { WorkMapAdapter(null) }

    //推荐任务列表
    private val mRecommendAdapter by lazy(LazyThreadSafetyMode.NONE) { RecommendAdapter(null) }

    //网点任务列表布局
    private val mBottomSheetBehavior by lazy(LazyThreadSafetyMode.NONE) {
        // BottomSheetBehavior.from throws unless workListLayout's layout params carry a
        // BottomSheetBehavior, so the layout must declare one. It is first resolved in
        // setupBottomSheet.
        BottomSheetBehavior.from(getViewBinding().workListLayout)
    }

    //推荐任务列表布局
    private val mBottomSheetRecommendBehavior by lazy(LazyThreadSafetyMode.NONE) {
        BottomSheetBehavior.from(getViewBinding().csRecyclerViewRecommend)
    }

    private val mNavigationDialog by lazy(LazyThreadSafetyMode.NONE) {
        NavigationDialog(getRootView().context as Activity)
    }

    //扫描工单对话框
    private val mWorkScanDialog by lazy(LazyThreadSafetyMode.NONE) {
        // Resolved on first access and reads both callbacks with !!, so setWorkScanCallback and
        // setWorkCancelCallback must run before showWorkScanDialog first shows it;
        // otherwise the lazy init throws.
        WorkScanDialog(getRootView().context as Activity, scanCallback!!, workCancelCallback!!)
    }

    //扫描重试对话框
    private val mWorkScanRetryDialog by lazy(LazyThreadSafetyMode.NONE) {
        // Reads scanRetryCallback with !!, so setWorkScanRetryCallback must run before
        // checkRecommendTimeout first shows this dialog. The callback value is captured once, when
        // the dialog is built.
        WorkScanRetryDialog(getRootView().context as Activity, scanRetryCallback!!)
    }

    /**
     * Handed to WorkScanDialog only when that lazy dialog is built, so assigning a new value after
     * the dialog exists does not reach the dialog.
     */
    private var workCancelCallback: (() -> Unit)? = null

    /**
     * Captured by mWorkScanRetryDialog at construction, the same way as workCancelCallback.
     */
    private var scanRetryCallback: (() -> Unit)? = null

    //扫描按钮点击
    private var scanClickCallback: ((isSelected: Boolean) -> Unit)? = null

    //取消推荐订单
    private var cancelRecommendCallback: (() -> Unit)? = null

    //地图请求数据回调
    private var mapLoadCallback: ((LatLng) -> Unit)? = null

    //网点详情
    private var parkingDetail: WorkMapParkingDetailBean? = null

    //工单扫描
    private var workScanner: WorkScanner? = null

    //搜索后需要选中的网点编号
    private var targetParkingId: String? = null

    //待选中的网点marker
    private var pendingMarker: Deferred<Marker?>? = null

    //筛选条件为空时的加载回调
    private var refreshCallback: (() -> Unit)? = null

    //筛选条件
    private var companyWorkFilter: CompanyWorkFilterBean? = null

    //筛选对话框
    private var filterDialog: CompanyWorkFilterDialog? = null

    //头部滑动提示动画
    private var slideAnimation: AnimationDrawable? = null

    //地图相关
    private var mapHelper: MapController? = null
    /**
     * Set to true by updateLocationMarker on the first fix, when there is no camera center yet,
     * and cleared by showParkingList. While it is true, camera moves are not passed to the host's
     * camera-change callback.
     */
    private var firstLocation = false
    /**
     * Latest fix from updateLocationMarker. It is the preferred route start in
     * onParkingMarkerClick, the scanner origin in startWorkScan and the navigation start in
     * showNavigation.
     */
    private var userLocation: LatLng? = null
    private var lastLocation: LatLng? = null //上一次的定位点位置
    /**
     * Reference point for the camera move threshold, the refresh button and filter reloads. It is
     * seeded by the first fix and then replaced only when a move reaches cameraMoveThreshold.
     */
    private var cameraCenter: LatLng? = null //相机中心点 或 停车网点目标点
    /**
     * Replaced on every marker click after the previous routes are cleared. It is cleared again in
     * release.
     */
    private var routeOverlay: RoutePlanner? = null //路线规划
    /**
     * Compared by reference in onParkingMarkerClick, so a second click on the same marker skips
     * route planning.
     */
    private var selectedMarker: Marker? = null       //当前选中的marker
    private var parkingClickCallback: ((WorkMapParkingBean?) -> Unit)? = null
    private var scanCallback: (() -> Unit)? = null
    /**
     * Distance in metres, since it is compared with AMapUtils.calculateLineDistance. It starts at
     * 3000 and is replaced by the first parking's slideDistance in showParkingList.
     */
    private var cameraMoveThreshold: Int = 3000 //相机移动阈值

    /**
     * Builds mapHelper before initListener runs, because the marker click listener is registered
     * through mapHelper?. If the order were reversed, the listener would be skipped without any
     * error.
     */
    override fun initView() {
        super.initView()
        val map = getMapView().map
        mapHelper = MapController(map)    //获取地图辅助类
        initListener()

        bindTitleBinding(getViewBinding().titleBar)
        setTitle(R.string.work_work_map)
        setBackClickListener(getRootView().context as AppCompatActivity) { false }//默认后退

        setupHeaderSlideAnimation()  //初始化头部滑动动画
        setupBottomSheet()       //初始化可滑动列表
        setupRecommendBottomSheet()   //初始化推荐列表
        setupWorkMapRecycler()  //初始化地图任务列表
        setupRecommendRecycler()  //初始化推荐任务列表
        // Puts the header into location mode, with a 90 dp peek, and shows the saved address.
        updateLocationAddress()   //初始化定位地址

        // The filter button and the crowdsource search button appear only when the bindCompany
        // preference is set.
        getViewBinding().ivMapFilter.setVisible(AppPreferences.instance.bindCompany)
        getViewBinding().tvSearchCarParking.setVisible(AppPreferences.instance.bindCompany)
    }

    /**
     * Stops the scanner, animations, routes and map helper, then dismisses the dialogs.
     */
    override fun release() {
        super.release()
        stopWorkScan()
        slideAnimation?.stop()
        slideAnimation = null
        routeOverlay?.clearRoutes()
        routeOverlay = null
        mapHelper?.release()
        mapHelper = null
        RotationAnimator.stopRotation()
        mNavigationDialog.dismissSafely()
        filterDialog?.dismissSafely()
        // Passing null removes every callback and message on the shared handler, including a
        // pending startWorkScan and the recommend timeout loop.
        mBaseHandler.removeCallbacksAndMessages(null)
        // Cancelling the deferred makes the await in addParkingMarkers throw, so the launch block
        // ends without selecting a target marker.
        pendingMarker?.cancel()
    }

    override fun initListener() {
        super.initListener()
        //地图覆盖物点击
        mapHelper?.setMarkerClickListener { onParkingMarkerClick(it) }

        getViewBinding().headerView.tvNav.setOnClickWithTrigger {
            showNavigation()
        }
        // Passes the scan button's current selected state to the host. The button's state changes
        // only through setScanSelected.
        getViewBinding().ivMapScan.setOnClickWithTrigger { view ->
            scanClickCallback?.invoke(view.isSelected)
        }
        getViewBinding().tvSearchCarParking.setOnClickWithTrigger {
            launchCrowdsourceTask()
        }
        // When a filter bean is known, the dialog opens directly. Otherwise refreshCallback runs
        // instead; once applyFilter stores a filter, later clicks open the dialog.
        getViewBinding().ivMapFilter.setOnClickWithTrigger {
            if (companyWorkFilter != null) {
                showCompanyWorkFilterDialog()
            } else {
                refreshCallback?.invoke()
            }
        }
        mRecommendAdapter.setOnItemClickListener { adapter, _, position ->
            if (position >= adapter.data.size) {
                return@setOnItemClickListener
            }
            val workInfoList = adapter.data[position] as WorkBean.WorkInfoList
            // Recommended items also pass recommendType, which the map list's items at the later
            // click handler do not.
            val params = WorkTemplateParamsBean(
                carId = workInfoList.carId,
                taskNo = workInfoList.taskNo,
                recommendType = workInfoList.recommendType,
            )
            startWorkTemplate(params)
        }
        mRecommendAdapter.setOnItemChildClickListener { adapter, _, position ->
            if (position >= adapter.data.size) {
                return@setOnItemChildClickListener
            }
            //预约订单
            val workInfoList = adapter.data[position] as WorkBean.WorkInfoList
            // The recommended-list reservation adds recommendType and pickType 1 to the four keys
            // that the map list sends.
            subscribeReservation(
                "taskNo" to workInfoList.taskNo,
                "carId" to workInfoList.carId,
                "limitTrafficCar" to workInfoList.limitTrafficCar,
                "recommendType" to workInfoList.recommendType,
                "pickType" to 1,
                "businessType" to workInfoList.childTaskType,
            )
        }
        mWorkMapAdapter.setOnItemClickListener { adapter, _, position ->
            if (position >= adapter.data.size) {
                return@setOnItemClickListener
            }
            val workInfoList = adapter.data[position] as WorkBean.WorkInfoList
            val params = WorkTemplateParamsBean(
                carId = workInfoList.carId,
                taskNo = workInfoList.taskNo,
            )
            startWorkTemplate(params)
        }
        mWorkMapAdapter.setOnItemChildClickListener { adapter, _, position ->
            if (position >= adapter.data.size) {
                return@setOnItemChildClickListener
            }
            //预约订单
            val workInfoList = adapter.data[position] as WorkBean.WorkInfoList
            subscribeReservation(
                "taskNo" to workInfoList.taskNo,
                "carId" to workInfoList.carId,
                "limitTrafficCar" to workInfoList.limitTrafficCar,
                "businessType" to workInfoList.childTaskType,
            )
        }
    }

    //设置取消的响应事件
    fun setWorkCancelCallback(workCancel: () -> Unit) {
        this.workCancelCallback = workCancel
    }

    //设置扫描的响应事件
    fun setWorkScanCallback(workScan: () -> Unit) {
        this.scanCallback = workScan
    }

    //设置扫描重试的响应事件
    fun setWorkScanRetryCallback(workScanRetry: () -> Unit) {
        this.scanRetryCallback = workScanRetry
    }

    //设置定位
    fun setLocationClickListener(location: () -> Unit) {
        // Clears the parking task list and returns the header to location mode before the host's
        // location action runs.
        getViewBinding().mapLocationImage.setOnClickWithTrigger {
            mWorkMapAdapter.replaceData(mutableListOf())
            updateLocationAddress()
            location()
        }
    }

    //设置地图拖拽监听
    fun setCameraChangeListener(cameraChange: (LatLng) -> Unit) {
        mapHelper?.setCameraChangeListener {
            if (!firstLocation) {
                // Distance is measured from cameraCenter, not from the previous camera position,
                // so small drags add up. With a 3000 m threshold, three 1200 m drags in one
                // direction reach 3600 m and trigger on the third drag. cameraCenter then moves to
                // that point.
                val distance = AMapUtils.calculateLineDistance(cameraCenter, it)
                if (distance >= cameraMoveThreshold) {
                    cameraCenter = it
                    cameraChange(it)
                }
            }
        }
    }

    //设置工作扫描响应事件
    fun setScanClickListener(ivWorkScanClick: (isSelected: Boolean) -> Unit) {
        this.scanClickCallback = ivWorkScanClick
    }

    //设置停车点点击响应事件
    fun setParkingClickListener(parkingClick: (WorkMapParkingBean?) -> Unit) {
        this.parkingClickCallback = parkingClick
    }

    //设置刷新
    fun setRefreshListener(refreshData: (LatLng) -> Unit) {
        // Uses cameraCenter, which can trail the visible camera by up to cameraMoveThreshold.
        // Nothing happens before the first location fix.
        getViewBinding().ivMapRefresh.setOnClickWithTrigger {
            cameraCenter?.let {
                refreshData(it)
            }
        }
    }

    //设置取消推荐单结果
    fun setCancelRecommendCallback(cancelRecommend: () -> Unit) {
        this.cancelRecommendCallback = cancelRecommend
    }

    //展示推荐订单数据
    fun updateWorkListView(orderList: List<WorkBean.WorkInfoList>?) {
        // toMutableList gives the adapter its own list copy. A null list stays null.
        showRecommendList(orderList?.toMutableList())
    }

    private fun launchCrowdsourceTask() {
        // Opens the search screen with source "crowdsource" and request code 101 for the activity
        // result.
        CarTaskContextUtils.openSearch(
            Bundle().apply {
                putString("searchSource", "crowdsource")
            },
            getRootView().context as Activity, 101
        )
    }

    private fun updateLocationAddress() {
        updateHeaderMode(90)
        getViewBinding().headerView.tvLocationAddress.text = AppPreferences.instance.address
    }

    private fun setupHeaderSlideAnimation() {
        getViewBinding().headerSlideImage.apply {
            setImageResource(R.drawable.anim_work_map_header_slide)
            // The cast requires the drawable resource to be an animation list; another drawable
            // type would throw ClassCastException.
            slideAnimation = drawable as AnimationDrawable
        }
    }

    private fun setupRecommendRecycler() {
        getViewBinding().recommendRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@WorkMapViewDelegate.getRootView().context as Activity)
            // Binding the adapter to its RecyclerView lets showRecommendList look up item views by
            // position through the adapter.
            mRecommendAdapter.bindToRecyclerView(getViewBinding().recommendRecyclerView)
            adapter = mRecommendAdapter
        }
    }

    private fun setupRecommendBottomSheet() {
        mBottomSheetRecommendBehavior.apply {
            // Not hideable, so the sheet can collapse only down to its peek height.
            isHideable = false
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) = Unit
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // At a slide offset of 0.4 or more, the header shows the down arrow and the
                    // matching title; below 0.4 it shows the up variants.
                    updateHeaderSlide(slideOffset)
                }
            })
        }
    }

    private fun setupWorkMapRecycler() {
        getViewBinding().workRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@WorkMapViewDelegate.getRootView().context as Activity)
            adapter = mWorkMapAdapter
        }
    }

    private fun setupBottomSheet() {
        mBottomSheetBehavior.apply {
            isHideable = false
            // 90 dp matches the location-mode peek set by updateHeaderMode(90).
            setPeekHeight(getContext().dp2px(90), true)
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) = Unit
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    updateSlideAnimation(slideOffset)
                }
            })
        }
    }

    /**
     * Returns the task sheet to location mode, hides the slide hint and empties the parking task
     * list.
     */
    private fun resetWorkList() {
        updateHeaderMode(90)
        updateSlideAnimation(0f)
        mWorkMapAdapter.replaceData(mutableListOf())
    }

    private fun showCompanyWorkFilterDialog() {
        // Built once and reused. On confirm, it stores the chosen filter, updates the icon, drops
        // any pending search target, clears the list and reloads around cameraCenter.
        if (filterDialog == null) {
            filterDialog =
                CompanyWorkFilterDialog(getRootView().context as Activity) { region ->
                    this.companyWorkFilter = region
                    updateFilterIcon(region)
                    this.targetParkingId = null
                    resetWorkList()
                    dispatchLocation(cameraCenter)
                }
        }
        filterDialog?.show()
        // Applied after show on every opening, so the dialog reflects the filter that is currently
        // stored.
        filterDialog?.setFilter(companyWorkFilter)
    }

    //网点停车网点业务点击
    private fun onParkingMarkerClick(marker: Marker) {
        // 1. 提取 marker 数据
        val bundle = marker.`object` as Bundle
        val parking = bundle.getParcelable<WorkMapParkingBean>("markerInfo")
        // The host is told about the parking even on a repeat click or when the bundle holds no
        // parking; only route planning is skipped in those cases.
        parkingClickCallback?.invoke(parking)

        // 2. 避免重复点击
        if (selectedMarker == marker || parking == null) return
        selectedMarker = marker

        // 3. 清除之前的路线
        routeOverlay?.clearRoutes()

        // 4. 计算起点和终点
        val endLat = LatLng(parking.entranceLatitude ?: parking.lat, parking.entranceLongitude ?: parking.lon)
        // The start point is the user fix, then the camera center, and (0,0) only when neither
        // exists yet.
        val startLat = userLocation ?: cameraCenter ?: LatLng(0.0, 0.0)

        mapHelper?.let { helper ->
            // 5. 判断起点终点距离
            val isFreeRoute = helper.isWithinDistance(startLat, endLat)

            // 6. 创建路线规划监听
            routeOverlay = helper.createRouteListener(
                getRootView().context as Activity,
                isFreeRoute,
                false
            )

            // 7. 发起路线搜索
            val (fromPoint, toPoint) = helper.toLatLonPoints(startLat, endLat)
            helper.searchRoute(
                getRootView().context as Activity,
                routeOverlay!!,
                fromPoint,
                toPoint,
                isFreeRoute
            )
        }
    }

    /**
     * Runs 100 ms later on the shared handler, so cancelPendingCallbacks, hideWorkListView and
     * release can drop it before it starts. One scanner is reused, and any running scan is
     * cancelled before restarting from the userLocation current at that moment.
     */
    fun startWorkScan() {
        // 重置扫描状态
        mBaseHandler.postDelayed({
            if (workScanner == null) {
                workScanner = WorkScanner()
            }
            workScanner?.cancel()
            workScanner?.start(userLocation, getMapView().map)
        }, 100)
    }

    fun stopMapRefreshAnimation() {
        RotationAnimator.stopRotation()
    }

    fun stopWorkScan() {
        workScanner?.cancel()
    }

    fun getMapView(): MapView {
        return getViewBinding().mapView
    }

    /**
     * Navigation needs both a location fix and a loaded parking detail; if either is missing, the
     * click does nothing. tips is 0 when the target is within the helper's distance and 1
     * otherwise.
     */
    private fun showNavigation() {
        val location = userLocation
        val detail = parkingDetail
        if (location != null && detail != null) {
            val endLatLng = LatLng(detail.elat, detail.elon)
            val free = mapHelper?.isWithinDistance(location, endLatLng) ?: false
            val tips = if (free) 0 else 1
            mNavigationDialog.apply {
                setDestination(location, tips, detail.parkingName, endLatLng)
                show()
            }
        }
    }

    private fun expandBottomSheet() {
        val state = mBottomSheetBehavior.state
        if (state != BottomSheetBehavior.STATE_EXPANDED) {
            mBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Shown only when the workScan preference is on. The first call builds the lazy dialog, so the
     * scan callbacks must already be set.
     */
    fun showWorkScanDialog() {
        if (AppPreferences.instance.workScan) {
            mWorkScanDialog.show()
        }
    }

    fun hideWorkScanDialog() {
        // Touching the lazy dialog here also builds it if it was never shown, which carries the
        // same callback precondition.
        mWorkScanDialog.dismiss()
    }

    /**
     * 出错后复位扫描：停止扫描和刷新动画，扫描按钮恢复未选中
     */
    fun resetScanState() {
        stopWorkScan()
        stopMapRefreshAnimation()
        setScanSelected(false)
    }

    /**
     * 清理所有待执行的回调
     */
    fun cancelPendingCallbacks() {
        // This is the same handler used for the delayed scan start and the recommend timeout loop,
        // so both stop here.
        mBaseHandler.removeCallbacksAndMessages(null)
    }

    /**
     * 隐藏推荐任务列表
     * 停止扫描状态切换
     */
    fun hideWorkListView() {
        val recommendContentGroup = getViewBinding().csRecyclerViewRecommend
        if (recommendContentGroup.visibility == View.VISIBLE) {
            recommendContentGroup.visibility = View.GONE
        }
        // 停止扫描状态切换
        mBaseHandler.removeCallbacksAndMessages(null)
        stopWorkScan()
        setScanSelected(false)
    }

    fun animateRotation() {
        RotationAnimator.startRotation(getViewBinding().ivMapRefresh)
    }

    //切换头部显示定位地址或网点信息，并更新折叠高度
    private fun updateHeaderMode(height: Int) {
        // The height is in dp. Exactly 90 shows the location group; any other value shows the
        // parking group. Callers pass 90 for location mode and 110 for parking mode.
        mBottomSheetBehavior.setPeekHeight(getContext().dp2px(height), true)
        if (height == 90) {
            getViewBinding().headerView.groupLocation.setVisible(true)
            getViewBinding().headerView.groupParking.setVisible(false)
        } else {
            getViewBinding().headerView.groupLocation.setVisible(false)
            getViewBinding().headerView.groupParking.setVisible(true)
        }
    }

    private fun showRecommendList(list: MutableList<WorkBean.WorkInfoList>?) {
        mRecommendAdapter.setNewData(list)
        getViewBinding().csRecyclerViewRecommend.visibility = View.VISIBLE
        val recyclerView = getViewBinding().recommendRecyclerView
        // Posted so the first item is laid out before it is measured. With no first item, 90 dp is
        // used instead. For example, a 300 px card plus a 120 px header gives a 420 px peek.
        recyclerView.post {
            //折叠高度为第一项高度加上头部高度
            val height = mRecommendAdapter.getViewByPosition(0, R.id.cv_group)?.height
                ?: recyclerView.context.dp2px(90)
            setRecommendPeekHeight(height + getViewBinding().csHeader.height)
        }
    }

    //展示停车数据
    fun showParkingList(list: List<WorkMapParkingBean>?) {
        // Clearing firstLocation lets camera moves reach the host again once a list has arrived.
        this.firstLocation = false
        stopMapRefreshAnimation()
        // Cancels any marker job still waiting before the map is cleared, so an older list cannot
        // add markers over the new one.
        pendingMarker?.cancel()
        mapHelper?.clearMap()
        // For a null or empty list, the map stays cleared and only a toast is shown.
        if (list.isNullOrEmpty()) {
            getContext().toast("附近暂无工单")
            return
        }
        // The move threshold comes from the first parking only; later items' slideDistance values
        // are not read.
        cameraMoveThreshold = list[0].slideDistance
        addParkingMarkers(list)
    }

    //展示停车网点
    fun showParkingDetail(parkingDetail0: WorkMapParkingDetailBean?) {
        this.parkingDetail = parkingDetail0
        // A null detail empties the list. The header texts are then set to null.
        mWorkMapAdapter.replaceData(parkingDetail0?.list ?: arrayListOf())
        with(getViewBinding().headerView) {
            tvParkingName.text = parkingDetail0?.parkingName
            tvParkingAddress.text = parkingDetail0?.parkingAddress
            // A missing count shows as 0. setKeywordColor colours the number inside the sentence.
            val surPlus = parkingDetail0?.surplusPlaceCount ?: 0
            val number = surPlus.toString()
            val string = "免费车位 ${number}个"
            tvParkingSpace.setKeywordColor(
                string, number,
                ContextCompat.getColor(getRootView().context as Activity, R.color.c14DB4D)
            )
        }
        // 110 switches the header to parking mode before the sheet is expanded.
        updateHeaderMode(110)
        expandBottomSheet()    //展开到数据列表
        val list = mWorkMapAdapter.data
        // Reads the adapter after replaceData. An offset of 0.5 is above the 0.4 cutoff, so the
        // hint animation starts; 0 hides it.
        if (list.isNotEmpty()) {
            updateSlideAnimation(0.5f)
        } else {
            updateSlideAnimation(0f)
        }
    }

    //展示搜索停车点数据
    fun showSearchResult(parking: CarParkingBean?, carIdOrParking: String, isShowTips: Boolean) {
        // Any earlier search target is dropped first, so even a null result leaves no stale target
        // behind.
        this.targetParkingId = null
        if (parking == null) {
            showTips("搜索数据异常！")
            return
        }
        // When isShowTips is true, the task screen opens straight away and the map is left
        // untouched.
        if (isShowTips) {
            navigateToCarTask(parking, carIdOrParking)
            return
        }
        resetWorkList()
        showCarParking(parking, carIdOrParking)
    }

    /**
     * Stores the filter passed in and opens the dialog preset to it.
     */
    fun applyFilter(lastFilter: CompanyWorkFilterBean?) {
        this.companyWorkFilter = lastFilter
        showCompanyWorkFilterDialog()
    }

    //设置地图加载数据回调
    fun setMapLoadListener(loadData: (LatLng) -> Unit) {
        this.mapLoadCallback = loadData
    }

    //设置筛选条件为空时的加载回调
    fun setRefreshCallback(loadData: () -> Unit) {
        this.refreshCallback = loadData
    }

    /**
     * The first fix seeds cameraCenter and sets firstLocation. Later fixes update only
     * userLocation and lastLocation.
     */
    fun updateLocationMarker(userLatLng: LatLng) {
        this.userLocation = userLatLng
        if (cameraCenter == null) {
            firstLocation = true
            cameraCenter = userLatLng
        }
        if (lastLocation != userLocation) {
            lastLocation = userLocation
        }
    }

    //每2秒检查一次推荐单是否超时
    fun setScanStartTime(startTime: Long) {
        // Posted on the shared handler, so cancelPendingCallbacks, hideWorkListView and release stop
        // this countdown together with any pending scan start.
        mBaseHandler.postDelayed({
            checkRecommendTimeout(startTime)
        }, 2000)
    }

    /**
     * Keeps reposting every 2 s until the recommend time has passed. Then it shows the retry
     * dialog and calls the host's cancel callback once.
     */
    private fun checkRecommendTimeout(startTime: Long) {
        // getTaskRecommend() is in seconds and the check repeats every 2 s. For example, with a
        // timeout of 30 the check reposts about 15 times, and the timeout is noticed up to 2 s
        // late.
        if (System.currentTimeMillis() - startTime < AppPreferences.getTaskRecommend() * 1000) {
            setScanStartTime(startTime)
        } else {
            mWorkScanRetryDialog.show()
            cancelRecommendCallback?.invoke()
        }
    }

    private fun updateHeaderSlide(slideOffset: Float) {
        val headerSlideRecommendImage = getViewBinding().ivHeaderSlideRecommend
        val headerTitleText = getViewBinding().tvHeaderTitle
        // Uses the same 0.4 cutoff as updateSlideAnimation.
        if (slideOffset >= 0.4f) {
            headerSlideRecommendImage.setImageResource(R.drawable.ic_arrow_down)
            headerTitleText.text = getContext().getString(R.string.work_recommend_task_down)
        } else {
            headerSlideRecommendImage.setImageResource(R.drawable.ic_arrow_up)
            headerTitleText.text = getContext().getString(R.string.work_recommend_task_up)
        }
    }

    private fun setRecommendPeekHeight(height: Int) {
        mBottomSheetRecommendBehavior.setPeekHeight(height, true)
    }

    //添加网点marker
    private fun addParkingMarkers(parkingList: List<WorkMapParkingBean>) {
        //循环添加所有网点
        val markers = ArrayList<MarkerOptions>()
        // Icons come from MarkerBitmapCache, keyed in getMarkerOptions.
        for (parking in parkingList) {
            markers.add(getMarkerOptions(parking))
        }
        // 主线程更新UI
        GlobalScope.launch(Dispatchers.Main, start = CoroutineStart.UNDISPATCHED) {
            // Markers are added on the main thread. The lazy start defers the work until await
            // below, so pendingMarker is assigned before the block runs and release or a newer
            // list can cancel it.
            pendingMarker = GlobalScope.async(Dispatchers.Main, start = CoroutineStart.LAZY) {
                //添加当前视图中的数据
                var marker: Marker? = null
                // The false argument keeps AMap from moving the camera to fit the new markers.
                val markerList = mapHelper?.getMap()?.addMarkers(markers, false)
                if (!markerList.isNullOrEmpty()) {
                    // Pairs markers with parkings by index, which relies on addMarkers returning
                    // them in input order.
                    parkingList.forEachIndexed { index, parking ->
                        val mapMarker = markerList[index]
                        mapMarker.setMarkerInfo(parking)
                        mapMarker.setInfoWindowEnable(false)
                        MarkerAnimations.playAnimation(mapMarker)   //添加动画
                        // If several parkings share the target id, the last match wins.
                        if (targetParkingId == parking.parkingId) {
                            marker = mapMarker
                        }
                    }
                }
                marker
            }
            val deferred = pendingMarker
            // Awaiting starts the lazy job. If the job was cancelled, await throws and the lines
            // below are skipped.
            val targetMarker = deferred?.await()
            // Runs only while a search target is pending. A found marker is selected and the
            // target cleared. When no marker matches, only a tip is shown and the target is kept,
            // so a later list can still match it.
            if (targetParkingId != null) {
                if (targetMarker != null) {
                    targetParkingId = null
                    //选中目标网点
                    onParkingMarkerClick(targetMarker)
                } else {
                    showTips("未查询到该网点！")
                }
            }
        }
    }

    /**
     * A null center shows a tip instead of calling the host's load callback.
     */
    private fun dispatchLocation(lng: LatLng?) {
        if (lng == null) {
            showTips("当前中心经纬度异常！")
            return
        }
        mapLoadCallback?.invoke(lng)
    }

    private fun subscribeReservation(vararg parameters: Pair<String, Any?>) {
        // Built from the pairs in order, so a repeated key keeps its last value.
        val arrayParameters = ArrayMap<String, Any?>()
        for ((key, value) in parameters) {
            arrayParameters[key] = value
        }
        val mGrabWorkProvider = GrabWorkProvider(getRootView().context as Activity)
        val result = mGrabWorkProvider.submitParams(arrayParameters)

        // The result is observed only when the workListenOpen preference is off and submitParams
        // returned something.
        if (!AppPreferences.instance.workListenOpen && result != null) {
            // The cast requires the host activity to be WorkMapActivity.
            val context = getRootView().context as WorkMapActivity
            result.observe(context) {
                when (it) {
                    is GrabWorkState.Error -> {
                        // Only an Error state with code 7001 acts here: it sends the bus message
                        // and finishes the activity. Every other state is ignored.
                        if (it.code == 7001) {
                            //预约成功通知
                            BusState.StringBusState("reserveApplySuccess").sendBusMsg()
                            finishActivity()
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    private fun showCarParking(parking: CarParkingBean, carId: String) {
        // The target is set before the camera moves, so the list loaded for that spot selects the
        // matching marker in addParkingMarkers.
        this.targetParkingId = carId
        // When parkingResult is null, the target is still set but the camera does not move.
        parking.parkingResult?.let {
            //移动地图到目标位置
            moveCameraTo(it.centerLat, it.centerLon)
        }
    }

    private fun moveCameraTo(lat: Double, lon: Double) {
        val centerLatLng = LatLng(lat, lon)
        val cameraPosition = getMapView().map.cameraPosition
        // Measured from the current camera target, not from cameraCenter.
        val distance = AMapUtils.calculateLineDistance(centerLatLng, cameraPosition?.target)
        //距离在3公里之内时重新加载数据
        if (distance <= MAX_SEARCH_DISTANCE) {
            mapHelper?.moveCamera(centerLatLng)
            dispatchLocation(centerLatLng)
        } else {
            mapHelper?.moveCamera(centerLatLng)
        }
    }

    private fun navigateToCarTask(parking: CarParkingBean, carId: String) {
        // A missing carResult or taskCode becomes 0, which opens WorkTemplateActivity.
        val taskCode = parking.carResult?.taskCode ?: 0
        val number = taskCode.toString()
        val params = WorkTemplateParamsBean(
            carId = carId,
            taskNo = parking.carResult?.taskNo,
            workNo = parking.carResult?.workNo,
            taskCode = number,
        )
        val context = getRootView().context as WorkMapActivity
        // Only taskCode 111 opens ShuttleTemplateActivity; every other code opens
        // WorkTemplateActivity.
        if (number == "111") {
            Intent(context, ShuttleTemplateActivity::class.java).apply {
                putExtras(Bundle().apply {
                    putValue("workTemplateParams", params)
                })
                context.startActivity(this)
            }
        } else {
            Intent(context, WorkTemplateActivity::class.java).apply {
                putExtras(Bundle().apply {
                    putValue("workTemplateParams", params)
                })
                context.startActivity(this)
            }
        }
    }

    private fun startWorkTemplate(params: WorkTemplateParamsBean) {
        // Requires the host activity to be WorkMapActivity. The params travel under the
        // "workTemplateParams" key.
        val context = getRootView().context as WorkMapActivity
        Intent(context, WorkTemplateActivity::class.java).apply {
            putExtras(Bundle().apply {
                putValue("workTemplateParams", params)
            })
            context.startActivity(this)
        }
    }

    private fun getMarkerOptions(parking: WorkMapParkingBean): MarkerOptions {
        // The cache key is built from taskNum and parkingUseType, so parkings that agree on both
        // share one key in MarkerBitmapCache.
        val markerKey = MarkerKey()
        markerKey.configure {
            setRow(parking.taskNum)
            setColumn(parking.parkingUseType)
        }
        val view = MarkerViewFactory(getRootView().context as Activity).createView(parking)
        val centerBitmap = MarkerBitmapCache.getInstance().getOrCreateBitmap(markerKey, view)
        return MarkerOptions().apply {
            position(LatLng(parking.lat, parking.lon))
            icon(centerBitmap)
            anchor(0f, 0.7878f)
            // zIndex 12 draws these markers above overlays with a lower z-index.
            zIndex(12f)
        }
    }

    private fun updateSlideAnimation(slideOffset: Float) {
        val headerSlideImage = getViewBinding().flHeaderSlide
        // At an offset of 0.4 or more, the hint frame is shown and animating; below 0.4 it is
        // hidden and stopped.
        headerSlideImage.setVisible(slideOffset >= 0.4f)
        if (slideOffset >= 0.4f) {
            slideAnimation?.start()
        } else {
            slideAnimation?.stop()
        }
    }

    fun setScanSelected(isSelected: Boolean) {
        getViewBinding().ivMapScan.isSelected = isSelected
    }

    //更新筛选图标
    private fun updateFilterIcon(region: CompanyWorkFilterBean) {
        // Counts the selected grids and task codes, treating null lists as 0. For example, one
        // selected grid and no selected codes gives 1, which shows the selected icon.
        val serviceValue = region.childGrids?.count { it.selected } ?: 0
        val types = region.taskCodes?.count { it.selected } ?: 0
        val drawable = if (serviceValue + types > 0) {
            R.drawable.ic_map_filter_selected
        } else {
            R.drawable.ic_map_filter_normal
        }
        getViewBinding().ivMapFilter.setImageResource(drawable)
    }

    companion object {
        //移动距离在此范围内时重新加载数据
        private const val MAX_SEARCH_DISTANCE = 3000
    }
}
