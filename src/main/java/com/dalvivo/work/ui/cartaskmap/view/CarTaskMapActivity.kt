/*
 * Shows a map of car tasks and links the view delegate's UI events to CarTaskViewModel calls.
 * Model results come back through onStateChanged and are drawn by the delegate. Parkings near the
 * user load once, on the first non-null location fix, and again on refresh or load requests for a
 * given map point. Each onResume reloads the task list, banners and rescue warnings, the last
 * without a loading indicator. The map refresh animation starts in loadParkings, and showMessage
 * stops it on any error.
 */
package com.dalvivo.work.ui.cartaskmap.view

import android.location.Location
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.dalvivo.base.ext.toast
import com.dalvivo.newbase.activity.BaseMapMVVMPActivity
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.databinding.WorkActivityCartaskMapBinding
import com.dalvivo.work.ui.cartaskmap.model.CarTaskMapModel
import com.dalvivo.work.ui.cartaskmap.viewmodel.CarTaskViewModel

class CarTaskMapActivity :
    BaseMapMVVMPActivity<WorkActivityCartaskMapBinding, CarTaskMapViewDelegate, CarTaskMapModel, CarTaskViewModel>() {

    // Only the first location fix triggers a data load
    private var firstLocate = true

    override fun initData() {
        // Null when the intent has no extras. When extras exist but lack the key,
        // Bundle.getBoolean gives false.
        val specialOrderEntrance = intent?.extras?.getBoolean("specialOrderEntrance")
        getViewDelegate()?.setSpecialOrderVisible(specialOrderEntrance)
    }

    override fun initListener() {
        getViewDelegate()?.setRescueWarnClickListener {
            // Passes true so the user-triggered load shows a loading indicator. The onResume load
            // passes false.
            loadRescueWarnList(true)
        }
        getViewDelegate()?.setLocationClickListener {
            moveToLocation()
        }
        getViewDelegate()?.setOnCameraChangeListener { }
        // Calls this activity's onResume, which also runs super.onResume, to repeat its three
        // loads. It then reloads parkings around the refresh target.
        getViewDelegate()?.setRefreshListener { target ->
            onResume()
            loadParkings(target)
        }
        getViewDelegate()?.setLoadDataListener { target ->
            loadParkings(target)
        }
        getViewDelegate()?.setParkingClickListener { info ->
            queryParking(info?.deliveryOrRecuseId, info?.taskType)
        }
        // The isRescue flag picks the request: true grabs the rescue task with this id, false
        // submits the id as a delivery order number.
        getViewDelegate()?.setGrabListener { isRescue, id ->
            if (isRescue) grabRescueWork(id) else submitDeliveryOrder(id)
        }
    }

    override fun inflateBinding(): WorkActivityCartaskMapBinding {
        return WorkActivityCartaskMapBinding.inflate(layoutInflater)
    }

    override fun getMapView(): MapView? {
        return getViewDelegate()?.mapView
    }

    override fun getViewModelClass(): Class<CarTaskViewModel> = CarTaskViewModel::class.java
    override fun getDelegateClass(): Class<CarTaskMapViewDelegate> = CarTaskMapViewDelegate::class.java

    /**
     * The superclass is notified first and always gets the location, even a null one. A null fix
     * stops here. Every non-null fix moves the user marker, but only the first one loads parkings.
     */
    override fun onMyLocationChange(location: Location?) {
        super.onMyLocationChange(location)
        if (location == null) return
        val latLng = LatLng(location.latitude, location.longitude)
        if (firstLocate) {
            // The flag is cleared before loading, so later fixes never load parkings again.
            firstLocate = false
            loadParkings(latLng)
        }
        getViewDelegate()?.updateUserLocation(latLng)
    }

    override fun onStateChanged(state: ViewState) {
        // The when is a statement with no else branch, so any state type not listed here is
        // ignored.
        when (state) {
            is CarTaskMapModel.BannerListState -> {
                getViewDelegate()?.updateBanner(state.activities)
            }
            is CarTaskMapModel.CarBayWindowListState -> {
                getViewDelegate()?.updateBayWindows(state.carBayWindows)
            }
            is CarTaskMapModel.RescueWarnListState -> {
                getViewDelegate()?.updateRescueWarn(state.showLoading, state.warnList)
            }
            is CarTaskMapModel.ParkingListState -> {
                getViewDelegate()?.showParkingMarkers(state.parkings)
            }
            is CarTaskMapModel.ParkingDetailState -> {
                getViewDelegate()?.showParkingDetail(state.detail)
            }
            is CarTaskMapModel.GrabRescueSuccessState -> {
                // Both grab-success branches show the same toast, open their follow-up page and
                // then remove the currently selected marker.
                toast("抢单成功！")
                getViewDelegate()?.openRescueTaskDetail(null)
                getViewDelegate()?.removeSelectedMarker()
            }
            is CarTaskMapModel.GrabSendCarSuccessState -> {
                toast("抢单成功！")
                getViewDelegate()?.openDeliveryOrderPage()
                getViewDelegate()?.removeSelectedMarker()
            }
        }
    }

    override fun showMessage(state: ErrorInfo) {
        super.showMessage(state)
        // Any error stops the refresh animation that loadParkings starts. Otherwise the
        // animation would keep running after a failed load.
        getViewDelegate()?.stopMapRefreshAnimation()
    }

    /**
     * Runs on every return to the screen and when the refresh listener calls it directly.
     */
    override fun onResume() {
        super.onResume()
        refreshTaskList()
        loadBannerList()
        loadRescueWarnList(false)
    }

    fun isTitleBarEnabled(): Boolean = false

    private fun submitDeliveryOrder(orderNo: String) {
        getViewModel()?.submitDeliveryOrder(orderNo)
    }

    private fun loadBannerList() {
        getViewModel()?.loadBannerList()
    }

    private fun refreshTaskList() {
        getViewModel()?.refreshTaskList()
    }

    private fun grabRescueWork(carId: String) {
        getViewModel()?.grabRescueWork(carId)
    }

    private fun loadRescueWarnList(showLoading: Boolean) {
        getViewModel()?.loadRescueWarnList(showLoading)
    }

    /**
     * The animation starts before the request. showMessage stops it when an error comes back.
     */
    private fun loadParkings(latLng: LatLng) {
        getViewDelegate()?.startMapRefreshAnimation()
        getViewModel()?.loadParkings(latLng)
    }

    private fun queryParking(deliveryOrRecuseId: String?, taskType: Int?) {
        getViewModel()?.queryParking(deliveryOrRecuseId, taskType)
    }
}
