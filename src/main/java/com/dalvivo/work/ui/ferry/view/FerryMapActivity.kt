/*
 * Shows a map for finding nearby parkings and viewing one parking's details. Camera moves, the
 * refresh action, the first location fix and any location known at start-up all call
 * handleLocationSelect. That method starts the refresh animation and asks the view model to search
 * around the point. The view model returns states: a nearby list that the delegate draws, and a
 * detail list for the selected parking.
 */
package com.dalvivo.work.ui.ferry.view

import android.location.Location

import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.dalvivo.newbase.activity.BaseMapMVVMPActivity
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.databinding.ActivityFerryMapDelegateBinding
import com.dalvivo.work.ui.ferry.bean.FerryDataClass
import com.dalvivo.work.ui.ferry.delegate.FerryDelegate
import com.dalvivo.work.ui.ferry.model.FerryModel
import com.dalvivo.work.ui.ferry.viewmodel.FerryViewModel

class FerryMapActivity : BaseMapMVVMPActivity<ActivityFerryMapDelegateBinding, FerryDelegate, FerryModel, FerryViewModel>() {
    override fun getDelegateClass(): Class<FerryDelegate> = FerryDelegate::class.java
    override fun getViewModelClass(): Class<FerryViewModel>? = FerryViewModel::class.java
    override fun getMapView(): MapView? {
        // The double-bang means viewDelegate must already exist whenever the base class asks for
        // the map view.
        return viewDelegate!!.getMapView()
    }

    override fun isObserveForever(): Boolean = false

    override fun onStateChanged(state: ViewState) {
        when(state){
            is FerryModel.NearParkingListState -> viewDelegate?.showNearParkings(state.nearParkingList)
            is FerryModel.ParkingDetailState -> viewDelegate?.setParkingDetails(state.parkingDetailList?.toMutableList())

        }
    }

    override fun showMessage(state: ErrorInfo) {
        super.showMessage(state)
        // This stops the animation that handleLocationSelect started, so a failed search does not
        // leave it running.
        viewDelegate?.stopRefreshAnimation()
    }

    override fun inflateBinding(): ActivityFerryMapDelegateBinding {
        return ActivityFerryMapDelegateBinding.inflate(layoutInflater)
    }

    override fun initData() {
        // 当地图开始加载搜索
        val latLng = toMapLocation()
        // When no location is known yet, no search starts here, and the first location fix or a
        // camera move triggers it instead.
        if (latLng != null){
            handleLocationSelect(latLng)
        }

    }

    override fun initListener() {
        viewDelegate?.setOnCameraChangeListener {
            handleLocationSelect(it)
        }

        viewDelegate?.startLocation {
            moveToLocation()
        }

        viewDelegate?.refreshParkings {
            handleLocationSelect(it)
        }

        viewDelegate?.setParkingClickListener {
            handleParkingSelect(it)
        }

    }

    override fun initView() {
        super.initView()
    }

    private fun handleLocationSelect(latLng: LatLng) {
        // 直接搜索一下
        viewDelegate?.startRefreshAnimation()
        viewModel?.searchParkingAround(latLng)
    }

    private fun handleParkingSelect(parking: FerryDataClass.NearParkingBean?) {
        // A null parking is ignored. Otherwise the info panel is filled at once from the list
        // item, and the full details arrive later as ParkingDetailState.
        if (parking != null){
            viewDelegate?.showParkingInfo(parking)
            viewModel?.fetchParkingInfo(parking.parkingId)
        }
    }

    /**
     * Only the first location fix starts a search. Later fixes just move the user marker, so the
     * results are not reloaded each time the device moves.
     */
    private var firstLocation = true

    override fun onMyLocationChange(location: Location?) {
        super.onMyLocationChange(location)
        val latLng = LatLng(location!!.latitude, location.longitude)
        if (firstLocation){
            firstLocation = false
            handleLocationSelect(latLng)
        }
        viewDelegate?.updateUserLocation(latLng)
    }
}
