/*
 * Shows reward return points for a car on an AMap map, lets the user pick one, and submits a bonus
 * dispatch for that car to the chosen point. On start it pushes itself onto ActivityStack, listens
 * on the bus for a close event, sets up the map and asks the view model for points using the
 * "parkingId" extra. View model results arrive through liveState: the point list becomes markers,
 * detail fills the bottom panel, and a created dispatch broadcasts "cartask_carReserve" and closes
 * the screen. Tapping a marker and getNearMarker both read a MapParkingBean from the marker title
 * as JSON, storing the selection that the submit button later sends.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.bonusdispatch.reward.view

import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureSupportMapFragment
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.google.gson.Gson
import com.fenviren.dj.dalvivo.bus.BusState.StringBusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.formatScore
import com.fenviren.dj.dalvivo_check_control.common.extra.highlightText
import com.fenviren.dj.dalvivo_check_control.common.extra.initLocationMarker
import com.fenviren.dj.dalvivo_check_control.common.extra.initMapUISettings
import com.fenviren.dj.dalvivo_check_control.common.extra.normalizeParkingCount
import com.fenviren.dj.dalvivo_check_control.common.extra.setAMapStyle
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.map.MarkerAnimator
import com.fenviren.dj.dalvivo_check_control.common.map.route.RouteResultListener
import com.fenviren.dj.dalvivo_check_control.common.util.ActivityStack
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.bonusdispatch.reward.viewmodel.RewardParkingViewModel
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.MapParkingBean
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.ParkingInfo
import kotlinx.android.synthetic.main.activity_reward_parking.*

class RewardParkingActivity : BaseMVVMActivity<RewardParkingViewModel>() {

    lateinit var mAMap: AMap
    // The last selected point. showParkingInfo reads its bonusCarNum and bonusScore, falling back
    // to 0 while it is null.
    private var mapParkingBean: MapParkingBean? = null
    // The marker hidden behind its pop marker. The next tap on a different marker removes it
    // through MarkerAnimator.
    var parkingMarker: Marker? = null
    var nearMarker: Marker? = null
    // Compared with the tapped marker, so tapping the same marker again skips clearing and
    // rebuilding the pop marker and route.
    var clickedMarker: Marker? = null
    internal var mRouteResultListener: RouteResultListener? = null
    private val zoomLevel = 15f
    // Car id from the intent extra "carId", defaulting to an empty string. It is sent with
    // createBonusDispatch.
    private val mCarId by extraProperty("carId", "")
    private val mParkingId by extraProperty("parkingId", "")
    // Stays empty until a point is selected. createBonusDispatch sends whatever value it holds at
    // the moment the button is pressed.
    private var selectedParkingId = ""
    // Collects every pop marker created on selection. The element type allows null because
    // showPopMarker's result is stored through nearMarker.
    val markerList: MutableList<Marker?> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.activity_reward_parking
    }

    override fun initData() {
        // initMap must run before loadData. The map state handler uses the lateinit mAMap, which
        // would throw if the list arrived before the map was assigned.
        super.initData()
        ActivityStack.getInstance().push(this)
        tv_transfer.visibility = View.GONE
        tv_title.text = "查看缺车网点"
        registerBusObserver()
        initMap()
        loadData()
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
    }

    override fun getViewModelClass(): Class<RewardParkingViewModel> {
        return RewardParkingViewModel::class.java
    }

    override fun initListener() {
        super.initListener()
        btn_set_return_parking.clickWithTrigger {
            createBonusDispatch()
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel?.liveState?.observe(this, Observer {
            when (it) {
                is LoadingState -> {
                    showMessage(getString(it.resId))
                }
                is NoError -> {
                    hideLoading()
                }
                is RewardParkingViewModel.RewardParkingMapState -> {
                    // getNearMarker is passed as a function reference, so addParkingMarkers can
                    // select a marker without a user tap.
                    addParkingMarkers(mAMap, it.parkingList, ::getNearMarker)
                }
                is RewardParkingViewModel.CreateBonusDispatchState -> {
                    StringBusState("cartask_carReserve").sendBusMsg()
                    finish()
                }
                is RewardParkingViewModel.ParkingInfoState -> {
                    showParkingInfo(it.parkingInfo)
                }
                is ErrorState -> {
                    showToast(it.errorMsg)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removal from ActivityStack mirrors the push in initData.
        ActivityStack.getInstance().remove(this)
        releaseMap()
    }

    fun loadData() {
        getRewardParkingMap()
    }

    private fun registerBusObserver() {
        LiveDataBus.get().with("busKey", StringBusState::class.java)
            .observeEvent(this, Observer {
                // Only the key "cartask_closeReward" closes the screen. Other string states on
                // "busKey" are ignored.
                if (it?.key == "cartask_closeReward")
                    finish()
            })
    }

    private fun getRewardParkingMap() {
        viewModel?.loadRewardParkingMap(mParkingId)
    }

    private fun createBonusDispatch() {
        viewModel?.createBonusDispatch(mCarId, selectedParkingId)
    }

    private fun requestParkingDetail(parkingId: String) {
        viewModel?.loadParkingDetail(parkingId)
    }

    private fun onParkingSelected(bean: MapParkingBean) {
        mapParkingBean = bean
        selectedParkingId = bean.parkingId
        requestParkingDetail(bean.parkingId)
    }

    // The marker title carries the point as JSON. A null title fails the String assignment, and
    // bad JSON fails in fromJson; either way the catch skips every later step, leaving the marker
    // visible with no route.
    private fun getNearMarker(marker: Marker?) {
        if (marker == null) {
            return
        }
        try {
            val title: String = marker.title
            // The selection is stored and its detail requested before the marker is hidden, so a
            // parse failure changes nothing on the map.
            onParkingSelected(Gson().fromJson(title, MapParkingBean::class.java))
            parkingMarker = marker
            marker.isVisible = false
            nearMarker = showPopMarker(mAMap, true, marker)
            markerList.add(nearMarker)
            startSearchRoute(marker)
        } catch (e: Exception) {
            // a marker without valid parking data is ignored
        }
    }

    /** 点击某个网点时展开详情信息 */
    private fun showParkingInfo(info: ParkingInfo) {
        ll_reward_parking.visibility = View.VISIBLE
        tv_parking_type.setTypeText(info.parkingKindName)
        tv_parking_name.text = info.parkingName
        // The pair is (used, total), and only the normalized first value is shown. For example,
        // with bonusCarNum 3, a normalized first value of 5 and parkPlaceCount 20, the text reads
        // "缺车3 · 车位5/20".
        val parkingCount = Pair(info.useParkPlaceCount, info.parkPlaceCount).normalizeParkingCount()
        val parkingInfo =
            "缺车${mapParkingBean?.bonusCarNum ?: 0} · 车位${parkingCount.first}/${info.parkPlaceCount}"
        tv_parking_space_info.text = parkingInfo
        // The formatted score string is passed both inside the sentence and as the highlight
        // target, so exactly that part is coloured.
        val tips = (mapParkingBean?.bonusScore ?: 0).toString().formatScore("工分")
        val span =
            highlightText(
                "奖励还车点，此处还车可得${tips}奖励",
                tips,
                ContextCompat.getColor(this, R.color.cff5a1f)
            )
        tv_reward_tips.text = span
    }

    private fun initMap() {
        // The guard keeps a second call from fetching the fragment's map again; styling and
        // listeners are still reapplied.
        if (!this::mAMap.isInitialized) {
            mAMap = (supportFragmentManager.findFragmentById(R.id.map_view) as TextureSupportMapFragment).map
        }
        mAMap.setAMapStyle()
        mAMap.initMapUISettings()
        mAMap.initLocationMarker()
        moveToLocation(mAMap)
        initMapListener(mAMap)
    }

    private fun moveToLocation(map: AMap) {
        // The camera is centred only when a stored latitude exists. The zoom below is applied
        // either way.
        if (AppPreferences2.lat.isNotEmpty()) {
            val lat = AppPreferences2.lat.toDouble()
            val lng = AppPreferences2.lng.toDouble()
            map.animateCamera(CameraUpdateFactory.newLatLng(LatLng(lat, lng)))
        }
        map.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel))
    }

    private fun initMapListener(map: AMap) {
        map.setOnMapClickListener {
        }
        // marker点击事件
        map.setOnMarkerClickListener {
            // The detail panel is hidden on every tap. It reappears only when ParkingInfoState
            // arrives for the newly selected point.
            ll_reward_parking.visibility = View.GONE
            if (clickedMarker != it) {
                // 清除之前的marker和路线
                MarkerAnimator.removeMarker(parkingMarker)
                recycleClickMarker()
                clearRoute()
                // 清除弹窗
                clearPopMarker()

                parkingMarker = it
                it.isVisible = false
                nearMarker = showPopMarker(map, true, it)
                markerList.add(nearMarker)

                // 重新搜索路线
                startSearchRoute(it)
            }

            // The title is checked before parsing, and selection runs even for a repeated tap on
            // the same marker. This re-requests the detail so the panel hidden above is shown
            // again.
            if (it.title != null) {
                val bean = Gson().fromJson(it.title, MapParkingBean::class.java)
                onParkingSelected(bean)
            }
            // Returning true marks the click as handled by this listener.
            true
        }
    }
}
