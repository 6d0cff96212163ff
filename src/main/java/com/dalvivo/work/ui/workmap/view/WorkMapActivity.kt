/*
 * Shows a map of parkings and nearby recommended work, with the view delegate drawing and the view
 * model loading. Camera moves, refreshes, map load and the first location fix all go through
 * moveMap, which loads parkings for that point and shows the scan dialog. View model results come
 * back through onStateChanged and go to the delegate or to local helpers. A scan asks for
 * recommended tasks again after an interval until a non-empty list arrives. isFirstLoc and scanKey
 * are the shared state; initData reads scanKey only after its own moveMap call, so that first call
 * never starts a scan.
 */
package com.dalvivo.work.ui.workmap.view

import android.app.Activity
import android.content.Intent
import android.location.Location
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.dalvivo.base.StringTracker
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.newbase.activity.BaseMapMVVMPActivity
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.databinding.ActivityWorkMapBinding
import com.dalvivo.work.ui.main.model.WorkBean
import com.dalvivo.work.ui.workmap.bean.WorkMapParkingBean
import com.dalvivo.work.ui.workmap.model.WorkMapModel
import com.dalvivo.work.ui.workmap.viewmodel.WorkMapViewModel

class WorkMapActivity : BaseMapMVVMPActivity<ActivityWorkMapBinding, WorkMapViewDelegate, WorkMapModel, WorkMapViewModel>() {

    /**
     * Only the first location fix moves the map; later fixes only move the location marker.
     */
    private var isFirstLoc = true
    /**
     * Read from the "workRecommendScan" extra; while it is non-null, every moveMap call also
     * starts a scan.
     */
    private var scanKey: String? = null

    fun isFullScreen(): Boolean {
        return false
    }

    override fun initData() {
        // If toMapLocation returns null, the map is not moved here and waits for a camera, load or
        // location event.
        toMapLocation()?.let { moveMap(it) }
        scanKey = intent?.extras?.getString("workRecommendScan", null)
    }

    override fun initListener() {
        getViewDelegate()?.setLocationClickListener { moveToLocation() }
        getViewDelegate()?.setCameraChangeListener { latLng ->
            moveMap(latLng)
        }
        getViewDelegate()?.setRefreshListener { latLng ->
            moveMap(latLng)
        }
        getViewDelegate()?.setMapLoadListener { latLng ->
            moveMap(latLng)
        }
        // A scan click switches the service on when nothing is loading and off while loading.
        getViewDelegate()?.setScanClickListener { isLoading ->
            setSwitchService(!isLoading)
        }
        getViewDelegate()?.setParkingClickListener { parkingObj ->
            parkingClick(parkingObj)
        }
        getViewDelegate()?.setWorkScanCallback {
            scanClick()
        }
        getViewDelegate()?.setWorkCancelCallback {
            AppPreferences.workScan = false
        }
        getViewDelegate()?.setCancelRecommendCallback {
            getViewModel()?.clearState()
        }
        getViewDelegate()?.setWorkScanRetryCallback {
            scanClick()
        }
        getViewDelegate()?.setRefreshCallback {
            // The result comes back as CompanyWorkFilterLoaded and is applied to the delegate.
            getViewModel()?.loadCompanyWorkFilter()
        }
    }

    override fun initView() {
        super.initView()
    }

    override fun getDelegateClass(): Class<WorkMapViewDelegate> {
        return WorkMapViewDelegate::class.java
    }

    override fun getViewModelClass(): Class<WorkMapViewModel> {
        return WorkMapViewModel::class.java
    }

    override fun getMapView(): MapView {
        // The delegate must already exist here, because the !! throws if it is null.
        return getViewDelegate()!!.getMapView()
    }

    override fun inflateBinding(): ActivityWorkMapBinding {
        return ActivityWorkMapBinding.inflate(layoutInflater)
    }

    /**
     * States without a branch here are ignored; LoadingState starts a new scan.
     */
    override fun onStateChanged(state: ViewState) {
        when (state) {
            is WorkMapModel.ParkingsLoaded -> {
                getViewDelegate()?.showParkingList(state.parkingList)
            }

            is WorkMapModel.ParkingDetailLoaded -> {
                getViewDelegate()?.showParkingDetail(state.parkingDetail)
            }

            is WorkMapModel.RecommendTasksLoaded -> {
                showWorkList(state.workInfoList)
            }

            is WorkMapModel.ResetState -> {
                popDismiss()
            }

            is WorkMapModel.LoadingState -> {
                scanClick()
            }

            is WorkMapModel.CarParkingResult -> {
                getViewDelegate()?.showSearchResult(state.carParking, state.carIdOrParkingId, state.isCarId)
            }

            is WorkMapModel.CompanyWorkFilterLoaded -> {
                getViewDelegate()?.applyFilter(state.companyWorkFilter)
            }
        }
    }

    /**
     * On an error the scan UI is reset and the service is switched off, so a failed request leaves
     * no scan running.
     */
    override fun showMessage(state: ErrorInfo) {
        super.showMessage(state)
        getViewDelegate()?.resetScanState()
        setSwitchService(false)
    }

    /**
     * 移动地图到指定位置
     */
    private fun moveMap(latLng: LatLng) {
        getViewDelegate()?.animateRotation()
        getViewModel()?.loadParkings(latLng)
        getViewDelegate()?.showWorkScanDialog()
        if (scanKey != null) {
            scanClick()
        }
    }

    /**
     * 开始扫描周边工作
     */
    private fun scanClick() {
        // Clears the pending-scan flag and asks for the recommended tasks; the start time is
        // recorded last.
        AppPreferences.workScan = false
        getViewDelegate()?.startWorkScan()
        getViewDelegate()?.setScanSelected(true)
        // Tasks come back as RecommendTasksLoaded and are handled by showWorkList.
        getViewModel()?.loadRecommendTasks()
        getViewDelegate()?.setScanStartTime(System.currentTimeMillis())
    }

    override fun onMyLocationChange(location: Location?) {
        super.onMyLocationChange(location)
        // A null location throws at the !!; the marker below is updated on every fix.
        val latLng = LatLng(location!!.latitude, location.longitude)
        if (isFirstLoc) {
            isFirstLoc = false
            moveMap(latLng)
        }
        getViewDelegate()?.updateLocationMarker(latLng)
    }

    /**
     * 显示周边任务，无任务时延时重新请求
     */
    private fun showWorkList(workInfoList: List<WorkBean.WorkInfoList>?) {
        // Every null or empty result schedules another request, so the polling goes on until tasks
        // arrive or an error is shown.
        if (workInfoList == null || workInfoList.isEmpty()) {
            // With no tasks, loadRecommendTasks runs after the configured interval in seconds, e.g. 5
            // gives 5000 ms; nothing here cancels it if tasks arrive first.
            getBaseHandler().postDelayed({
                getViewModel()?.loadRecommendTasks()
            }, (AppPreferences.taskRecommendIntervalTimes * 1000).toLong())
        } else {
            // A non-empty list ends the scan: the button is deselected, the scan and its dialog
            // stop, and the list is shown.
            getViewDelegate()?.setScanSelected(false)
            getViewDelegate()?.stopWorkScan()
            getViewDelegate()?.hideWorkScanDialog()
            getViewDelegate()?.updateWorkListView(workInfoList)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results returned with RESULT_OK are handled.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == 101) {
            // If both extras are present, carId wins because it is checked first; with neither
            // extra the case is only tracked.
            if (data != null && data.hasExtra("carId")) {
                val carId = data.getStringExtra("carId")
                selectCarOrParking(carId, true)
            } else if (data != null && data.hasExtra("parkingId")) {
                val parkingId = data.getStringExtra("parkingId")
                selectCarOrParking(parkingId, false)
            } else {
                StringTracker.track("车辆网点搜索异常")
            }
        }
    }

    /**
     * 车辆泊位搜索
     * @param carIdOrParkingId 车辆id或parkingId，取决于isCarId
     * @param isCarId true 为车辆id，false 为网点id
     */
    private fun selectCarOrParking(carIdOrParkingId: String, isCarId: Boolean) {
        // The result comes back as CarParkingResult, which keeps the id and the isCarId flag for
        // the delegate.
        getViewModel()?.searchCarParking(carIdOrParkingId, isCarId)
    }

    /**
     * 点击网点，获取网点详情
     */
    private fun parkingClick(parkingObj: WorkMapParkingBean?) {
        if (parkingObj == null) return
        // toMapLocation wins when it is non-null. Otherwise each coordinate falls back on its own:
        // with entranceLatitude null and entranceLongitude set, the point is (lat,
        // entranceLongitude).
        val entrance = toMapLocation() ?: LatLng(
            parkingObj.entranceLatitude ?: parkingObj.lat,
            parkingObj.entranceLongitude ?: parkingObj.lon,
        )
        getViewModel()?.getParkingDetail(parkingObj.parkingId, entrance)
    }

    /**
     * 开关服
     * on true 要开服 false 要关服
     */
    private fun setSwitchService(on: Boolean) {
        // Both branches forward the flag unchanged to the view model.
        if (on) {
            getViewModel()?.setSwitchService(true)
        } else {
            getViewModel()?.setSwitchService(false)
        }
    }


    /**
     * 隐藏弹窗
     */
    private fun popDismiss() {
        // Called for ResetState, so the work list closes when the view model resets.
        getViewDelegate()?.hideWorkListView()
    }
}
