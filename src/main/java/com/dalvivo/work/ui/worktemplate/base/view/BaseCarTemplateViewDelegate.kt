/*
 * Drives the car work-order template screen: it applies each incoming WorkTemplateBean to the
 * title, parking photos, timers and map, and launches related pages. updateWithTemplate is the
 * entry point. It fills controlDataMap through updateControls, hands the bean to the subclass's
 * bindTemplate, then uses the presence of element ids in that map to place the car, pickup and
 * return markers and draw routes. carLocation, pickupLocation and returnLocation are the shared
 * state: marker updates write them, and route drawing and navigation read them. carLocation must
 * be set before the parking markers, and mapHelper must exist (created in initDefaultStatusBar,
 * cleared in release) before any map work runs.
 */
package com.dalvivo.work.ui.worktemplate.base.view

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.collection.SparseArrayCompat
import androidx.core.content.ContextCompat
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.base.util.ActivityStack
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.base.util.DateUtils
import com.dalvivo.common.amap.MarkerInfo
import com.dalvivo.common.bluetooth.BleCommandEnum
import com.dalvivo.common.common.model.CarMapInfo
import com.dalvivo.newbase.map.initLocation
import com.dalvivo.work.R
import com.dalvivo.work.base.TitleBarDelegate
import com.dalvivo.work.databinding.FragmentCarTemplateBinding
import com.dalvivo.work.map.MapController
import com.dalvivo.work.route.RoutePlanner
import com.dalvivo.work.ui.photo.view.CarPhotoActivity
import com.dalvivo.work.ui.worktemplate.bean.ViewElementId
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateBean
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateParamsBean
import com.dalvivo.work.ui.worktemplate.inspection.bean.InspectCarParamsBean
import com.dalvivo.work.ui.worktemplate.inspection.view.InspectCarActivity
import com.dalvivo.work.ui.worktemplate.view.WorkTemplateActivity
import com.dalvivo.work.widget.CountDownWithCallback
import com.dalvivo.work.widget.dialog.ChooseNavDestinationDialog
import com.dalvivo.work.widget.dialog.PreviewPhotoDialog
import com.dalvivo.work.widget.dialog.navi.NavigationDialog
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo.bus.BusState.StringBusState

/**
 * 车辆工单模板抽象基类
 */
abstract class BaseCarTemplateViewDelegate :
    TitleBarDelegate<FragmentCarTemplateBinding>() {

    /**
     * 结束充电回调
     */
    private var stopChargingListener: ((carId: String) -> Unit)? = null


    /**
     * Receives the page title that updateControls builds from the plate number; nothing is sent
     * while it is unset.
     */
    private var titleCallback: ((title: String) -> Unit)? = null

    //右侧按钮回调
    private var rightBtnCallback: ((model: Any, isFunc: Boolean, listener: (View?) -> Unit) -> Unit)? =
        null

    //刷新车辆详情回调
    private var refreshCarDetailCallback: (() -> Unit)? = null

    //工单参数
    var workTemplateParams: WorkTemplateParamsBean? = null

    //车牌+车型信息
    private var carInfoText: String? = null

    //停车点照片
    protected var parkingPictures: List<String>? = null
        /**
         * Written only through showParkingPictures; the preview click handler reads it.
         */
        private set

    /**
     * Replaced on every handlePopWorkCountDown call after stopCountDown cancels the previous one,
     * and cancelled again in release.
     */
    private var countDownTimer: CountDownWithCallback? = null

    //车辆位置信息
    private var carMapInfo: CarMapInfo? = null

    //地图工具
    protected var mapHelper: MapController? = null
        /**
         * Created in initDefaultStatusBar and set back to null in release; every map step in this
         * class is skipped while it is null.
         */
        private set

    //车辆地标
    private var carMarker: Marker? = null

    //车辆位置
    protected var carLocation: LatLng? = null
        /**
         * Written only by updateCarTrack; the parking markers and all route drawing return early
         * while it is null.
         */
        private set

    /**
     * Only stored and returned through setCarTitle and getCarTitle; nothing else in this class
     * reads it.
     */
    private var carTitle: String? = null

    //还车位置
    protected var returnLocation: LatLng? = null

    //还车地标
    protected var returnMarker: Marker? = null
        /**
         * Holds the first marker that addMarkers returns in updateReturnParkingMarker.
         */
        private set

    //还车停车场名称
    protected var returnParkingName: String? = null

    //取车地点
    protected var pickupLocation: LatLng? = null

    //取车停车场名称
    private var pickupParkingName: String? = null




    //控件与模板参数字典，便于根据控件Id取模板中的数据
    private val controlViews = SparseArrayCompat<View?>()

    /**
     * Filled by updateControls keyed by control identity, and entries are never removed here, so
     * an id seen in an earlier bean still counts in later containsKey checks in
     * updateWithTemplate.
     */
    protected val controlDataMap = SparseArrayCompat<WorkTemplateBean.ControlData?>()



    //路线规划监听
    protected var mOnRouteResultListener: RoutePlanner? = null

    //取车点到还车点路线
    private var returnRouteOverlay: RoutePlanner? = null

    //各种停车场图标
    protected val parkingMarkers: MutableList<Marker> = mutableListOf()

    //显示导航dialog
    protected val mNavigationDialog by lazy(LazyThreadSafetyMode.NONE) { NavigationDialog(context) }

    //选择目的地Dialog
    private val mChooseNavDestinationDialog by lazy(LazyThreadSafetyMode.NONE) {
        // The dialog reports which destination was chosen: true navigates to the pickup parking,
        // false to the return parking.
        ChooseNavDestinationDialog(context) { pickUp -> showNavigationTo(pickUp) }
    }

    //预览停车场Dialog
    private val mPreviewPhotoDialog by lazy(LazyThreadSafetyMode.NONE) {
        // LazyThreadSafetyMode.NONE skips synchronization, so first access has to happen on one
        // thread; the dialog is built the first time it is touched.
        PreviewPhotoDialog(context)
    }


    /**
     * Both values can be null when workTemplateParams is unset, and they are then put into the
     * bundle as null. onStatusChanged calls this before finishing the page.
     */
    protected fun openChargeDetails() {
        val carId = workTemplateParams?.carId
        val workNo = workTemplateParams?.workNo
        val bundle = Bundle()
        bundle.putString("carId", carId)
        bundle.putString("workNo", workNo)
        RouterHelper.navigateWithContext("/work/ChargeDetailsActivity", bundle)
    }

    /**
     * Registers template control ids against views in the binding. Several ids share one view (for
     * example 29, 30 and 32 all map to btnPhoto), and put replaces any earlier value for the same
     * key.
     */
    fun bindControlViews() {
        val binding = viewBinding

        // Null entries register an id that has no view of its own on this layout.
        controlViews.put(2, null)
        controlViews.put(3, null)
        controlViews.put(4, null)

        controlViews.put(6, binding.mapView)
        controlViews.put(7, binding.ivParkingPicture)
        controlViews.put(8, binding.cardWorkEndTime)
        controlViews.put(10, binding.tvTime)
        controlViews.put(11, binding.tvTime)

        controlViews.put(12, null)
        controlViews.put(13, null)
        controlViews.put(14, null)
        controlViews.put(15, null)
        controlViews.put(16, null)
        controlViews.put(101, null)

        controlViews.put(17, binding.cardNavigate)
        controlViews.put(18, binding.cardLocation)
        controlViews.put(19, binding.cardFindCar)


        controlViews.put(20, binding.tvCarType)
        controlViews.put(25, binding.tvMileage)
        controlViews.put(26, binding.flBattery)
        controlViews.put(75, binding.flOil)
        controlViews.put(76, binding.groupMoney)


        controlViews.put(29, binding.btnPhoto)
        controlViews.put(30, binding.btnPhoto)
        controlViews.put(32, binding.btnPhoto)
        controlViews.put(34, binding.cardChangeParkingTips)
        controlViews.put(61, binding.cardChangeParkingTips)
        controlViews.put(35, null)

        //取车信息
        controlViews.put(36, binding.tvPickCar)
        controlViews.put(77, binding.tvPickParkingMode)
        controlViews.put(80, binding.tvPickCarParking)
        //还车信息
        controlViews.put(37, binding.tvReturnCar)
        controlViews.put(78, binding.tvReturnParkingMode)
        controlViews.put(81, binding.tvReturnCarParking)
        //加油信息
        controlViews.put(38, binding.tvRefuelCar)
        controlViews.put(79, binding.tvRefuelParkingMode)
        controlViews.put(82, binding.tvRefuelCarParking)

        controlViews.put(42, binding.ivWorkType)

        //工单描述
        controlViews.put(83, binding.tvWorkDesc)

        controlViews.put(45, binding.tvWorkStatus)
        controlViews.put(98, binding.tvWorkStatus)
        controlViews.put(99, binding.tvWorkStatus)

        controlViews.put(67, binding.llProblemGuide)
        controlViews.put(96, binding.llProblemGuide)

        controlViews.put(46, binding.btnGrabWork)
        controlViews.put(48, binding.cardOpenDoor)
        controlViews.put(49, binding.cardCloseDoor)
        controlViews.put(50, binding.btnFinishWork)
        controlViews.put(91, binding.btnFinishWork)
        controlViews.put(102, binding.btnFinishWork)

        controlViews.put(52, binding.btnCancel)
        controlViews.put(97, binding.btnCancel)

        controlViews.put(65, binding.btnUnlock)
        controlViews.put(66, binding.btnLock)
        controlViews.put(89, binding.btnUnlock)
        controlViews.put(90, binding.btnLock)
        controlViews.put(47, binding.btnPickCar)
        controlViews.put(68, binding.btnPickCar)
        controlViews.put(69, binding.btnPickCar)
        controlViews.put(70, binding.btnPickCar)
        controlViews.put(71, binding.btnPickCar)

        controlViews.put(73, binding.tvParkingFee)

        controlViews.put(74, binding.tvLimitLineDesc)


    }

    /**
     * Casting the root context means this only works while the view is hosted by
     * WorkTemplateActivity; any other host throws ClassCastException.
     */
    fun getWorkTemplateState(): Int {
        return (rootView.context as WorkTemplateActivity).getTemplateId()
    }

    /**
     * Wires the click handlers for the static controls, plus the marker tap listener that is
     * attached only if mapHelper already exists.
     */
    override fun initListener() {
        super.initListener()
        val binding = viewBinding
        binding.tvLimitLineDesc.setOnClickWithTrigger { openCarLimitLine() }
        binding.flParkingPicture.setOnClickWithTrigger {
            // Copying the field into a local allows the null check to smart-cast; if no pictures
            // were ever set, the click does nothing.
            val list = parkingPictures
            if (list != null) {
                // The dialog is shown first and then loaded with the list as it was at the time of
                // the click.
                mPreviewPhotoDialog.show()
                mPreviewPhotoDialog.loadPhotos(list)
            }
        }
        binding.cardNavigate.setOnClickWithTrigger { showDestinationChooser() }
        binding.cardLocation.setOnClickWithTrigger {
            val map = getMapView().map
            map.initLocation()
        }
        binding.cardFindCar.setOnClickWithTrigger {
            // The distance rule is left to the subclass; when it fails, only a tip is shown and no
            // command is sent.
            if (!isNearCar()) {
                showTips("离车太远，请靠近后再操作")
                return@setOnClickWithTrigger
            }
            // Goes through sendCarCommand, so nothing is sent if workTemplateParams has no carId.
            sendCarCommand(BleCommandEnum.FINDCAR.command)
        }
        //地图图标点击事件
        mapHelper?.setMarkerClickListener { marker -> onMarkerTapped(marker) }

    }

    /**
     * Called by showDestinationChooser when no pickup location has been resolved yet.
     */
    abstract fun onNavigationUnavailable()



    /**
     * mapHelper is built from the map view before initListener runs again, so that run can attach
     * the marker click listener, which the null-safe call skips while mapHelper is null.
     */
    override fun initDefaultStatusBar() {
        super.initDefaultStatusBar()
        val map = getMapView().map
        mapHelper = MapController(map)
        initListener()
    }

    /**
     * Stops the timer, closes the dialogs and clears both route overlays before the map controller
     * is released. Setting mapHelper to null afterwards makes later map calls in this class
     * no-ops.
     */
    override fun release() {
        super.release()
        countDownTimer?.cancel()
        mNavigationDialog.dismissSafely()
        mChooseNavDestinationDialog.dismissSafely()
        mPreviewPhotoDialog.dismissSafely()
        mOnRouteResultListener?.clearRoutes()
        returnRouteOverlay?.clearRoutes()
        mapHelper?.release()
        mapHelper = null
    }



    /**
     * Receives every marker tap routed through mapHelper's click listener.
     */
    abstract fun onMarkerTapped(marker: Marker)

    /**
     * Gates updateReturnParkingMarker; when it returns false, no return location, name or marker
     * is set.
     */
    abstract fun isReturnCarMode(): Boolean


    /**
     * Each call adds a new position marker and overwrites the carMarker reference. The marker is
     * made non-clickable.
     */
    private fun updateCarMarker() {
        //1、车辆位置
        if (carLocation != null) {
            if (mapHelper != null) {
                carMarker = mapHelper?.addPositionMarker(context, carLocation!!)
                carMarker?.setClickable(false)
            }

        }
    }



    /**
     * open CarLimitLineActivity
     */
    private fun openCarLimitLine() {
        // carInfoText is set only when control 20 appears in updateControls, so the extra is null
        // before that.
        val bundle = Bundle()
        bundle.putString("carInfo", carInfoText)
        RouterHelper.navigateWithContext("/work/CarLimitLineActivity", bundle)
    }

    /**
     * Used by the countdown to refresh car details at the 20, 40 and 60 second marks; it does
     * nothing while no callback is registered.
     */
    private fun invokeRefreshCarDetail() {
        if (refreshCarDetailCallback != null) {
            refreshCarDetailCallback!!()
        }
    }

    //展示车辆到还车点的路线
    private fun showReturnRoute() {
        // All three are required: the route runs from the car to the return point. It is searched
        // with the mode flag that showUserCarRoute uses for foot mode set to false.
        if (returnLocation != null && carLocation != null && mapHelper != null) {
            mOnRouteResultListener = mapHelper!!.createRouteListener(context, false,
                true, true)
            // toLatLonPoints returns a Pair whose first is the start point and whose second is the
            // end point.
            val points = mapHelper?.toLatLonPoints(carLocation!!, returnLocation!!)!!
            mapHelper?.searchRoute(context, mOnRouteResultListener!!, points.first, points.second, false)
        }
    }

    /**
     * The chooser opens only after updatePickupParkingMarker has resolved a pickup location;
     * otherwise the subclass decides what to show.
     */
    private fun showDestinationChooser() {
        if (pickupLocation != null) {
            mChooseNavDestinationDialog.show()
        } else {
            onNavigationUnavailable()
        }
    }

    //显示用户到车辆的路线
    private fun showUserCarRoute() {
        // Needs both the car position and the map; the user's position comes from preferences
        // through getUserLocation.
        if (carLocation == null || mapHelper == null) {
            return
        }
        // Foot mode is chosen when the user is within mapHelper's distance threshold of the car,
        // and falls back to false if mapHelper becomes null.
        val isFootMode = mapHelper?.isWithinDistance(getUserLocation(), carLocation!!) ?: false
        mOnRouteResultListener = mapHelper?.createRouteListener(context, isFootMode, true) { title ->
            val marker = getCarMarker()
            if (marker == null) {
                return@createRouteListener
            }
            mapHelper?.showDistance(context, marker, title)
        }
        // The route title callback writes the distance onto the car marker and is skipped while no
        // car marker exists.
        val points = mapHelper?.toLatLonPoints(getUserLocation(), carLocation!!)!!
        mapHelper?.searchRoute(context, mOnRouteResultListener!!, points.first, points.second, isFootMode)
    }


    /**
     * 更新车辆信息
     */
    private fun updateCarTrack(bean: WorkTemplateBean) {
        // The coordinates are ordered longitude first, so [121.47, 31.23] becomes LatLng(31.23,
        // 121.47). A null or empty list leaves the previous carLocation and marker untouched.
        val carTrack = bean.dataPool.carTrack
        val list = carTrack?.coordinates
        if (list != null && list.isNotEmpty()) {
            carLocation = LatLng(list[1], list[0])
            //更新车辆位置
            updateCarMarker()
        }
    }

    /**
     * send car command
     */
    open fun sendCarCommand(command: String) {
        // Posts the pair (carId, command) under the "carCommand" bus key; nothing is posted
        // without a carId.
        val id = workTemplateParams?.carId
        if (id != null) {
            StringBusState("carCommand", Pair(id, command)).sendBusMsg()
        }
    }

    /**
     * take car photo
     */
    open fun takeCarPhoto(photoType: Int) {
        // Builds a fresh CarMapInfo holding only photoType, which replaces any value given through
        // setCarMapInfo. The result comes back under request code 104 through startPageForResult.
        carMapInfo = CarMapInfo("","","",null, photoType)
        val intent = Intent(context, CarPhotoActivity::class.java)
        intent.putExtra("carMapInfo", carMapInfo)
        startPageForResult(intent, 104)
    }

    fun getMapView(): TextureMapView = viewBinding.mapView

    /**
     * Stored for notifyStopCharging, which passes it the carId or an empty string.
     */
    fun setStopChargingListener(stopChargingListener: (carId: String) -> Unit) {
        this.stopChargingListener = stopChargingListener
    }

    fun setTitleCallback(titleCallback: (title: String) -> Unit) {
        this.titleCallback = titleCallback
    }


    /**
     * update work template data
     * @param bean WorkTemplateBean
     */
    fun updateWithTemplate(bean: WorkTemplateBean?) {
        // A null bean is ignored. The host switches template first if the bean's identity differs
        // from the current one.
        if (bean == null) return
        showView(viewBinding.cardCarInfo)
        val state = (rootView.context as WorkTemplateActivity).getTemplateId()
        if (state != bean.identity) {
            setWorkTemplateState(bean.identity)
        }
        // updateControls must run before bindTemplate and the containsKey checks, because it fills
        // controlDataMap and the title.
        updateControls(bean)
        bindTemplate(bean)
        // The car position is updated before any route or parking marker, since all of them
        // require carLocation.
        if (controlDataMap.containsKey(ViewElementId.ELEMENT_CAR_LOCATION)) {
            updateCarTrack(bean)
        }
        if (controlDataMap.containsKey(ViewElementId.ELEMENT_USER_2_CAR_ROUTE)) {
            showUserCarRoute()
        }

        // The user location dot is turned on or off every update depending on whether the element
        // id is present.
        setMyLocationVisible(controlDataMap.containsKey(ViewElementId.ELEMENT_USER_LOCATION))
        // The two route modes are exclusive; if both ids are present, only the car-to-destination
        // branch runs.
        if (controlDataMap.containsKey(ViewElementId.ELEMENT_CAR_2_DESTINATION_ROUTE)) {
            updateReturnParkingMarker(bean.dataPool.parkingPoints)
            showReturnRoute()
        } else if (controlDataMap.containsKey(ViewElementId.ELEMENT_START_MIDDLE_DESTINATION_ROUTE)) {
            // Both parking markers are placed first because drawPickupAndReturnRoutes needs
            // pickupLocation and returnLocation.
            updatePickupParkingMarker(bean.dataPool.parkingPoints)
            updateReturnParkingMarker(bean.dataPool.parkingPoints)
            drawPickupAndReturnRoutes()
        }
    }

    /**
     * update controls with template data
     * @param bean WorkTemplateBean
     */
    private fun updateControls(bean: WorkTemplateBean) {
        // For each rendered control, its data is recorded and a few ids drive side effects. With
        // plate "AB123" and text "Sedan", ids 2/3/4/124/148/149 send the title "AB123 Sedan", and
        // id 20 stores "AB123 · Sedan".
        val plateNum = bean.baseData.plateNum
        for (index in bean.renderControls.indices) {
            val id = bean.renderControls[index].identity
            val data = bean.renderControls[index].data
            // A later control with the same identity overwrites the earlier data.
            controlDataMap.put(id, data)
            when (id) {
                1 -> {
                    if (titleCallback != null) {
                        titleCallback!!(plateNum ?: "")
                    }
                }
                2, 3, 4, 124, 148, 149 -> {
                    if (titleCallback != null) {
                        val title = "${plateNum ?: ""} ${data.text}"
                        titleCallback!!(title)
                    }
                }
                20 -> {
                    carInfoText = "$plateNum · ${data.text}"
                }
                7 -> {
                    // The picture frame becomes visible even with no pictures; the image is loaded
                    // only when the list is non-empty.
                    showView(viewBinding.flParkingPicture)
                    val pictures = data?.pictures
                    if (!pictures.isNullOrEmpty()) {
                        showParkingPictures(pictures)
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * set work template button callback
     */
    fun setRightBtnCallback(rightBtnCallback: (model: Any, isFunc: Boolean, listener: (View?) -> Unit) -> Unit) {
        // Stored here and exposed to subclasses only through getRightBtnCallback; this class never
        // calls it.
        this.rightBtnCallback = rightBtnCallback
    }






    protected fun getRightBtnCallback() = rightBtnCallback

    /**
     * Asks the host activity to switch to the given template; this relies on the same cast as
     * getWorkTemplateState.
     */
    protected fun setWorkTemplateState(state: Int) {
        (rootView.context as WorkTemplateActivity).showTemplate(state)
    }

    /**
     * Called by updateWithTemplate after updateControls, so the bean is non-null there and
     * controlDataMap is already filled.
     */
    abstract fun bindTemplate(bean: WorkTemplateBean?)

    fun setRefreshCarDetailCallback(refreshCarDetailCallback: () -> Unit) {
        this.refreshCarDetailCallback = refreshCarDetailCallback
    }

    /**
     * Any status finishes the page; status 30 opens the charge details first.
     */
    fun onStatusChanged(status: Int?) {
        if (status == 30) {
            openChargeDetails()
        }
        this.finishActivity()
    }

    fun setCarMapInfo(carMapInfo: CarMapInfo) {
        this.carMapInfo = carMapInfo
    }

    /**
     * Only makes the view visible; nothing in this class hides views again.
     */
    protected fun showView(view: View) {
        view.visibility = View.VISIBLE
    }

    protected fun View.visible() = showView(this)

    protected fun View.show() = showView(this)

    /**
     * 处理工单倒计时
     * @param countDownTime 倒计时秒数
     * @param billingTime 计费已计时秒数
     */
    protected fun handlePopWorkCountDown(
        countDownTime: Int?,
        billingTime: Int? = null,
        isPickCar: Boolean,
        isPickCarEnd: Boolean,
        isReserveCar: Boolean? = null,
        countDownFinish: (() -> Unit)? = null
    ) {
        // Any running countdown and chronometer are stopped first, so two timers never update
        // tvTime at once. The billing colours and cancel-and-pay text apply only while picking a
        // car outside the end phase and not reserving.
        stopCountDown()
        if (!isPickCarEnd && isPickCar && isReserveCar != true) {
            viewBinding.tvTime.setTextColor(ContextCompat.getColor(context, R.color.cA1216C))
            viewBinding.tvTimeDesc.setTextColor(ContextCompat.getColor(context, R.color.cA1216C))
            viewBinding.tvTimeDesc.text = "计费中,超时将取消"
            viewBinding.btnCancel.setText(R.string.work_cancel_and_pay)
        } else {
            viewBinding.tvTime.setTextColor(ContextCompat.getColor(context, R.color.c272828))
            viewBinding.tvTimeDesc.setTextColor(ContextCompat.getColor(context, R.color.c272828))
        }
        countDownTime?.run {
            // The timer runs for the given seconds in 1-second ticks, so 90 gives 90000 ms. A null
            // countDownTime only sets the colours and starts no timer.
            countDownTimer = CountDownWithCallback(
                this.toLong() * 1000L,
                1000L
            )
            countDownTimer?.setCallback { status ->
                val countTime = status.first
                val isFinish = status.second
                // Ticks are ignored while the countdown row is hidden: no text update and no
                // finish handling.
                if (viewBinding.llDownTime.visibility == View.GONE) {
                    return@setCallback
                }
                viewBinding.tvTime.text = countTime
                //预约车辆倒计时结束时回调
                if (isReserveCar == true && isFinish) {
                    countDownFinish?.invoke()
                    return@setCallback
                }
                if (isPickCar) {
                    if (isFinish) {
                        if (isPickCarEnd) {
                            // When the end-phase countdown finishes, it restarts with billingTime
                            // as the duration and isPickCarEnd false, so the next finish closes
                            // the photo page and this activity.
                            handlePopWorkCountDown(billingTime, isPickCar = true, isPickCarEnd = false)
                        } else {
                            ActivityStack.getInstance().finishFirstOfClass(CarPhotoActivity::class.java)
                            finishActivity()
                        }
                    } else {
                        //剩余20、40、60秒时刷新车辆详情
                        val seconds: Int = DateUtils.parseTimeToSeconds(countTime)
                        if (isPickCarEnd) {
                            val countDownTimeList = listOf(20, 40, 60)
                            if (countDownTimeList.contains(seconds)) {
                                invokeRefreshCarDetail()
                                return@setCallback
                            }
                        }
                    }
                } else {
                    if (isFinish) {
                        // Outside the pick-car flow, a finished countdown switches over to the
                        // billing chronometer.
                        startBillingTimer(billingTime)
                    }
                }
            }
            countDownTimer?.start()
        }
    }

    //开始计费计时
    private fun startBillingTimer(billingTime: Int?) {
        // Hides the countdown text and shows the chronometer instead. The displayed value is the
        // counter, not the chronometer's own elapsed time.
        viewBinding.tvTime.setTextColor(ContextCompat.getColor(context, R.color.cA1216C))
        viewBinding.tvTimeDesc.setTextColor(ContextCompat.getColor(context, R.color.cA1216C))
        viewBinding.tvTimeDesc.setText(R.string.work_billing_timing)
        // Starts from the seconds already billed, so a billingTime of 120 shows
        // formatDuration(121) on the first tick; null starts from 0.
        var time = billingTime ?: 0
        viewBinding.tvTime.visibility = View.GONE
        viewBinding.chBillingTime.apply {
            visibility = View.VISIBLE
            base = SystemClock.elapsedRealtime()
            start()
            setOnChronometerTickListener {
                time += 1
                it.text = DateUtils.formatDuration(time)
            }
        }
    }


    //停止计费倒计时
    private fun stopCountDown() {
        // Cancels both the billing chronometer and the countdown; release cancels only the
        // countdown.
        viewBinding.chBillingTime.stop()
        countDownTimer?.cancel()
    }


    //切换地图上的用户定位显示
    private fun setMyLocationVisible(visible: Boolean) {
        mapHelper?.showMyLocation(visible)
    }

    //判断用户和车的距离
    abstract fun isNearCar(): Boolean


    /**
     * 用户当前位置
     * */
    protected fun getUserLocation(): LatLng {
        // Reads the last stored coordinates, so the result is only as fresh as whatever last wrote
        // them to preferences.
        val latitude = AppPreferences.getLat().toDouble()
        val longitude = AppPreferences.getLng().toDouble()
        return LatLng(latitude, longitude)
    }

    protected fun getCarMarker() = carMarker

    /**
     * Uses only the first via parking. It returns without changes when there is none, or when
     * carLocation or the map is missing.
     */
    private fun updatePickupParkingMarker(points: WorkTemplateBean.ParkingPoints?) {
        val pickupCarParkings = points?.viaParkings
        if (pickupCarParkings.isNullOrEmpty() || carLocation == null || mapHelper == null) {
            return
        }
        val pickupCarPark = pickupCarParkings[0]
        // The name falls back to the address, and the position prefers the entrance coordinates
        // over the parking's own coordinates.
        pickupParkingName = pickupCarPark.parkingName ?: pickupCarPark.parkingAddress
        pickupLocation = LatLng(
            pickupCarPark.entranceLatitude ?: pickupCarPark.latitude,
            pickupCarPark.entranceLongitude ?: pickupCarPark.longitude
        )
        val info = MarkerInfo(
            pickupCarPark.parkingId,
            pickupCarPark.parkingName,
            pickupParkingName,
            pickupCarPark.latitude,
            pickupCarPark.longitude,
            pickupCarPark.entranceLatitude ?: pickupCarPark.latitude,
            pickupCarPark.entranceLongitude ?: pickupCarPark.longitude,
            pickupCarPark.parkPlaceCount,
            pickupCarPark.useParkPlaceCount,
            pickupCarPark.parkingLabel,
            6,
            pickupCarPark.electronicFenceUrl,
            pickupCarPark.returnCarElectronicFenceUrl ?: pickupCarPark.pickCarElectronicFenceUrl,
            true,
        )
        // The new marker is added to parkingMarkers; earlier pickup markers stay in that list.
        val markers = mapHelper!!.addMarkers(context, mutableListOf(info))
        markers?.let { parkingMarkers.add(it[0]) }
    }

    protected fun setPickupParkingName(name: String?) {
        this.pickupParkingName = name
    }

    //绘制车辆到取车点、取车点到还车点的路线
    protected fun drawPickupAndReturnRoutes() {
        // The old overlays are cleared even when the new routes cannot be drawn, so the map may
        // show no route afterwards.
        mOnRouteResultListener?.clearRoutes()
        returnRouteOverlay?.clearRoutes()
        if (pickupLocation != null && returnLocation != null && carLocation != null && mapHelper != null) {
            // Two searches run: car to pickup, kept in mOnRouteResultListener, and pickup to
            // return, kept in returnRouteOverlay, so later clears can reach both.
            val frontRouteListener = mapHelper!!.createRouteListener(context, false, true, false)
            mOnRouteResultListener = frontRouteListener
            val frontPoints = mapHelper?.toLatLonPoints(carLocation!!, pickupLocation!!)!!
            mapHelper?.searchRoute(context, frontRouteListener, frontPoints.first, frontPoints.second, false)

            val routePlanner =
                mapHelper!!.createRouteListener(context, false, true, true)
            returnRouteOverlay = routePlanner
            val returnPoints = mapHelper?.toLatLonPoints(pickupLocation!!, returnLocation!!)!!
            mapHelper?.searchRoute(context, routePlanner, returnPoints.first, returnPoints.second, false)
        }
    }

    /**
     * Passes type 1 explicitly, so the distance-based choice in showNavigationDialog is skipped.
     * Nothing opens if the chosen location or name is still null.
     */
    fun showNavigationTo(pickUp: Boolean) {
        if (pickUp) {
            showNavigationDialog(getUserLocation(), pickupLocation, pickupParkingName, 1)
        } else {
            showNavigationDialog(getUserLocation(), returnLocation, returnParkingName, 1)
        }
    }

    protected fun notifyStopCharging() {
        // Sends an empty string when no carId is known.
        stopChargingListener?.invoke(workTemplateParams?.carId ?: "")
    }

    protected fun getCarTitle() = carTitle

    protected fun setTimeDesc(offlineReason: String?) {
        // Falls back to the default finish text when no offline reason is given.
        viewBinding.tvTimeDesc.text = offlineReason ?: getString(R.string.work_finish_down_time)
    }

    protected fun setCarTitle(carTitle: String?) {
        this.carTitle = carTitle
    }

    //显示导航dialog 1、内部规划路线  2、三方导航
    protected fun showNavigationDialog(start: LatLng?,
                                       end: LatLng?,
                                       title: String?,
                                       navigationType: Int? = null) {
        // All three must be non-null; otherwise no dialog is shown.
        if (start != null && end != null && title != null) {
            //未指定类型时按两点距离选择：0 内部规划路线，1 三方导航
            val type = navigationType ?: if (mapHelper?.isWithinDistance(start, end) == true) {
                0
            } else {
                1
            }
            // LatLng equality compares coordinates, so a start equal to the stored user position
            // passes only the end. Any other start is sent along with the end.
            if (start == getUserLocation()) {
                mNavigationDialog.setDestination(end, type, title)
            } else {

                mNavigationDialog.setDestination(start, type, title, end)
            }
            mNavigationDialog.show()
        }

    }

    /**
     *  显示停车场照片
     */
    protected fun showParkingPictures(parkingPictures: List<String>?) {
        // The list is kept for the preview dialog; only its first URL is loaded into the thumbnail
        // with a 30f corner radius.
        this.parkingPictures = parkingPictures
        val url = if (parkingPictures.isNullOrEmpty()) {
            ""
        } else {
            parkingPictures[0]
        }
        ImageLoader.loadRoundedImage(url, viewBinding.ivParkingPicture,
            radius = 30f)
    }




    /**
     *  open InspectCar activity
     */
    protected fun openInspectCar(questionContent: String?, workNo: String?) {
        val carId = workTemplateParams?.carId
        val taskNo = workTemplateParams?.taskNo
        val inspectCarParamsBean =
            InspectCarParamsBean(carId, taskNo, workTemplateParams?.workNo, questionContent, workNo)
        val intent = Intent(context, InspectCarActivity::class.java)
        intent.putExtra("inspectCarParams", inspectCarParamsBean)
        startPageForResult(intent, 107)
    }

    /**
     * Sets the return point only in return-car mode and only once carLocation and the map exist.
     * The entrance coordinates are preferred, as for the pickup parking.
     */
    private fun updateReturnParkingMarker(points: WorkTemplateBean.ParkingPoints?) {
        val bestPark = points?.returnParking
        if (isReturnCarMode() && bestPark != null && carLocation != null && mapHelper != null) {
            returnLocation = LatLng(
                bestPark.entranceLatitude ?: bestPark.latitude,
                bestPark.entranceLongitude ?: bestPark.longitude
            )
            returnParkingName = bestPark.parkingName
            val info = MarkerInfo(
                bestPark.parkingId,
                bestPark.parkingName,
                bestPark.parkingAddress,
                bestPark.latitude,
                bestPark.longitude,
                bestPark.entranceLatitude ?: bestPark.latitude,
                bestPark.entranceLongitude ?: bestPark.longitude,
                bestPark.parkPlaceCount,
                bestPark.useParkPlaceCount,
                bestPark.parkingLabel,
                5,
                bestPark.electronicFenceUrl,
                bestPark.returnCarElectronicFenceUrl ?: bestPark.pickCarElectronicFenceUrl
            )
            val markers = mapHelper!!.addMarkers(context, mutableListOf(info))
            // Only the first returned marker is kept in returnMarker, and it replaces the earlier
            // reference.
            markers?.let { returnMarker = it[0] }
        }
    }

    protected fun startPageForResult(intent: Intent, requestCode: Int) {
        // The activity is started from the host's fragment, so the result goes to that fragment;
        // if getFragment returns null, nothing is launched.
        val baseFragment = (rootView.context as WorkTemplateActivity).getFragment()
        baseFragment?.startActivityForResult(intent, requestCode)
    }

    companion object

}
