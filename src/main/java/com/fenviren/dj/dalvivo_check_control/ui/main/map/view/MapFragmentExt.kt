package com.fenviren.dj.dalvivo_check_control.ui.main.map.view

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.maps.AMap
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.dalvivo.base.widget.banner.BannerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.callPhone
import com.fenviren.dj.dalvivo_check_control.common.extra.sendCollectMsg
import com.fenviren.dj.dalvivo_check_control.common.extra.setCollectView
import com.fenviren.dj.dalvivo_check_control.common.extra.startWebViewActivity
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.detail.view.CarDetailActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.h5.ExternalH5Activity
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.GrabCarBean
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.MapParkingBean
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.ParkingInfo
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.RescueInfo
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.SearchCarInfo
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.UserActivityInfo
import kotlinx.android.synthetic.main.fragment_map.*

/**
 * MapFragment's own helpers: map binding, the bottom sheet with the selected parking and its cars,
 * the filter panel, the pop work lists, the banner and the tip dialogs' answers.
 */

internal val MapFragment.aMap: AMap
    get() = mAMap

// 地图中心点
internal val MapFragment.centerPoint: LatLng
    get() = mAMap.cameraPosition.target

internal fun MapFragment.bindMap(map: AMap) {
    mAMap = map
}

internal fun MapFragment.setupMap() {
    initMap()
}

internal fun MapFragment.setNeedsRefresh(refresh: Boolean) {
    needsRefresh = refresh
}

internal fun MapFragment.setSkipCameraRefresh(skip: Boolean) {
    skipCameraRefresh = skip
}

internal fun MapFragment.moveMapToLocation(map: AMap) {
    map.initLocation()
}

internal fun MapFragment.moveCamera(map: AMap, latLng: LatLng) {
    map.moveMapToCenter(latLng)
}

// The pop work lists live in two view stubs, inflated once with the view.
internal fun MapFragment.initPopViews() {
    viewStubLeftPop.inflate()
    viewStubRightPop.inflate()
}

// A clean supplier user only sees the map: no grab-nearest button and no filter.
internal fun MapFragment.refreshSupplierUser() {
    val supplierUser = AppPreferences2.configCleanSupplierUser
    fl_filter.visibility = if (supplierUser) View.GONE else View.VISIBLE
    if (supplierUser) {
        fl_grab_order.visibility = View.GONE
    }
}

internal fun MapFragment.initCarList() {
    recycler_view_car.layoutManager = LinearLayoutManager(requireContext())
    recycler_view_car.adapter = mCarListAdapter
    ll_bottom.visibility = View.GONE
}

internal fun MapFragment.initPopListeners() {
    fl_filter_pop.setOnClickListener(this)
    fl_refresh_pop.setOnClickListener(this)
    // A tap on a pop work item opens that car.
    leftContainer?.setClickListener { carId, _ -> loadCarDetail(carId) }
    rightContainer?.setClickListener { carId, _ -> loadCarDetail(carId) }
}

internal fun MapFragment.initCarListListeners() {
    mCarListAdapter.setOnItemClickListener { _, _, position ->
        if (position < carInfoList.size) {
            loadCarDetail(carInfoList[position].carId)
        }
    }
    mCarListAdapter.setOnItemChildClickListener { _, view, position ->
        if (view.id == R.id.btn_grab_order && position < carInfoList.size) {
            trackEvent("首页-地图", "抢单", "点击")
            grabCar(carInfoList[position].carId)
        }
    }
    // The tag holds the shown parking id; MainActivity collects or un-collects it.
    tv_collect.setOnClickListener { tv_collect.sendCollectMsg() }
}

// A banner opens its activity page.
internal fun MapFragment.initBannerListeners() {
    banner_view.setAdapter(mBannerAdapter)
    banner_view.setOnBannerClickListener(object : BannerView.OnBannerClickListener {
        override fun onBannerClick(position: Int) {
            val banner = mBannerAdapter.getBanners().getOrNull(position) ?: return
            if (!banner.activityDetailUrl.isNullOrEmpty()) {
                startActivity(Intent(requireContext(), ExternalH5Activity::class.java)
                    .putExtra("externalH5Url", banner.activityDetailUrl))
            }
        }
    })
}

// The filter panel's confirm applies "only parkings with tasks" around the map centre.
internal fun MapFragment.initSearchListeners() {
    tv_filter_confirm.setOnClickListener {
        trackEvent("首页-地图", "地图筛选器-确定", "点击")
        pendingSearch = Pair(arrayOf(""), cb_task_only.isChecked)
        tapFilter(pendingSearch)
        setNearbyList(centerPoint.latitude, centerPoint.longitude)
    }
}

// A camera move made by the user reloads the nearby parkings; one made by code is skipped once.
internal fun MapFragment.initMapListeners() {
    aMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
        override fun onCameraChange(cameraPosition: CameraPosition) {}

        override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
            if (skipCameraRefresh) {
                skipCameraRefresh = false
            } else {
                setNearbyList(cameraPosition.target.latitude, cameraPosition.target.longitude)
            }
        }
    })
}

// Opens or closes the filter panel; the check box shows the filter in use.
internal fun MapFragment.tapFilter(search: Pair<Array<String>, Boolean>?) {
    if (view_work_filter.visibility == View.VISIBLE) {
        fl_filter.isSelected = false
        view_work_filter.visibility = View.GONE
        fl_grab_order.visibility = View.GONE
    } else {
        cb_task_only.isChecked = search?.second ?: filterChecked
        fl_filter.isSelected = true
        view_work_filter.visibility = View.VISIBLE
        fl_grab_order.visibility = View.VISIBLE
    }
}

// The banner of the user's activities is loaded once the view has its observers.
internal fun MapFragment.dataTrigger2() {
    viewModel?.getUserActivity()
}

// The shared timer ticks the pop work countdowns while the map is shown.
internal fun MapFragment.onMapResume() {
    MapFragment.mTimerHandler.removeCallbacks(MapFragment.timerRunnable)
    MapFragment.mTimerHandler.postDelayed(MapFragment.timerRunnable, 1000L)
    banner_view.startPlay()
}

internal fun MapFragment.onMapPause() {
    stopTimer()
    banner_view.stopPlay()
}

internal fun MapFragment.startRefreshAnim() {
    mAnimator.start()
    mAnimatorPop.start()
}

internal fun MapFragment.stopRefreshAnim() {
    mAnimator.end()
    mAnimatorPop.end()
}

internal fun MapFragment.showBottomView() {
    ll_bottom.visibility = View.VISIBLE
    resetBottomView()
}

// Back to the plain sheet: no parking or rescue shown, collapsed.
internal fun MapFragment.resetBottomView() {
    ll_parking_info.visibility = View.GONE
    view?.findViewById<View>(R.id.ll_rescue_info)?.visibility = View.GONE
    mCarListBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
}

internal fun MapFragment.showParkingMarkers(list: List<MapParkingBean>) {
    addMarkersToMap(list.toMutableList())
}

internal fun MapFragment.setParkingInfo(info: ParkingInfo) {
    view?.findViewById<View>(R.id.ll_rescue_info)?.visibility = View.GONE
    ll_parking_info.visibility = View.VISIBLE
    tv_parking_name.text = info.parkingName
    tv_parking_desc.text = getString(R.string.cartask_map_parking_desc, info.parkingKindName, info.useParkPlaceCount, info.distance)
    tv_collect.tag = info.parkingId
    tv_collect.setCollectView(info.collected == true)
    carInfoList.clear()
    info.carList?.let { carInfoList.addAll(it) }
    mCarListAdapter.replaceData(carInfoList)
    mCarListBehavior.state = BottomSheetBehavior.STATE_EXPANDED
}

// A rescue task is shown in its own view, inflated on first use; "去救援" starts the rescue.
internal fun MapFragment.setRescueInfo(info: RescueInfo) {
    val rescueView = view?.findViewById(R.id.ll_rescue_info) ?: viewStubRescue.inflate()
    ll_parking_info.visibility = View.GONE
    rescueView.visibility = View.VISIBLE
    rescueView.findViewById<android.widget.TextView>(R.id.tv_rescue_car).text = "${info.plateNum} ${info.carTypeName}"
    rescueView.findViewById<android.widget.TextView>(R.id.tv_rescue_status).text = info.taskTypeDesc + " " + info.taskStatusDes
    rescueView.findViewById<android.widget.TextView>(R.id.tv_rescue_parking).text = info.parkingName
    rescueView.findViewById<View>(R.id.btn_go_rescue).setOnClickListener {
        trackEvent("首页-地图", "去救援", "点击")
        viewModel?.startRescue(info.carId)
    }
    rescueView.findViewById<View>(R.id.btn_call_rescue_user).setOnClickListener {
        mCallTipsDialog.show()
        mCallTipsDialog.showCallUser(info.userSim)
    }
    mCarListBehavior.state = BottomSheetBehavior.STATE_EXPANDED
}

// A searched car: the map moves to it and its parking is shown.
internal fun MapFragment.handleSearchResultData(info: SearchCarInfo) {
    setSkipCameraRefresh(true)
    moveCamera(aMap, LatLng(info.lat, info.lon))
    setNearbyList(info.lat, info.lon)
    parkingId = info.parkingId
    viewModel?.getParkingDetail(info.parkingId)
}

// A grab with a traffic fine to pay asks to pay it (type 22).
internal fun MapFragment.showGrabResult(bean: GrabCarBean?, peccancyTraffic: String?) {
    if (!peccancyTraffic.isNullOrEmpty()) {
        mTipPopupDialog.run {
            if (!isShowing) show()
            showButtons(getString(R.string.dialog_cancel), "去缴纳")
            showContent(peccancyTraffic)
            setType(22)
        }
    }
}

internal fun MapFragment.showUserActivity(list: List<UserActivityInfo>?) {
    val banners = list?.filter { !it.hiddenInBanner }
    if (banners.isNullOrEmpty()) {
        banner_view.visibility = View.GONE
    } else {
        mBannerAdapter.setBanners(banners)
        banner_view.visibility = View.VISIBLE
    }
}

internal fun MapFragment.showRescueParking(parkingId: String) {
    if (parkingId.isNotEmpty()) {
        viewModel?.getParkingDetail(parkingId)
    }
}

internal fun MapFragment.showCarDetail(info: SearchCarInfo) {
    startActivity(Intent(requireContext(), CarDetailActivity::class.java).putExtra("carId", info.carId))
}

// Only a tap on the warning light moves the map to the first warning and shows its rescue.
internal fun MapFragment.showRescueWarning(taskNo: String, lat: Double, lon: Double) {
    if (!rescueClick) return
    setSkipCameraRefresh(true)
    moveCamera(aMap, LatLng(lat, lon))
    viewModel?.getRescueDetail(taskNo)
}

// A car to rescue picked in the parking detail screen.
internal fun MapFragment.handleNearRescueCarData(carId: String) {
    if (carId.isNotEmpty()) {
        viewModel?.startRescue(carId)
    }
}

/**
 * Tip answers: 22 pays the traffic fine, 23 grabs again past the free-car tip, 24 and 25 grab again
 * past the confirm / remind tip, 32 opens the exam.
 */
internal fun MapFragment.tapTipPopupDialog(isCancel: Boolean, type: Int) {
    if (isCancel) return
    when (type) {
        22 -> startActivity(Intent(requireContext(), ExternalH5Activity::class.java)
            .putExtra("h5Source", "trafficViolationPayment"))
        23 -> carId?.let {
            rescueEnabled = false
            grabCar(it)
        }
        24, 25 -> carId?.let {
            grabEnabled = false
            grabCar(it)
        }
        32 -> activity?.startWebViewActivity()
    }
}

internal fun MapFragment.tapCallTipsDialog(callUser: Boolean, phone: String) {
    if (callUser) {
        requireContext().callPhone(phone)
    }
}
