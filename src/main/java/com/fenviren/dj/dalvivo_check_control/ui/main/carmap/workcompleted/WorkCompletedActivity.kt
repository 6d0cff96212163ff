/*
 * Shows a finished work order. The page reads a "workNo" extra and asks the view model for that
 * order's detail. It renders the detail once the view model's state stream emits
 * FreeWorkRecordDetailState. The detail fills the plate, car type, time and mileage labels, the
 * per-task list adapter and four size-styled figures: finished tasks, task amount, award and
 * deduction. It also draws pick-up and return markers and a route on a map that has user gestures
 * turned off. Loading, error and no-error states from the same stream drive the loading dialog and
 * toasts. bindCarDetail uses aMap, so initMap must have run before any detail state arrives.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.workcompleted

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.TextureSupportMapFragment
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.WorkTypeAdapter
import com.fenviren.dj.dalvivo_check_control.bean.WorkTypeStatusEnum
import com.fenviren.dj.dalvivo_check_control.common.extra.addStartDestinationMarker
import com.fenviren.dj.dalvivo_check_control.common.extra.appendUnit
import com.fenviren.dj.dalvivo_check_control.common.extra.nearDistance
import com.fenviren.dj.dalvivo_check_control.common.extra.initRoute
import com.fenviren.dj.dalvivo_check_control.common.extra.pairPoints
import com.fenviren.dj.dalvivo_check_control.common.extra.replaceUnit
import com.fenviren.dj.dalvivo_check_control.common.extra.setAMapStyle
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.route.RoutePlanner
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.model.CarDetailBean

@Route(path = "/cartask/WorkCompletedActivity")
class WorkCompletedActivity : BaseMVVMActivity<WorkCompletedViewModel>() {

    /**
     * Built lazily without synchronization on first access, which happens in initRecyclerView;
     * bindCarDetail later replaces its rows.
     */
    private val workTypeAdapter: WorkTypeAdapter by lazy(LazyThreadSafetyMode.NONE) {
        WorkTypeAdapter(this, null)
    }

    /**
     * Assigned only in initMap; the isInitialized check in onDestroy covers the case where it was
     * never assigned.
     */
    private lateinit var aMap: AMap
    /**
     * Holds the planner from the latest searchRoute call so the next call can clear its routes
     * first; it is null until a route has been searched.
     */
    private var routeHelper: RoutePlanner? = null

    /**
     * Returns true for every marker, so each marker tap counts as handled and the map skips its
     * default tap handling.
     */
    private object MarkerClickConsumer : AMap.OnMarkerClickListener {
        override fun onMarkerClick(marker: Marker?): Boolean {
            return true
        }
    }


    private fun initMap() {
        // The cast throws ClassCastException if R.id.map_view in the layout is not a
        // TextureSupportMapFragment.
        aMap = (supportFragmentManager.findFragmentById(R.id.map_view) as TextureSupportMapFragment).map
        aMap.setAMapStyle()
        // All zoom, scroll, rotate and tilt gestures and the zoom and scale controls are turned
        // off, so the user cannot move the camera.
        aMap.uiSettings.apply {
            isZoomControlsEnabled = false
            isZoomGesturesEnabled = false
            isScrollGesturesEnabled = false
            isScaleControlsEnabled = false
            isRotateGesturesEnabled = false
            isTiltGesturesEnabled = false
        }
        // The device location layer stays off; only the task points drawn later appear.
        aMap.isMyLocationEnabled = false
        aMap.setOnMarkerClickListener(MarkerClickConsumer)
    }


    private fun requestWorkOrder(workNo: String) {
        // Does nothing when viewModel is null; otherwise the detail is rendered when stateLiveData
        // emits FreeWorkRecordDetailState.
        viewModel?.getFreeWorkRecordDetail(workNo)
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recycler_view_work_status).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view_work_status).adapter = workTypeAdapter
    }

    override fun getLayoutId(): Int {
        return R.layout.cartask_activity_work_completed
    }

    override fun initData() {
        super.initData()
        // A missing intent, missing extras or missing key all fall back to an empty order number,
        // which is still sent to the view model.
        val workNo = intent?.extras?.getString("workNo") ?: ""
        requestWorkOrder(workNo)
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
        findViewById<TextView>(R.id.tv_transfer).visibility = View.GONE
        findViewById<TextView>(R.id.tv_title).text = "完成工单"
        findViewById<TextView>(R.id.tv_work_points_tips).replaceUnit()
        initMap()
        initRecyclerView()

    }

    override fun getViewModelClass(): Class<WorkCompletedViewModel> {
        return WorkCompletedViewModel::class.java
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // The observer is tied to this activity's lifecycle; any state other than the four listed
        // types is ignored.
        viewModel?.stateLiveData?.observe(this, Observer<ViewState> { viewState ->
            if (viewState is LoadingState) {
                showLoading(this.getString(viewState.resId))
            } else if (viewState is NoError) {
                hideLoading()
            } else if (viewState is ErrorState) {
                showToast(this@WorkCompletedActivity, viewState.errorMsg)
            } else if (viewState is WorkCompletedViewModel.FreeWorkRecordDetailState) {
                bindCarDetail(viewState.carDetailBean)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The isInitialized check avoids UninitializedPropertyAccessException when initMap never
        // ran.
        if (::aMap.isInitialized) aMap.clear()
    }

    /**
     * 展示页面数据
     * @param bean  车况信息
     */
    private fun bindCarDetail(bean: CarDetailBean?) {
        // A null bean leaves every view unchanged, the map included.
        bean ?: return

        // 初始化地图点位
        drawPickAndReturnMarkers(bean)

        findViewById<AppCompatTextView>(R.id.tv_plate_number).text = bean.plateNum

        findViewById<AppCompatTextView>(R.id.tv_car_type).text = bean.carTypeName

        // A negative minute count is shown as zero, so -5 becomes "0分"; non-negative values pass
        // through unchanged.
        val workTime: Int? = if ((bean.workTime ?: 0) < 0) 0 else bean.workTime
        findViewById<AppCompatTextView>(R.id.tv_use_time).text = "${workTime}分"

        findViewById<AppCompatTextView>(R.id.tv_mileage).text = "${bean.workMileage}km"

        // 工单视图数据填充
        val workTypeList: List<CarDetailBean.CarList> = bean.simpleCarTaskDescResponseList ?: arrayListOf()
        workTypeAdapter.replaceData(workTypeList)

        // Counts only rows whose taskFinishFlag equals the FINISH key; a null list became empty
        // above, which gives "0个".
        val finishCount = workTypeList.count { it.taskFinishFlag == WorkTypeStatusEnum.FINISH.typeKey }

        // 工作项
        val workCountFormat = SpannableString("${finishCount}个")
        // Every character except the last is drawn at 24 dp, and the last at 15 dp by the next
        // span; for "12个", "12" is 24 dp and "个" is 15 dp.
        workCountFormat.setSpan(
            AbsoluteSizeSpan(24, true),
            0,
            workCountFormat.length - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        workCountFormat.setSpan(
            AbsoluteSizeSpan(15, true),
            workCountFormat.length - 1,
            workCountFormat.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.tv_work_finish_count).text = workCountFormat

        // 工时
        val workHourFormat = SpannableString(bean.taskTotalAmount.toString().appendUnit())
        // Uses the same two-size split: all but the final character at 24 dp, the final character
        // at 15 dp.
        workHourFormat.setSpan(
            AbsoluteSizeSpan(24, true),
            0,
            workHourFormat.length - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        workHourFormat.setSpan(
            AbsoluteSizeSpan(15, true),
            workHourFormat.length - 1,
            workHourFormat.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.tv_work_points).text = workHourFormat

        // 奖励
        val groupAward = findViewById<Group>(R.id.group_award)
        // A null award hides the whole award group; any non-null value, zero included, is shown.
        if (bean.awardAmount == null) {
            groupAward.visibility = View.GONE
        } else {
            val awardFormat = SpannableString(bean.awardAmount.toString().appendUnit())
            awardFormat.setSpan(
                AbsoluteSizeSpan(24, true),
                0,
                awardFormat.length - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            awardFormat.setSpan(
                AbsoluteSizeSpan(15, true),
                awardFormat.length - 1,
                awardFormat.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            findViewById<TextView>(R.id.tv_work_award).text = awardFormat
            groupAward.visibility = View.VISIBLE
        }

        // 扣分
        val groupDeduction = findViewById<Group>(R.id.group_deduction)
        if (bean.deductionsAmount == null) {
            groupDeduction.visibility = View.GONE
        } else {
            // A non-zero deduction gets a leading minus, so 2.5 becomes "-2.5" before the unit is
            // appended, while exactly 0.0 is shown as "0.0" with no sign.
            val deductionFormat = SpannableString(if (bean.deductionsAmount == 0.0) bean.deductionsAmount.toString().appendUnit() else "-${bean.deductionsAmount}".appendUnit())
            deductionFormat.setSpan(
                AbsoluteSizeSpan(24, true),
                0,
                deductionFormat.length - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            deductionFormat.setSpan(
                AbsoluteSizeSpan(15, true),
                deductionFormat.length - 1,
                deductionFormat.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            findViewById<TextView>(R.id.tv_work_deduction).text = deductionFormat
            groupDeduction.visibility = View.VISIBLE
        }

    }


    /**
     * 绘制取车点和还车点
     * @param bean 车况数据
     */
    private fun drawPickAndReturnMarkers(bean: CarDetailBean) {
        // A missing coordinate falls back to 0.0, so a marker is still placed instead of the
        // method failing.
        val pickCarPoint = LatLng(bean.pickCarLat ?: 0.0, bean.pickCarLon ?: 0.0)
        val returnCarPoint = LatLng(bean.returnCarLat ?: 0.0, bean.returnCarLon ?: 0.0)
        aMap.addStartDestinationMarker(this, pickCarPoint, true)
        aMap.addStartDestinationMarker(this, returnCarPoint, false)
        // The route is searched after both markers are added, on every call to bindCarDetail.
        searchRoute(pickCarPoint, returnCarPoint)
    }


    private fun searchRoute(start: LatLng, end: LatLng) {
        // Any planner from an earlier call is told to clear its routes before the reference to it
        // is replaced.
        routeHelper?.clearRoutes()
        val points = aMap.pairPoints(start, end)
        // This is the straight-line distance in metres between the two points, not a road
        // distance.
        val distance = AMapUtils.calculateLineDistance(start, end)
        // The withinWalkRadius flag is true when the straight-line distance in metres is at most
        // nearDistance().
        val withinWalkRadius = distance <= nearDistance()

        // The same withinWalkRadius flag goes to both the planner and initRoute; the empty lambda
        // means this page ignores that callback.
        routeHelper = RoutePlanner(this, aMap, {}, withinWalkRadius, true)
        // The !! cannot fail because routeHelper was assigned on the line above; the endpoints
        // come from pairPoints, not the raw start and end.
        aMap.initRoute(this, routeHelper!!, points.first, points.second, withinWalkRadius)
    }
}
