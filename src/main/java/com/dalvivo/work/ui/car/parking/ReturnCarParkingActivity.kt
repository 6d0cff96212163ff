/*
 * Lets the user choose a return point for a car task on a map. It reads the task number, the
 * current point id and a nearly flag from the intent, asks the view model for candidate points,
 * and lists them in a bottom sheet over the map. Choosing a row, or the first row half a second
 * after loading, clears the previous marker and routes, places one marker for that point and pans
 * the camera so the point sits above the sheet. Tapping that marker first shows its tip, and a
 * second tap or a tap on the info window sends the change through the view model. parkingId,
 * parkingLatLng and slideOffset are shared by the list, marker and camera code.
 */
package com.dalvivo.work.ui.car.parking

import android.graphics.Point
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.dalvivo.base.ext.dp2px
import com.dalvivo.base.ext.finishWithResult
import com.dalvivo.base.ext.screenHeight
import com.dalvivo.base.ext.toast
import com.dalvivo.common.amap.MapHelper
import com.dalvivo.common.amap.MarkerInfo
import com.dalvivo.common.amap.helper.initLocation
import com.dalvivo.common.amap.helper.initLocationMarker
import com.dalvivo.common.amap.helper.initMapUISettings
import com.dalvivo.common.amap.helper.setAMapStyle
import com.dalvivo.common.amap.route.RouteResultListener
import com.dalvivo.common.base.activity.BaseMapMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.work.R
import com.dalvivo.work.adapter.ReturnCarParkingAdapter
import com.dalvivo.work.ui.car.model.ChangeParkingsBean
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.android.synthetic.main.activity_return_car_parking.*

/**
 * 还车选择网点
 */
class ReturnCarParkingActivity : BaseMapMVVMActivity<ReturnCarParkingViewModel>() {
    // Assigned in setupMap, which initView calls, so moveCameraToSlide and the marker code must
    // not run before initView.
    private lateinit var aMap: AMap
    private var mapTask: RouteResultListener? = null

    // The one marker for the chosen point. Each selection replaces it, releaseResources removes
    // it, and the marker click handlers compare against it.
    private var returnMarker: Marker? = null
    private var taskNo: String? = null
    // Starts as the intent's id and is passed to loadReturnList, then each selection overwrites it
    // with the row's toParkingId; submitParking sends nothing while it is null.
    private var parkingId: String? = null

    // Null until the first selection; moveCameraToSlide then falls back to the current camera
    // target.
    private var parkingLatLng: LatLng? = null

    private val returnCarParkingAdapter: ReturnCarParkingAdapter by lazy(LazyThreadSafetyMode.NONE) {
        ReturnCarParkingAdapter(this, null)
    }

    private val parkingListBehavior: BottomSheetBehavior<LinearLayout> by lazy(LazyThreadSafetyMode.NONE) {
        BottomSheetBehavior.from<LinearLayout>(ll_recycler_view)
    }

    // Stays true only when the intent has no extras at all; if extras exist but lack the key,
    // Bundle.getBoolean yields false.
    private var nearly: Boolean = true

    // Holds the last sheet offset between 0.5 and 1, starting at 0.5, so a selection pans as if
    // the sheet were at its last dragged position.
    private var slideOffset = 0.5f

    private val handler = Handler()

    private fun setupBottomSheet() {
        val params = cl_recycler_view.layoutParams
        // The sheet content is the screen height less 220 dp, which keeps a strip of map visible
        // above it when expanded.
        params.height = screenHeight - dp2px(220)
        cl_recycler_view.layoutParams = params
        parkingListBehavior.isHideable = false
        parkingListBehavior.state = -1
        parkingListBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Only offsets from half open to fully open move the camera; smaller offsets leave
                // it where it is.
                if (slideOffset in 0.5f..1f) {
                    moveCameraToSlide(slideOffset, parkingLatLng)
                }
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {

            }
        })
    }

    private fun setupRecyclerView() {
        val parkingRecycler = recycler_view_parking
        parkingRecycler.layoutManager = LinearLayoutManager(this)
        parkingRecycler.adapter = returnCarParkingAdapter
    }

    private fun submitParking() {
        if (parkingId != null) {
            // A missing task number is sent as an empty string.
            viewModel?.changeReturnCarParking(taskNo ?: "", parkingId!!)
        }
    }

    override fun initData() {
        super.initData()
        taskNo = intent?.extras?.getString("taskNo")
        parkingId = intent?.extras?.getString("parkingId")
        nearly = intent?.extras?.getBoolean("nearly") ?: true
        loadParkingList()
    }

    override fun initListener() {
        super.initListener()
        returnCarParkingAdapter.setOnItemClickListener { adapter, view, position ->
            if (position < adapter.data.size) {
                if (!view.isSelected) {
                    val data = returnCarParkingAdapter.data
                    // Clearing every flag first keeps exactly one row selected.
                    data.forEach { it.selected = false }
                    val info = data[position]
                    info.selected = true
                    adapter.notifyDataSetChanged()
                    selectChangeParking(info)
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        initStatusBar(android.R.color.white)
        setTitleText("查看还车网点")
        setupMap()
        setupBottomSheet()
        setupRecyclerView()
    }

    override fun releaseResources() {
        MapHelper.removeMarker(returnMarker)
        super.releaseResources()
        // Drops the pending delayed first selection so it cannot run after release.
        handler.removeCallbacksAndMessages(null)
    }

    override fun initMap() {
        super.initMap()
        MapHelper.bindMap(map_view.map)
    }

    override fun getViewModelClass(): Class<ReturnCarParkingViewModel> = ReturnCarParkingViewModel::class.java

    override fun observeViewModel() {
        super.observeViewModel()
        observe(viewModel?.uiState, this) { data ->
            when (data) {
                is CodeState -> showCodeState(data.value)
                is EmptyState -> showEmptyState()
                is ErrorInfo -> toast(data.message)
                is ReturnCarParkingViewModel.Success -> finishWithResult()
                is ReturnCarParkingViewModel.ParkingsLoaded -> {
                    val returnCarParkings = data.parkings
                    // When the response or showPrice is missing, amounts are shown.
                    returnCarParkingAdapter.showAmount = returnCarParkings?.showPrice ?: true
                    val parkingList = returnCarParkings?.changeParkingList
                    // An empty or missing list leaves the adapter's current rows in place.
                    if (parkingList?.isNotEmpty() == true) {
                        parkingList[0].selected = true
                        returnCarParkingAdapter.replaceData(parkingList)
                        // The first row is flagged at once, but its marker and camera move happen
                        // 500 ms later through the handler.
                        handler.postDelayed({
                            selectChangeParking(parkingList[0])
                        }, 500)
                    }
                }
            }
        }
    }

    fun loadParkingList() {
        if (taskNo != null) {
            // Nothing is requested without a task number, while parkingId may be null.
            viewModel?.loadReturnList(taskNo!!, parkingId, nearly)
        }
    }

    private fun setupMap() {
        mMapView = map_view
        aMap = mMapView.map
        MapHelper.bindMap(aMap)
        aMap.setAMapStyle()
        aMap.initMapUISettings()
        aMap.initLocationMarker()
        aMap.initLocation()

        MapHelper.setMarkerClickListener {
            // Clicks on other markers are ignored. For the return marker the first tap shows the
            // tip, and a tap while the tip is shown submits.
            if (it == returnMarker) {
                if (!it.isInfoWindowShown) {
                    val tips = getString(R.string.work_set_return_parking)
                    MapHelper.updateMarkerTips(this@ReturnCarParkingActivity, it, tips)
                } else {
                    submitParking()
                }
            }
        }
        MapHelper.setInfoWindowClickListener {
            if (it == returnMarker) {
                submitParking()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_return_car_parking

    /**
     * 按底部列表展开比例下移屏幕坐标，使网点显示在列表上方
     */
    private fun moveCameraToSlide(slideOffset: Float, lng: LatLng?) {
        // Kept so later selections reuse the same sheet position.
        this.slideOffset = slideOffset
        val leftPoint = aMap.projection.toScreenLocation(lng ?: aMap.cameraPosition.target)
        // The point's screen y is pushed down by half the sheet height times the offset, and that
        // spot becomes the new center. For a 1000 px sheet at offset 0.5, the center moves 250 px
        // below the point, so the point shows 250 px above the middle; at offset 1 it shows 500 px
        // above.
        val newCenter = aMap.projection.fromScreenLocation(Point(leftPoint.x, (leftPoint.y + this.slideOffset * ll_recycler_view.height / 2).toInt()))
        aMap.animateCamera(CameraUpdateFactory.newLatLng(newCenter))
    }

    private fun selectChangeParking(info: ChangeParkingsBean.ChangeParkingInfo) {
        // The old marker and routes are cleared before the new id and position are stored, so only
        // one point is shown at a time.
        MapHelper.removeMarker(returnMarker)
        mapTask?.clearRoutes()

        parkingId = info.toParkingId
        parkingLatLng = LatLng(info.toParkingLat, info.toParkingLon)

        val returnParking = MarkerInfo(
                info.toParkingId,
                info.toParkingName,
                info.toParkingName,
                info.toParkingLat,
                info.toParkingLon,
                info.toParkingLat,
                info.toParkingLon,
                info.carCount,
                info.carCount,
                "",
                1,
                ""
        )
        val markers = MapHelper.addMarkers(this, mutableListOf(returnParking))
        // If addMarkers gives back null or an empty list, returnMarker is not reassigned.
        if (markers?.isNotEmpty() == true) {
            returnMarker = markers[0]
        }
        moveCameraToSlide(slideOffset, parkingLatLng)
    }
}
