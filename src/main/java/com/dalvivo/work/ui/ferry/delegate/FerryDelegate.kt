/*
 * Runs a map screen that shows nearby parking spots as markers, with a hideable bottom sheet
 * listing the vehicles at the chosen spot; picking one opens the work template screen. The host
 * registers callbacks through setParkingClickListener, setOnCameraChangeListener, refreshParkings
 * and startLocation. It feeds data back through updateUserLocation, showNearParkings,
 * showParkingInfo and setParkingDetails. initView must run first, because mapHelper stays null
 * until then and every call on it silently does nothing. centerLatLng and firstLocate are shared
 * state that decides when a camera move asks for fresh data.
 */
package com.dalvivo.work.ui.ferry.delegate

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.dalvivo.base.bean.ParkingType
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.base.util.CoroutineHelper
import com.dalvivo.newcommon.util.putValue
import com.dalvivo.work.R
import com.dalvivo.work.adapter.FerryParkingListAdapter
import com.dalvivo.work.base.TitleBarDelegate
import com.dalvivo.work.databinding.ActivityFerryMapDelegateBinding
import com.dalvivo.work.map.MapController
import com.dalvivo.work.marker.cache.MarkerBitmapCache
import com.dalvivo.work.marker.cache.MarkerKey
import com.dalvivo.work.marker.extension.setMarkerInfo
import com.dalvivo.work.map.util.MarkerAnimations
import com.dalvivo.work.map.util.RotationAnimator
import com.dalvivo.work.marker.view.MarkerViewFactory
import com.dalvivo.work.ui.ferry.bean.FerryDataClass.NearParkingBean
import com.dalvivo.work.ui.ferry.bean.FerryDataClass.ParkingDetailBean
import com.dalvivo.work.ui.ferry.view.FerryMapActivity
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateParamsBean
import com.dalvivo.work.ui.worktemplate.view.WorkTemplateActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior

class FerryDelegate : TitleBarDelegate<ActivityFerryMapDelegateBinding>() {

    /** The host activity: the context of the root view. */
    private fun <T> getActivity(): T = getRootView().context as T

    /**
     * Created in initView; map listeners registered before that are dropped through the safe
     * calls.
     */
    private var mapHelper: MapController? = null

    // 是否第一次定位
    private var firstLocate = false

    // 最新的定位位置
    private var userLatLng: LatLng? = null
    private var lastUserLatLng: LatLng? = null

    // 地图中心点
    private var centerLatLng: LatLng? = null

    // 距离误差(达到xx米后开始拉取新的数据)
    private var searchRadius = 3000

    // 当前选中的Marker
    private var selectedMarker: Marker? = null

    // 底部推荐底部菜单
    private val mBottomSheetRecommendBehavior: BottomSheetBehavior<ConstraintLayout> by lazy(LazyThreadSafetyMode.NONE) {
        BottomSheetBehavior.from(viewBinding.csRecyclerViewRecommend)
    }

    // 附近停车点
    private val mParkAdapter by lazy(LazyThreadSafetyMode.NONE) {
        FerryParkingListAdapter(null)
    }

    private var parkingClickListener: ((parkingBean: NearParkingBean) -> Unit)? = null

    private var selectedParking: NearParkingBean? = null

    private fun initRecyclerView() {
        viewBinding.recyclerViewRecommend.apply {
            layoutManager = LinearLayoutManager(getActivity<Activity>())
            mParkAdapter.bindToRecyclerView(viewBinding.recyclerViewRecommend)
            adapter = mParkAdapter
        }
    }

    private fun initBottomSheet() {
        //设置是否可以隐藏
        mBottomSheetRecommendBehavior.isHideable = true
        //默认隐藏
        mBottomSheetRecommendBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        // Only the slide offset is used, to flip the header arrow; state changes are ignored.
        mBottomSheetRecommendBehavior.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                updateSlideArrow(slideOffset)
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
            }
        })
    }

    private fun initPeekHeight() {
        // Half the screen height, e.g. 2400 px gives a 1200 px peek.
        setPeekHeight(getActivity<FerryMapActivity>().resources.displayMetrics.heightPixels / 2)
    }

    override fun initListener() {
        super.initListener()
        mapHelper?.setMarkerClickListener {
            onMarkerClick(it)
        }
        mapHelper?.setMapClickListener {
            // Clearing the selection lets a tap on the previously selected marker fire the parking
            // callback again.
            selectedMarker = null
            mBottomSheetRecommendBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
        viewBinding.ivClose.setOnClickWithTrigger {
            viewBinding.cardInfo.visibility = View.GONE
        }

        // The position indexes the adapter's ParkingDetailBean list, which setParkingDetails
        // fills.
        mParkAdapter.setOnItemClickListener { adapter, view, position ->
            openWorkTemplate(mParkAdapter.data[position])
        }
    }

    override fun initView() {
        super.initView()

        bindTitleBinding(viewBinding.titleBar)
        setTitle("选择车辆")
        setBackClickListener(getActivity<AppCompatActivity>()) { false }

        //初始化地图
        mapHelper = MapController(getMapView().map)
        initBottomSheet()
        initRecyclerView()
        // Called here, after mapHelper exists, so the marker and map click listeners reach a real
        // controller.
        initListener()
        initPeekHeight()
    }

    fun getMapView(): MapView {
        return viewBinding.mapView
    }

    // 开始刷新动画
    fun startRefreshAnimation() {
        RotationAnimator.startRotation(viewBinding.ivMapRefresh)
    }

    // 结束刷新动画
    fun stopRefreshAnimation() {
        RotationAnimator.stopRotation()
    }

    // 设置停车点监听
    fun setParkingClickListener(parkingClick: (parkingBean: NearParkingBean) -> Unit) {
        this.parkingClickListener = parkingClick
    }

    // 添加停车点
    private fun addParkingMarkers(nearParkingList: List<NearParkingBean>) {
        // Icons are built on the calling thread; only the map mutation is posted to the UI thread.
        val markerOptionsList = arrayListOf<MarkerOptions>()
        nearParkingList.forEach {
            markerOptionsList.add(getMarkerOptions(it))
        }

        // Markers are added and animated on the main thread.
        getActivity<Activity>().runOnUiThread {
            // The false argument asks AMap not to move the camera to fit the new markers.
            val markers = mapHelper?.getMap()?.addMarkers(markerOptionsList, false)
            if (!markers.isNullOrEmpty()) {
                var index = 0
                nearParkingList.forEach {
                    // Markers are matched to beans by index, which relies on addMarkers returning
                    // one marker per option in list order.
                    val parkingMarker: Marker = markers[index]
                    // onMarkerClick expects each marker to carry a Bundle in its object with the
                    // bean under "markerInfo".
                    parkingMarker.setMarkerInfo(it)
                    parkingMarker.isInfoWindowEnable = false
                    MarkerAnimations.playAnimation(parkingMarker)
                    index++
                }
            }
        }
    }

    // 刷新附近停车数据
    fun showNearParkings(data: List<NearParkingBean>?) {
        // Any result, even an empty one, ends the first-locate phase, so later camera moves can
        // trigger reloads.
        firstLocate = false
        stopRefreshAnimation()
        // The map is cleared before the empty check, so an empty or null result leaves no markers
        // at all.
        mapHelper?.clearMap()
        if (data == null || data.isEmpty()) {
            context.toast("附近暂无车辆")
            return
        } else {
            addParkingMarkers(data)
        }
    }

    private fun setPeekHeight(peekHeight: Int) {
        mBottomSheetRecommendBehavior.setPeekHeight(peekHeight, true)
    }

    fun showParkingInfo(nearParkingBean: NearParkingBean) {
        viewBinding.tvType.text = ParkingType.getTypeDesc(nearParkingBean.parkingForm)
        viewBinding.tvParkingPlace.text = "【${nearParkingBean.parkPlaceDesc}】"
        viewBinding.tvPickCar.text = nearParkingBean.parkingName
        // Clears the old vehicle list; the new details arrive separately through
        // setParkingDetails.
        mParkAdapter.replaceData(mutableListOf())
        if (mBottomSheetRecommendBehavior.state != BottomSheetBehavior.STATE_HALF_EXPANDED) {
            mBottomSheetRecommendBehavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        }
    }

    // 设置拉取列表监听
    fun setOnCameraChangeListener(cameraChange: (center: LatLng) -> Unit) {
        mapHelper?.setCameraChangeListener {
            if (!firstLocate) {
                // 将距离阀值定为3公里，超过距离重新请求
                if (AMapUtils.calculateLineDistance(centerLatLng, it) >= searchRadius) {
                    centerLatLng = it
                    cameraChange(it)
                }
                // Hidden on every camera move after the first-locate phase, even when no reload is
                // needed.
                mBottomSheetRecommendBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            }
        }
    }


    // 创建marker
    private fun getMarkerOptions(bean: NearParkingBean): MarkerOptions {
        val markerKey = if (bean is NearParkingBean) {
            // The key is built from carNum, so markers with the same carNum share one cached
            // bitmap.
            MarkerKey().configure { setRow(bean.carNum) }
        } else {
            MarkerKey().configure { setRow(bean.taskNum) }
        }
        val view = MarkerViewFactory(getActivity<Activity>()).createView(bean)
        // Returns the bitmap already cached for the key, or renders the view into a new one.
        val icon = MarkerBitmapCache.getInstance().getOrCreateBitmap(markerKey, view)
        return MarkerOptions()
            .position(LatLng(bean.lat, bean.lon))
            .icon(icon)
            .anchor(0f, 0.7878f)
            .zIndex(12f)
    }

    fun setParkingDetails(parkingDetailBean: MutableList<ParkingDetailBean>?) {
        mParkAdapter.setNewData(parkingDetailBean)
    }

    fun refreshParkings(refreshData: (center: LatLng) -> Unit) {
        viewBinding.ivMapRefresh.setOnClickWithTrigger {
            // Reloads around the last fetch centre and not the current camera position; before the
            // first fix the tap does nothing.
            centerLatLng?.let { center -> refreshData(center) }
        }
    }

    // 回到定位中心点
    fun startLocation(location: () -> Unit) {
        viewBinding.ivMapLocation.setOnClickWithTrigger {
            mParkAdapter.replaceData(mutableListOf())
            // Collapses the peek to the header height, so only the header stays visible.
            setPeekHeight(viewBinding.csHeader.height)
            location()
        }
    }

    // 定位回调
    fun updateUserLocation(userLatLng: LatLng) {
        this.userLatLng = userLatLng
        // Only the first fix seeds the search centre; later fixes just update userLatLng.
        if (centerLatLng == null) {
            firstLocate = true
            centerLatLng = userLatLng
        }
        if (lastUserLatLng != userLatLng) {
            lastUserLatLng = userLatLng
        }
    }

    // 选择车辆后进入工作模版
    private fun openWorkTemplate(bean: ParkingDetailBean) {
        // fromParkingId is null when no marker has been selected yet.
        val workTemplateParams =
            WorkTemplateParamsBean(
                carId = bean.carId,
                taskCode = "112",
                fromParkingId = selectedParking?.parkingId,
                isFerry = true
            )
        val activity: Activity = getActivity<FerryMapActivity>()
        val intent = Intent(activity, WorkTemplateActivity::class.java)
        val bundle = Bundle()
        bundle.putValue("workTemplateParams", workTemplateParams)
        intent.putExtras(bundle)
        activity.startActivity(intent)
    }


    private fun updateSlideArrow(slideOffset: Float) =
        viewBinding.ivHeaderSlideRecommend.run {
            when {
                // The arrow points down once the sheet is at least 40% open, e.g. 0.5 shows the
                // down arrow and 0.3 shows the up arrow.
                slideOffset >= 0.4f -> setImageResource(R.drawable.ic_arrow_down)
                else -> setImageResource(R.drawable.ic_arrow_up)
            }
        }


    // 点击停车点Marker
    private fun onMarkerClick(marker: Marker) {
        // Assumes every clicked marker carries a Bundle object; a null bean skips the selection.
        val bean = (marker.`object` as Bundle).getParcelable<NearParkingBean>("markerInfo")
        // 如果当前选中的Marker和上一个一样,则不作处理
        if (selectedMarker != marker && bean != null) {
            parkingClickListener?.invoke(bean)
            selectedParking = bean
            selectedMarker = marker
        }
    }

    companion object
}
