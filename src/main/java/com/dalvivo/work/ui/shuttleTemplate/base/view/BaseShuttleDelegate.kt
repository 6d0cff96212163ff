/*
 * Shows a shuttle task as a card over a map. renderTemplate records each render control by
 * identity in controls, shows and fills the matching views, lets the subclass react through
 * onTemplateBound, and then draws the car marker, routes and the user's location according to the
 * identities it recorded. Car drawing must run first because it sets carLatLng, which route
 * drawing and parking drawing both depend on. handlePopWorkCountDown switches the time area
 * between a countdown and a billing chronometer. routeHelper exists between initDefaultStatusBar
 * and release, and the map steps guarded by null checks do nothing outside that window.
 */
package com.dalvivo.work.ui.shuttleTemplate.base.view

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.collection.SparseArrayCompat
import androidx.core.content.ContextCompat
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.dalvivo.base.ext.callPhone
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.base.util.DateUtils
import com.dalvivo.common.amap.MarkerInfo
import com.dalvivo.newbase.map.initLocation
import com.dalvivo.work.R
import com.dalvivo.work.base.TitleBarDelegate
import com.dalvivo.work.databinding.FragmentShuttleTemplateBinding
import com.dalvivo.work.map.MapController
import com.dalvivo.work.route.RoutePlanner
import com.dalvivo.work.ui.shuttleTemplate.bean.ShuttleBean
import com.dalvivo.work.ui.shuttleTemplate.view.ShuttleTemplateActivity
import com.dalvivo.work.ui.worktemplate.bean.ViewElementId
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateBean
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateParamsBean
import com.dalvivo.work.widget.CountDownWithCallback
import com.dalvivo.work.widget.dialog.CallTipsDialog
import com.dalvivo.work.widget.dialog.navi.NavigationDialog
import com.google.gson.Gson

abstract class BaseShuttleDelegate : TitleBarDelegate<FragmentShuttleTemplateBinding>() {
    /**
     * Gets the plate number alone for control 1, or the plate followed by the control text for
     * title controls; it is ignored until setTitleCallback is called.
     */
    private var titleCallback: ((String) -> Unit)? = null
    private var templateCallback: ((Int) -> Unit)? = null
    private var finishCallback: (() -> Unit)? = null
    protected var returnParkingLatLng: LatLng? = null
    protected var returnParkingName: String? = null
    /**
     * Keyed by control identity. If an identity repeats, put keeps the last data, and
     * renderTemplate's containsKey checks read from this map.
     */
    protected val controls = SparseArrayCompat<WorkTemplateBean.ControlData>()
    protected var carLatLng: LatLng? = null
    /**
     * Rebuilt from the stored preference coordinates on every read, so each access reflects the
     * latest saved position.
     */
    protected val currentLocation: LatLng
        get() = LatLng(AppPreferences.instance.lat.toDouble(), AppPreferences.instance.lng.toDouble())
    protected var routeHelper: MapController? = null
    protected var mOnRouteResultListener: RoutePlanner? = null
    /**
     * Replaced on each countdown start; clearTimeDisplay cancels the previous one first so two
     * timers never write tvTime.
     */
    private var countDownTimer: CountDownWithCallback? = null
    protected var takeCarParking: String? = null
    protected var takeUserInfo: ShuttleBean.UserInfo? = null
    protected var returnUserInfo: ShuttleBean.UserInfo? = null
    protected var routeText: String? = null
    protected var marker: Marker? = null
    protected var workTemplateParams: WorkTemplateParamsBean? = null
    protected var plateNumber: String? = null
    /**
     * Created on first use only. Its call action casts the root view's context to
     * ShuttleTemplateActivity, so the delegate must be hosted by that activity.
     */
    private val mCallTipsDialog by lazy(LazyThreadSafetyMode.NONE) {
        CallTipsDialog(context) {
            (rootView.context as ShuttleTemplateActivity).callPhone(it)
        }
    }
    protected val mNavigationDialog by lazy(LazyThreadSafetyMode.NONE) { NavigationDialog(context) }

    fun getMapView(): TextureMapView = getViewBinding().mapView

    abstract fun onTemplateBound(templateBean: WorkTemplateBean?)

    /**
     * A billing countdown starts the chronometer counting up from countDown seconds; otherwise
     * countDown seconds tick down once per second, e.g. 90 gives 90000 ms. When isReserveCar is
     * non-null, tvTimeDesc keeps the empty text set by clearTimeDisplay.
     */
    fun handlePopWorkCountDown(
        countDown: Int?,
        isOrderReceived: Boolean = false,
        isBillingTiming: Boolean = false,
        isReserveCar: Boolean? = null,
        countDownFinish: (() -> Unit)? = null,
    ) {
        // Stops any running chronometer or countdown before a new one begins.
        clearTimeDisplay()
        getViewBinding().tvTime.setTextColor(ContextCompat.getColor(context, R.color.c272828))
        getViewBinding().tvTimeDesc.setTextColor(ContextCompat.getColor(context, R.color.c272828))
        if (isReserveCar == null) {
            if (isOrderReceived) {
                getViewBinding().tvTimeDesc.setText(R.string.work_pick_down_time)
            } else {
                getViewBinding().tvTimeDesc.setText(R.string.work_arrive_down_time)
            }
        }
        // A null countDown leaves only the description, with no time shown.
        countDown?.let {
            if (isBillingTiming) {
                startBillingTimer(it)
            } else {
                countDownTimer = CountDownWithCallback(it * 1000L, 1000L)
                countDownTimer?.setCallback { msToTimer ->
                    if (getViewBinding().llDownTime.visibility == View.GONE) {
                        return@setCallback
                    }
                    getViewBinding().tvTime.text = msToTimer.first
                    // The second value of the pair marks the last tick. A reserved car runs
                    // countDownFinish, a received order clears the display, and any other case
                    // switches to billing from zero.
                    if (msToTimer.second) {
                        if (isReserveCar == true) {
                            countDownFinish?.invoke()
                        } else if (isOrderReceived) {
                            clearTimeDisplay()
                        } else {
                            startBillingTimer(null)
                        }
                    }
                }
                countDownTimer?.start()
            }
        }
    }

    /**
     * 渲染模板
     */
    fun renderTemplate(templateBean: WorkTemplateBean?) {
        // A null template changes nothing and fires no callback.
        if (templateBean == null) {
            return
        }
        templateCallback?.invoke(templateBean.identity)
        showView(getViewBinding().cardCarInfo)
        // Must run before the containsKey checks below because it fills controls; onTemplateBound
        // therefore sees the filled map before any map drawing.
        bindControls(templateBean)
        onTemplateBound(templateBean)
        if (controls.containsKey(ViewElementId.ELEMENT_CAR_LOCATION)) {
            // Sets carLatLng, which both route steps below need; if the template has no
            // coordinates, they are skipped.
            updateCarLocation(templateBean)
        }
        if (controls.containsKey(ViewElementId.ELEMENT_USER_2_CAR_ROUTE)) {
            showUserCarRoute()
        }
        setMyLocationVisible(controls.containsKey(ViewElementId.ELEMENT_USER_LOCATION))
        if (controls.containsKey(ViewElementId.ELEMENT_CAR_2_DESTINATION_ROUTE)) {
            showReturnParking(templateBean.dataPool.parkingPoints)
        }
    }

    override fun onViewInit() {
        super.onViewInit()
        getViewBinding().cardLocation.setOnClickWithTrigger {
            getMapView().map.initLocation()
        }
        getViewBinding().tvTakeCarNavigation.setOnClickWithTrigger {
            // Navigates from the user to the car; the dialog opens only when a car position and
            // the parking text from control 80 are both known.
            showNavigationDialog(currentLocation, carLatLng, takeCarParking)
        }
        getViewBinding().tvReturnCarNavigation.setOnClickWithTrigger {
            // Navigates from the car to the return parking recorded by showReturnParking.
            showNavigationDialog(carLatLng, returnParkingLatLng, returnParkingName)
        }
        getViewBinding().takeCallIcon.setOnClickWithTrigger {
            // Without a contact or phone number, the tap does nothing.
            takeUserInfo?.phoneNum?.let {
                mCallTipsDialog.show()
                mCallTipsDialog.setPhone(it)
            }
        }
        getViewBinding().returnCallIcon.setOnClickWithTrigger {
            returnUserInfo?.phoneNum?.let {
                mCallTipsDialog.show()
                mCallTipsDialog.setPhone(it)
            }
        }
    }

    override fun initDefaultStatusBar() {
        super.initDefaultStatusBar()
        // routeHelper is created before onViewInit so the map-based click handlers and route steps
        // can find it.
        routeHelper = MapController(getMapView().map)
        onViewInit()
    }

    override fun release() {
        super.release()
        // Stops the timers and dialogs first; routeHelper is set to null afterwards, so later map
        // steps guarded by null checks do nothing.
        clearTimeDisplay()
        mCallTipsDialog.dismiss()
        mNavigationDialog.dismiss()
        routeHelper?.release()
        routeHelper = null
    }

    override fun onResume() {
        super.onResume()
        // Re-invokes the same callback that bindControls fires for countdown controls 10 and 11,
        // but only while that row is showing.
        if (getViewBinding().llDownTime.visibility == View.VISIBLE) {
            finishCallback?.invoke()
        }
    }

    protected fun showView(view: View) {
        view.visibility = View.VISIBLE
    }

    @JvmName("showViewExt")
    protected fun View.showView() = showView(this)

    private fun setMyLocationVisible(visible: Boolean) {
        routeHelper?.showMyLocation(visible)
    }

    private fun showUserCarRoute() {
        if (carLatLng != null && routeHelper != null) {
            // The within-distance result is used both to build the listener and to run the search,
            // so the two agree on the route mode.
            val isWithinDistance = routeHelper?.isWithinDistance(currentLocation, carLatLng!!) ?: false
            mOnRouteResultListener = routeHelper?.createRouteListener(
                context,
                isWithinDistance, true
            ) {
                // When a route result arrives, its distance is drawn on the car marker; if
                // refreshCarMarker has not yet set a marker, the result is skipped.
                marker?.let { carMarker ->
                    routeHelper?.showDistance(context, carMarker, it)
                }
            }
            val destination = routeHelper?.toLatLonPoints(currentLocation, carLatLng!!)
                ?: throw NullPointerException()
            routeHelper?.searchRoute(
                context, mOnRouteResultListener!!, destination.first, destination.second,
                isWithinDistance
            )
        }
    }

    private fun updateCarLocation(templateBean: WorkTemplateBean) {
        val carTrack = templateBean.dataPool.carTrack
        val location = carTrack.coordinates
        if (!location.isNullOrEmpty()) {
            // Coordinates are read as longitude first, so [116.4, 39.9] becomes LatLng(39.9,
            // 116.4).
            carLatLng = LatLng(location[1], location[0])
            refreshCarMarker()
        }
    }

    private fun showReturnParking(parkingPoints: WorkTemplateBean.ParkingPoints?) {
        parkingPoints?.returnParking?.run {
            if (carLatLng != null && routeHelper != null) {
                // The entrance point is preferred for routing and navigation, and the parking
                // centre is used when the entrance is missing.
                returnParkingLatLng = LatLng(entranceLatitude ?: latitude, entranceLongitude ?: longitude)
                returnParkingName = parkingName
                val markerInfo = MarkerInfo(
                    parkingId,
                    parkingName,
                    parkingAddress,
                    latitude,
                    longitude,
                    entranceLatitude ?: latitude,
                    entranceLongitude ?: longitude,
                    parkPlaceCount,
                    useParkPlaceCount,
                    parkingLabel,
                    7,
                    electronicFenceUrl,
                    returnCarElectronicFenceUrl ?: pickCarElectronicFenceUrl
                )
                showCarDestinationRoute(markerInfo)
            }
        }
    }

    private fun showCarDestinationRoute(markerInfo: MarkerInfo) {
        if (returnParkingLatLng != null && carLatLng != null && routeHelper != null) {
            mOnRouteResultListener = routeHelper!!.createRouteListener(
                context, false, true, true
            ) {
                // The parking marker is added only inside the route result, so it appears after
                // the search completes, carrying the route text.
                routeText = it
                markerInfo.destance = routeText
                addCarMarkers(markerInfo)
            }
            val destination = routeHelper?.toLatLonPoints(carLatLng!!, returnParkingLatLng!!)
                ?: throw NullPointerException()
            routeHelper?.searchRoute(
                context, mOnRouteResultListener!!, destination.first, destination.second,
                false
            )
        }
    }

    private fun addCarMarkers(marker: MarkerInfo) {
        val markers = routeHelper!!.addMarkers(context, mutableListOf(marker))
        markers?.get(0)
    }

    private fun refreshCarMarker() {
        if (carLatLng != null && routeHelper != null) {
            // Each call adds a new marker and overwrites the reference, which showUserCarRoute
            // later uses for the distance.
            marker = routeHelper?.addMarker(context, carLatLng!!)
            marker?.isClickable = false
        }
    }

    /**
     * The plate number is read first so the title branch can prefix it; for example, identity 2
     * with text "X" and plate "A1" yields "A1 X". Each control passes through two independent when
     * blocks, so one identity can set the title and show views. Identities with no case here are
     * only stored in controls.
     */
    fun bindControls(workTemplateBean: WorkTemplateBean) {
        plateNumber = workTemplateBean.baseData.plateNum
        for (index in 0 until workTemplateBean.renderControls.size) {
            val controlIdentity = workTemplateBean.renderControls[index].identity
            val controlData = workTemplateBean.renderControls[index].data
            controls.put(controlIdentity, controlData)
            when (controlIdentity) {
                // 车牌号
                1 -> {
                    showView(getViewBinding().tvPlateNumber)
                    getViewBinding().tvPlateNumber.text = plateNumber
                    titleCallback?.invoke(plateNumber ?: "")
                }

                2, 3, 4, 124, 125, 126, 127, 129 -> {
                    titleCallback?.invoke("$plateNumber ${controlData.text}")
                }
            }
            when (controlIdentity) {
                // 地图
                6 -> showView(getViewBinding().mapView)

                // 取车
                36 -> {
                    showView(getViewBinding().groupPickCar)
                    getViewBinding().tvTakeCar.text = controlData.text
                }
                // 还车
                37 -> {
                    showView(getViewBinding().groupReturnCar)
                    getViewBinding().tvReturnCar.text = controlData.text
                }
                // 车型
                20 -> {
                    showView(getViewBinding().tvCarType)
                    getViewBinding().tvCarType.text = controlData.text
                }
                // 取车位置
                80 -> {
                    showView(getViewBinding().groupPickCar)
                    getViewBinding().tvTakeCarParking.text = controlData.text
                    // Kept as the label for take-car navigation; the return label comes from
                    // showReturnParking instead.
                    takeCarParking = controlData.text
                }
                // 还车位置
                81 -> {
                    showView(getViewBinding().groupReturnCar)
                    getViewBinding().tvReturnCarParking.text = controlData.text
                }
                // 倒计时
                10, 11 -> {
                    // Reveals the countdown row that handlePopWorkCountDown writes to, and that
                    // onResume checks.
                    showView(getViewBinding().llDownTime)
                    finishCallback?.invoke()
                }
                // 定位
                18 -> {
                    showView(getViewBinding().cardLocation)
                }
                // 导航按钮
                130 -> {
                    showView(getViewBinding().tvTakeCarNavigation)
                }
                131 -> {
                    showView(getViewBinding().tvReturnCarNavigation)
                }
                // 金额
                76 -> {
                    showView(getViewBinding().groupMoney)
                    getViewBinding().tvMoney.text = controlData.text
                }
                // 激励
                132 -> {
                    showView(getViewBinding().tvAwardText)
                    getViewBinding().tvAwardText.text = controlData.text
                }
                // 任务类型图标
                42 -> {
                    showView(getViewBinding().ivWorkType)
                    ImageLoader.loadRoundedImage(controlData.iconUrl, getViewBinding().ivWorkType)
                }
                // 取车联系人
                108 -> {
                    showView(getViewBinding().groupTakeUserInfo)
                    // The control text is parsed as JSON; text that does not match the expected
                    // shape makes Gson throw.
                    takeUserInfo = Gson().fromJson(controlData.text, ShuttleBean.UserInfo::class.java)
                    getViewBinding().tvTakeUserName.text = takeUserInfo?.userName
                    getViewBinding().tvTakeUserPhone.text = takeUserInfo?.phoneNum
                }
                // 还车联系人
                109 -> {
                    showView(getViewBinding().groupReturnUserInfo)
                    returnUserInfo = Gson().fromJson(controlData.text, ShuttleBean.UserInfo::class.java)
                    getViewBinding().tvReturnUserName.text = returnUserInfo?.userName
                    getViewBinding().tvReturnUserPhone.text = returnUserInfo?.phoneNum
                }
            }
        }
    }

    /**
     * Runs when countdown controls are bound and again on resume while the countdown row is
     * visible.
     */
    fun setFinishCallback(callBack: () -> Unit) {
        finishCallback = callBack
    }

    fun setTitleCallback(titleCallback: (String) -> Unit) {
        this.titleCallback = titleCallback
    }

    fun setTemplateCallback(templateCallback: (Int) -> Unit) {
        this.templateCallback = templateCallback
    }

    fun getTemplateCallback(): ((Int) -> Unit)? = templateCallback

    fun setTemplateParams(params: WorkTemplateParamsBean?) {
        workTemplateParams = params
    }

    private fun startBillingTimer(countDown: Int?) {
        getViewBinding().tvTime.setTextColor(ContextCompat.getColor(context, R.color.cA1216C))
        getViewBinding().tvTimeDesc.setTextColor(ContextCompat.getColor(context, R.color.cA1216C))
        getViewBinding().tvTimeDesc.setText(R.string.work_billing_timing)
        // The counter is incremented before it is shown, so the first tick after countDown 30
        // reads 31. The displayed text comes from this counter, not from the chronometer base.
        var seconds = countDown ?: 0
        // Hides the plain time text so only the chronometer shows.
        getViewBinding().tvTime.visibility = View.GONE
        getViewBinding().billingTimeChronometer.apply {
            visibility = View.VISIBLE
            base = SystemClock.elapsedRealtime()
            start()
            setOnChronometerTickListener {
                it.text = DateUtils.instance.formatDuration(++seconds)
            }
        }
    }

    private fun clearTimeDisplay() {
        getViewBinding().billingTimeChronometer.stop()
        // Ends both time sources and empties the texts; views' visibility stays as it was.
        countDownTimer?.cancel()
        getViewBinding().tvTime.text = ""
        getViewBinding().tvTimeDesc.text = ""
    }

    protected fun showNavigationDialog(
        startLatLng: LatLng?,
        destinationLatLng: LatLng?,
        parkingName: String?,
        distance: Int? = null,
    ) {
        if (startLatLng != null && destinationLatLng != null && parkingName != null) {
            // An explicit distance wins. Otherwise the value is 0 within range and 1 outside it,
            // and also 1 when routeHelper is null.
            val i = distance ?: if (routeHelper?.isWithinDistance(startLatLng, destinationLatLng) == true) 0 else 1
            // When the trip starts at the user's own position, the dialog gets only the
            // destination; otherwise it gets the start as well, with the destination passed
            // separately.
            if (startLatLng == currentLocation) {
                mNavigationDialog.setDestination(destinationLatLng, i, parkingName)
            } else {
                mNavigationDialog.setDestination(startLatLng, i, parkingName, destinationLatLng)
            }
            mNavigationDialog.show()
        }
    }

    fun navigateTo(route: String, orderType: Int) {
        // Missing task parameters put null strings under taskNo and workNo.
        val bundle = Bundle().apply {
            putString("taskNo", workTemplateParams?.taskNo)
            putString("workNo", workTemplateParams?.workNo)
            putInt("carOrderType", orderType)
        }

        RouterHelper.navigateWithContext(route, bundle)
    }
}
