/*
 * Shows one car's details on a map and lets the user navigate to it or complete its task. initData
 * reads carId and taskNo from the intent and asks the view model to load details. The results come
 * back through startObserve, which turns loading, empty, error and loaded states into UI. initView
 * sets up the map and hides the main group first. The done button submits the task through
 * GrabWorkProvider and closes the screen once that state returns to Idle. releaseResources clears
 * markers, routes and the map, then dismisses the navigation dialog.
 */
package com.dalvivo.work.ui.car.detail.view

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.collection.ArrayMap
import androidx.constraintlayout.widget.Group
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.common.amap.MapHelper
import com.dalvivo.common.amap.route.RouteResultListener
import com.dalvivo.common.amap.helper.initLocation
import com.dalvivo.common.amap.helper.initLocationMarker
import com.dalvivo.common.amap.helper.initMapUISettings
import com.dalvivo.common.amap.helper.setAMapStyle
import com.dalvivo.common.base.activity.BaseMapMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.work.R
import com.dalvivo.work.ui.car.detail.viewmodel.CarDetailViewModel
import com.dalvivo.work.ui.event.GrabWorkProvider
import com.dalvivo.work.ui.event.GrabWorkState
import com.dalvivo.work.widget.dialog.navi.NavigationDialog

@Route(path = "/work/CarDetailActivity")
class CarDetailActivity : BaseMapMVVMActivity<CarDetailViewModel>() {

    /**
     * Set only when the intent has extras, so callers check isInitialized first. mTaskNo is set in
     * the same branch, so checking mCarId covers both.
     */
    private lateinit var mCarId: String
    private lateinit var mTaskNo: String
    var carInfo : String? = null
    /**
     * getInt and getBoolean give 0 and false for missing keys, so these are non-null whenever
     * extras exist.
     */
    var workStatusId : Int? = null
    var showPrice : Boolean? = null
    /**
     * Sent with the submit params, and no code in this class changes it from false.
     */
    var limitTrafficCar = false

    var currentLatLng: LatLng? = null

    var routeDesc: String? = null

    var targetLatLng: LatLng? = null
    var markerTitle: String? = null

    /*** marker 变量 * */
    var startMarker: Marker? = null
    var endMarker: Marker? = null

    internal var mOnRouteResultListener: RouteResultListener? = null

    override fun getViewModelClass(): Class<CarDetailViewModel> {
        return CarDetailViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()
        observe(viewModel?.state, this) {
            // States not listed here are ignored.
            when (it) {
                is CodeState -> {
                    showCodeState(it.value)
                }
                is EmptyState -> {
                    showEmptyState()
                }
                is ErrorInfo -> {
                    this.toast(it.message)
                }
                is CarDetailViewModel.CarDetailLoaded -> {
                    setCarInfo(it.detail)
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        initStatusBar(android.R.color.white)
        setupMapView()
        // Hidden during setup, before any car detail has loaded.
        findViewById<Group>(R.id.group_main).visibility = View.GONE
    }

    override fun initListener() {
        super.initListener()
        findViewById<CardView>(R.id.card_navigate).setOnClickWithTrigger {
            initOutNavData()
            mNavigationDialog.show()
        }
        findViewById<CardView>(R.id.card_location).setOnClickWithTrigger {
            mMapView.map.initLocation()
        }
        findViewById<AppCompatButton>(R.id.btn_done).setOnClickWithTrigger {
            observeTaskResult()
        }
        findViewById<AppCompatTextView>(R.id.tv_limit_line_desc).setOnClickWithTrigger {
            val bundle = Bundle().apply {
                putString("carInfo",carInfo)
            }
            RouterHelper.navigateWithContext("/work/CarLimitLineActivity", bundle)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_car_detail
    }

    override fun initData() {
        super.initData()
        val bundle = intent.extras
        if (bundle != null) {
            // orEmpty keeps a missing key from leaving the lateinit unset.
            mCarId = bundle.getString("carId").orEmpty()
            mTaskNo = bundle.getString("taskNo").orEmpty()
            workStatusId = bundle.getInt("workStatusId")
            showPrice = bundle.getBoolean("showPrice")
        }
        // Runs even without extras. fetchCarDetail then returns early.
        loadData()
    }

    private fun observeTaskResult() {
        if (!this::mCarId.isInitialized) {
            return
        }
        val params = ArrayMap<String, Any>().apply {
            put("taskNo", mTaskNo)
            put("carId", mCarId)
            put("limitTrafficCar", limitTrafficCar)
        }
        // submitParams may return null. Then nothing is observed and the screen stays open.
        val isSubmitted = GrabWorkProvider(this).submitParams(params)
        isSubmitted?.observe(this) {
            // Only a change to Idle closes the screen. Other states leave it open.
            if (it == GrabWorkState.Idle) {
                finish()
            }
        }
    }

    /**
     * NONE skips locking. The dialog is only touched from UI callbacks and releaseResources. If it
     * was never shown, dismissSafely in releaseResources creates it.
     */
    internal val mNavigationDialog: NavigationDialog by lazy(LazyThreadSafetyMode.NONE) {
        NavigationDialog(this)
    }

    override fun releaseResources() {
        // Markers and routes are removed before the map is cleared, and the base class releases
        // after that.
        MapHelper.removeMarker(startMarker)
        MapHelper.removeMarker(endMarker)
        mOnRouteResultListener?.clearRoutes()
        MapHelper.clearMap()

        super.releaseResources()
        mNavigationDialog.dismissSafely()
    }

    open fun loadData() {
        fetchCarDetail()
    }

    private fun fetchCarDetail() {
        if (!this::mCarId.isInitialized) {
            return
        }
        // The result arrives as CarDetailLoaded in startObserve.
        viewModel?.loadCarDetail(mCarId, mTaskNo)
    }

    /**
     * 初始化地图
     */
    private fun setupMapView() {
        val map = findViewById<MapView>(R.id.map_view)
        // Assigned before any map call, because later code such as the location card reads
        // mMapView.
        mMapView = map
        val aMap = mMapView.map
        // Bound before styling and listeners, so the MapHelper calls below act on this map.
        MapHelper.bindMap(aMap)
        aMap.setAMapStyle()
        aMap.initMapUISettings()
        aMap.initLocationMarker()
        aMap.initLocation()
        // This consumer swallows AMap's default marker handling. Clicks still go through the
        // MapHelper listener below.
        aMap.setOnMarkerClickListener(MarkerClickConsumer)
        MapHelper.setMarkerClickListener { marker ->
            if (marker == endMarker) {
                setDestinationNavData()
                mNavigationDialog.show()
            }
        }
    }

    /**
     * 消费 marker 点击事件，屏蔽地图默认的点击处理
     */
    private object MarkerClickConsumer: AMap.OnMarkerClickListener {
        /**
         * Returning true marks the click as handled. The object has no state, so one shared
         * instance is enough.
         */
        override fun onMarkerClick(marker: Marker): Boolean {
            return true
        }
    }
}
