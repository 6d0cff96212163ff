/*
 * Extension functions drive CarMapActivity's car-task map screen through two phases. In the
 * pick-up phase (setTakeCarInfo) and the operating or return phase (setOperateCarInfo), each turns
 * a TakeCarDetailBean into panel visibility, texts, map markers, parking polygons and route
 * searches through MapHelper.api. Along the way they write activity fields such as toParkingId,
 * defaultParkingId, parkingLatLng/parkingName, targetLatLng, navLatLng, locationMarker and
 * parkingPolygons, which the navigation helpers, marker-click listeners and the location listener
 * read later. Return-parking choice flows from marker taps through showReturnParkingTips to
 * setReturnParkingInfo, while location fixes either label the parking the user stands in or fall
 * back to revertDefaultReturnParking. Timing runs through handlePopWorkCountDown, which chains a
 * pick-up countdown into a billing countdown and then closes the screen, or runs a task countdown
 * and then hands over to a billing chronometer.
 */
package com.dalvivo.work.ui.car.view

import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.dalvivo.base.bean.EnergyType
import com.dalvivo.base.bean.ParkingType
import com.dalvivo.base.bean.WorkStatusEnum
import com.dalvivo.base.bean.WorkTypeEnum
import com.dalvivo.base.ext.addUnderLine
import com.dalvivo.base.ext.setCarEnergyInfo
import com.dalvivo.base.ext.setSpecifiedTextColor
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.base.util.ActivityStack
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.base.util.DateUtils
import com.dalvivo.base.widget.ShadowLayout
import com.dalvivo.base.widget.WorkTypeTextView
import com.dalvivo.common.amap.MapHelper
import com.dalvivo.common.amap.MarkerInfo
import com.dalvivo.common.bluetooth.view.BleHolderFragment
import com.dalvivo.common.widget.MarqueeView
import com.dalvivo.common.widget.dialog.TipPopupDialog
import com.dalvivo.work.R
import com.dalvivo.work.ui.car.model.TakeCarDetailBean
import com.dalvivo.work.ui.parkingfee.bean.ParkingFeeInfoBean
import com.dalvivo.work.ui.photo.view.CarPhotoActivity
import com.dalvivo.work.widget.CountDownWithCallback
import com.google.gson.Gson
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg

/**
 * A null detail returns without touching anything. Otherwise it clears the map, fills the pick-up
 * panel, draws the car marker, an optional via-parking marker and the return-parking marker (each
 * starting its own route search), and picks the countdown from pickCarEnd and billingEnd.
 */
internal fun CarMapActivity.setTakeCarInfo(takeCarDetailBean: TakeCarDetailBean?) {
    if (takeCarDetailBean == null) {
        return
    }
    // Clearing first removes markers, polygons and routes from an earlier phase, so the marker
    // helpers below start from an empty map.
    MapHelper.api.clearMap()
    // Reset before the bean is read, so a refresh never keeps the previous order's photo
    // requirement; it becomes true only when photoStatus is exactly 2.
    carPhotoRequired = false
    findViewById<Group>(R.id.group_main).visibility = View.VISIBLE
    findViewById<LinearLayoutCompat>(R.id.ll_tools_door).visibility = View.GONE
    findViewById<CardView>(R.id.card_report).visibility = View.GONE
    findViewById<FrameLayout>(R.id.fl_parking_picture).visibility = View.GONE
    findViewById<AppCompatButton>(R.id.btn_photo).visibility = View.GONE
    findViewById<ConstraintLayout>(R.id.cl_start_work).visibility = View.VISIBLE
    findViewById<ConstraintLayout>(R.id.cl_finish_work).visibility = View.GONE
    findViewById<AppCompatTextView>(R.id.tv_take_car).setText(R.string.work_take_car)
    findViewById<AppCompatButton>(R.id.btn_cancel).setText(R.string.work_cancel_reserve)
    // Posts a bus message asking for a Bluetooth connection to this car, keyed by carId, every
    // time pick-up info is applied.
    sendBusMsg(BusState.StringBusState("connectBle", takeCarDetailBean.carId))
    reserveNo = takeCarDetailBean.plateNum
    // During pick-up the working parking id is the pick-up parking; setReturnParkingInfo and
    // setOperateCarInfo replace it later.
    toParkingId = takeCarDetailBean.fromParking.parkingId
    allowedDistance = takeCarDetailBean.pickCarMaxDistance
    carPhotoRequired = takeCarDetailBean.photoStatus != null && takeCarDetailBean.photoStatus == 2

    // Each coordinate independently prefers the entrance and falls back to the centre, so a bean
    // with only entranceLatitude navigates to entrance latitude with centre longitude.
    setNaviData(
        LatLng(
            takeCarDetailBean.fromParking.entranceLatitude ?: takeCarDetailBean.fromParking.latitude,
            takeCarDetailBean.fromParking.entranceLongitude ?: takeCarDetailBean.fromParking.longitude
        ),
        takeCarDetailBean.fromParking.parkingAddress,
        takeCarDetailBean.fromParking.electronicFenceUrl
    )
    // The non-dispatch branch below overwrites this title.
    setTitleText("${takeCarDetailBean.plateNum} 取车中")
    findViewById<AppCompatTextView>(R.id.tv_car_type).text = takeCarDetailBean.carTypeName
    findViewById<AppCompatTextView>(R.id.tv_mileage).text = "续航${takeCarDetailBean.remainMileage / 1000}km"
    // Only ELECTRIC shows the battery frame; every other energy type shows the oil frame, and both
    // receive the same setCarEnergyInfo call.
    if (takeCarDetailBean.energy == EnergyType.ELECTRIC) {
        findViewById<FrameLayout>(R.id.fl_battery).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.fl_oil).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.tv_battery).setCarEnergyInfo(takeCarDetailBean.power, takeCarDetailBean.energy)
    } else {
        findViewById<FrameLayout>(R.id.fl_battery).visibility = View.GONE
        findViewById<FrameLayout>(R.id.fl_oil).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.tv_oil).setCarEnergyInfo(takeCarDetailBean.power, takeCarDetailBean.energy)
    }
    //是否是外协单
    val isOutSourcingOrder =
        takeCarDetailBean.operatorType != null && takeCarDetailBean.operatorType == WorkStatusEnum.COMPANY.statusId
    // Outsourced orders (operatorType equal to COMPANY's statusId) hide the money group. For other
    // orders amount is in hundredths: 1250 shows "12.5" and a null amount shows "0.0".
    if (!isOutSourcingOrder) {
        findViewById<AppCompatTextView>(R.id.tv_money).text = ((takeCarDetailBean.carTask.amount ?: 0) / 100.0).toString()
    }
    findViewById<Group>(R.id.group_money).visibility = if (isOutSourcingOrder) View.GONE else View.VISIBLE
    // Charging-send and refuel child tasks label the child type. mWorkType below still keeps the
    // parent taskType.
    if (WorkTypeEnum.CHARGING_SEND.typeId == takeCarDetailBean.carTask.childTaskType ||
        WorkTypeEnum.OIL.typeId == takeCarDetailBean.carTask.childTaskType
    ) {
        findViewById<WorkTypeTextView>(R.id.tv_work_type).setTypeText(WorkTypeEnum.getTypeDesc(takeCarDetailBean.carTask.childTaskType))
    } else {
        findViewById<WorkTypeTextView>(R.id.tv_work_type).setTypeText(WorkTypeEnum.getTypeDesc(takeCarDetailBean.carTask.taskType))
    }
    findViewById<AppCompatTextView>(R.id.tv_work_primary_desc).text = takeCarDetailBean.carTask.taskDesc
    mWorkType = takeCarDetailBean.carTask.taskType
    //调度单
    if (WorkTypeEnum.DISPATCH.typeId == takeCarDetailBean.carTask.taskType) {
        // Dispatch orders only make the return and refuel groups visible here and never hide them;
        // setOperateCarInfo hides both again when the phase changes.
        val toParking = takeCarDetailBean.toParking
        if (toParking != null) {
            findViewById<Group>(R.id.group_return_car).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_return_parking_mode).text = ParkingType.getTypeDesc(toParking.parkingLabel)
            findViewById<AppCompatTextView>(R.id.tv_return_car_parking).text = toParking.parkingName
        }
        val viaParking = takeCarDetailBean.viaParking
        if (takeCarDetailBean.carTask.childTaskType == WorkTypeEnum.OIL.typeId && viaParking != null) {
            findViewById<Group>(R.id.group_refuel_car).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_refuel_car_parking).text = viaParking.parkingName
        }
    } else {
        // Non-dispatch tasks hide mileage and energy, get their own title, and label the main
        // button by whether the task is CLEAN.
        findViewById<AppCompatTextView>(R.id.tv_mileage).visibility = View.GONE
        findViewById<FrameLayout>(R.id.fl_battery).visibility = View.GONE
        findViewById<FrameLayout>(R.id.fl_oil).visibility = View.GONE
        setTitleText("${takeCarDetailBean.plateNum} 已接单")
        if (WorkTypeEnum.CLEAN.typeId == takeCarDetailBean.carTask.taskType) {
            findViewById<AppCompatButton>(R.id.btn_take_car).setText(R.string.work_open_door_clean)
        } else {
            findViewById<AppCompatButton>(R.id.btn_take_car).setText(R.string.work_start_check)
        }
    }

    findViewById<AppCompatTextView>(R.id.tv_take_parking_mode).text = ParkingType.getTypeDesc(takeCarDetailBean.fromParking.parkingLabel)
    findViewById<AppCompatTextView>(R.id.tv_take_car_parking).text = takeCarDetailBean.fromParking.parkingName
    // Each marker helper assigns a new mOnRouteResultListener, so after this sequence the field
    // holds the listener of the last route search started.
    handleTakeCarMarker(takeCarDetailBean)
    if (WorkTypeEnum.OIL.typeId == takeCarDetailBean.carTask.childTaskType &&  takeCarDetailBean.viaParking != null) {//顺路加油
        addViaParkingMarker(takeCarDetailBean)
    }
    showToParkingMarker(takeCarDetailBean)
    // With pickCarEnd 90, a 90-second pick-up countdown runs and then hands over to billingEnd.
    // With no positive pickCarEnd but a billingEnd, billing starts directly, using 0 when
    // billingEnd is not positive. With neither, no countdown starts.
    if ((takeCarDetailBean.pickCarEnd ?: 0) > 0) {//待取车有时间
        handlePopWorkCountDown(takeCarDetailBean.pickCarEnd, takeCarDetailBean.billingEnd, isPickCar = true, isPickCarEnd = true)
    } else if (takeCarDetailBean.billingEnd != null) {//待取车无时间
        handlePopWorkCountDown(
            if ((takeCarDetailBean.billingEnd ?: 0) > 0) takeCarDetailBean.billingEnd else 0,
            isPickCar = true, isPickCarEnd = false
        )
    }
}

/**
 * 顺路加油打点
 */
private fun CarMapActivity.addViaParkingMarker(takeCarDetailBean: TakeCarDetailBean) {
    // Without a via parking it returns early. Otherwise it draws the refuel stop with marker type
    // 6, keeps that marker as non-clickable navMarker, and routes from the car's position
    // (elat/elon) to the stop's entrance or centre.
    val viaParking = takeCarDetailBean.viaParking ?: return
    val carLatLng = LatLng(takeCarDetailBean.elat, takeCarDetailBean.elon)
    val parkingLatLng = LatLng(
        viaParking.entranceLatitude ?: viaParking.latitude,
        viaParking.entranceLongitude ?: viaParking.longitude
    )
    MapHelper.api.addMarkers(this, mutableListOf(MarkerInfo(
        viaParking.parkingId, viaParking.parkingName, viaParking.parkingAddress, viaParking.latitude, viaParking.longitude,
        viaParking.entranceLatitude ?: viaParking.latitude, viaParking.entranceLongitude ?: viaParking.longitude,
        viaParking.parkPlaceCount, viaParking.useParkPlaceCount, viaParking.parkingLabel, 6, viaParking.electronicFenceUrl
    ))).let {
        // addMarkers may return null or an empty list; navMarker is replaced only when a marker
        // came back.
        if (it != null && it.isNotEmpty()) {
            navMarker = it[0]
            navMarker?.isClickable = false
        }
    }
    mOnRouteResultListener =
        MapHelper.api.newRouteListener(this, false, true, true)
    val latLonPoints = MapHelper.api.toLatLonPoints(carLatLng, parkingLatLng)
    MapHelper.api.searchRoute(
        this, mOnRouteResultListener!!,
        latLonPoints.first, latLonPoints.second, false
    )
}


/**
 * Puts a non-clickable marker on the car and stores its position in carLatLng for
 * setDestinationNavData. It then routes from the user's current position to the car, passing the
 * isWithinRange result to both the listener and the search; every route result writes its distance
 * text onto the car marker.
 */
private fun CarMapActivity.handleTakeCarMarker(takeCarDetailBean: TakeCarDetailBean) {
    val latLng = LatLng(takeCarDetailBean.elat, takeCarDetailBean.elon)
    carLatLng = latLng
    parkingMarker = MapHelper.api.addMarker(activity = this, position = latLng)
    parkingMarker?.isClickable = false
    val isCloseEnough = MapHelper.api.isWithinRange(currentLatLng, latLng)
    mOnRouteResultListener =
        MapHelper.api.newRouteListener(
            this, isCloseEnough, true,
            onRouteResultListener = { distanceStr ->
                parkingMarker?.let {
                    MapHelper.api.updateMarkerDistance(this, it, distanceStr)
                }
            })
    val latLonPoints = MapHelper.api.toLatLonPoints(currentLatLng, latLng)
    MapHelper.api.searchRoute(
        this, mOnRouteResultListener!!,
        latLonPoints.first, latLonPoints.second, isCloseEnough
    )
}

/**
 * Without a return parking it returns before setting targetLatLng or destinationName, so
 * setDestinationNavData stays inactive. Otherwise it records the entrance (or centre) as target,
 * stores the type-5 marker in carMarker, and routes to it.
 */
private fun CarMapActivity.showToParkingMarker(takeCarDetailBean: TakeCarDetailBean) {
    val toParking = takeCarDetailBean.toParking ?: return
    val carLatLng = LatLng(takeCarDetailBean.elat, takeCarDetailBean.elon)
    val toParkingLatLng = LatLng(
        toParking.entranceLatitude ?: toParking.latitude,
        toParking.entranceLongitude ?: toParking.longitude
    )
    targetLatLng = toParkingLatLng
    destinationName = toParking.parkingName
    MapHelper.api.addMarkers(activity = this, markerList = mutableListOf(MarkerInfo(
        toParking.parkingId, toParking.parkingName, toParking.parkingAddress,
        toParking.latitude, toParking.longitude,
        toParking.entranceLatitude ?: toParking.latitude,
        toParking.entranceLongitude ?: toParking.longitude,
        toParking.parkPlaceCount, toParking.useParkPlaceCount,
        toParking.parkingLabel, 5, toParking.electronicFenceUrl
    ))).let {
        if (it != null && it.isNotEmpty()) {
            carMarker = it[0]
        }
    }
    mOnRouteResultListener =
        MapHelper.api.newRouteListener(this, false, true, true)
    //顺路加油单处理
    val viaParking = takeCarDetailBean.viaParking
    // For refuel child tasks this search draws the second leg, from the via stop to the return
    // parking; addViaParkingMarker draws the car-to-via leg.
    val latLonPoints = if (WorkTypeEnum.OIL.typeId == takeCarDetailBean.carTask.childTaskType &&  viaParking != null) {
        //顺路加油
        val viaLatLng = LatLng(
            viaParking.entranceLatitude ?: viaParking.latitude,
            viaParking.entranceLongitude ?: viaParking.longitude
        )
        MapHelper.api.toLatLonPoints(viaLatLng, toParkingLatLng)
    } else {
        MapHelper.api.toLatLonPoints(carLatLng, toParkingLatLng)
    }
    MapHelper.api.searchRoute(this, mOnRouteResultListener!!, latLonPoints.first, latLonPoints.second, false)
}


/**
 * 初始化待还车蓝牙
 */
internal fun CarMapActivity.addBleHolderFragment() {
    // Only calls BleHolderFragment.getHolder with this activity; any holder setup happens inside
    // that call.
    BleHolderFragment.getHolder(this)
}

/**
 * 设置导航数据
 */
fun CarMapActivity.setNaviData(parkingLatLng: LatLng, parkingAddress: String, url: String?) {
    // initOutNavData and setOilWorkNavData read this pair as the destination.
    this.parkingLatLng = parkingLatLng
    // parkingName receives the address argument, so the label later passed to the navigation
    // dialog is the address.
    parkingName = parkingAddress
    // A null or empty url hides the picture frame, so every destination change either refreshes
    // the picture or hides it.
    showParkingPicture(url)
}

/**
 * Tapping a parking marker for the first time shows the set-as-return-parking tip. A second tap
 * while the tip is open, or a tap on the tip itself, runs showReturnParkingTips. The already
 * chosen marker (locationMarker) skips the first step.
 */
private fun CarMapActivity.setMarkerClick() {
    MapHelper.api.setMarkerClickListener { marker ->
        if (marker == locationMarker) {
            //点击还车网点
            showReturnParkingTips(marker)
        } else {
            if (!marker.isInfoWindowShown) {
                MapHelper.api.updateMarkerTips(
                    activity = this,
                    marker,
                    tipText = getString(R.string.work_set_return_parking)
                )
            } else {
                showReturnParkingTips(marker)
            }
        }
    }

    MapHelper.api.setInfoWindowClickListener { marker ->
        if (marker != parkingMarker) {
            showReturnParkingTips(marker)
        }
    }

    MapHelper.api.setMapClickListener {
        // A map tap hides only the chosen return marker's info window.
        locationMarker?.hideInfoWindow()
    }
}

fun CarMapActivity.showReturnParkingTips(marker: Marker) {
    // Every marker reaching here must carry a MarkerInfo JSON title. Choosing a parking other than
    // defaultParkingId asks for confirmation unless chargeSend is set. The choice is then
    // applied only when the callback passes a marker.
    if (Gson().fromJson(
            marker.title,
            MarkerInfo::class.java
        ).parkingId != defaultParkingId && !chargeSend
    ) {
        // The shared mTipPopupDialog gets its type, text and buttons again on every call before it
        // is shown.
        mTipPopupDialog.type = TipPopupDialog.Companion.TYPE.MARK_POSITION
        mTipPopupDialog.setTips("当前网点不是指定网点，未还还车到指定网点，将获取不到奖励。请确认是否还车到该网点？")
        mTipPopupDialog.setButtonTexts(getString(R.string.cancel), getString(R.string.sure))
        mTipPopupDialog.show()
        mTipPopupDialog.setMarkerCallback(marker) {
            it?.let { marker ->
                setReturnParkingInfo(marker)
            }
        }
    } else {
        // Either the default parking was tapped or chargeSend is set, so the choice is applied at
        // once without asking.
        setReturnParkingInfo(marker)
    }
}


/**
 * Makes the marker the return parking. Navigation goes to its entrance coordinates, toParkingId
 * becomes its id, the panel shows its name and label, its tip shows the return-parking text, and
 * locationMarker points at it. Any exception, such as a title Gson cannot map, is printed and
 * skips the remaining steps; parsing comes first, so a failed parse leaves all state unchanged.
 */
fun CarMapActivity.setReturnParkingInfo(marker: Marker) {
    try {
        val locationInfo =
            Gson().fromJson(marker.title, MarkerInfo::class.java)
        val parkingLatLng = LatLng(locationInfo.parkingEntranceLat, locationInfo.parkingEntranceLon)
        setNaviData(
            parkingLatLng, locationInfo.parkingAddress.orEmpty(),
            locationInfo.parkingUrl
        )
        toParkingId = locationInfo.parkingId

        findViewById<AppCompatTextView>(R.id.tv_take_car).setText(R.string.work_return_car)
        findViewById<AppCompatTextView>(R.id.tv_take_car_parking).text = locationInfo.parkingName
        findViewById<AppCompatTextView>(R.id.tv_take_parking_mode).text = ParkingType.getTypeDesc(locationInfo.parkingLabel.orEmpty())
        MapHelper.api.updateMarkerTips(
            activity = this,
            marker,
            tipText = getString(R.string.work_return_parking)
        )
        // Assigned last, so revertDefaultReturnParking and the click listener see the new choice
        // only once every field above is updated.
        locationMarker = marker
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * On each location fix it ignores a repeat of the previous fix, then looks for a polygon in
 * parkingPolygons that contains the fix. Inside one, the panel shows the in-parking heading with
 * that parking's name and label; otherwise revertDefaultReturnParking restores the return view.
 * Only panel text changes here; toParkingId and navigation stay as they are.
 */
private fun CarMapActivity.initLocationListener() {
    // Local to this listener and separate from the activity's currentLatLng; it only filters out
    // identical consecutive fixes.
    var currentLatLng: LatLng? = null
    // Read only when isNear is true, and isNear is set in the same step that assigns this, so it
    // is always initialised before use.
    lateinit var parkingInfo: TakeCarDetailBean.ParkingInfo

    MapHelper.api.setMyLocationListener { location ->
        val latLng = LatLng(location.latitude, location.longitude)

        if (currentLatLng == latLng) {
            return@setMyLocationListener
        }

        currentLatLng = latLng
        var isNear = false

        //检查当前位置是否在当前网点附近停车区域
        for ((key, value) in parkingPolygons) {
            if (value.contains(latLng)) {
                parkingInfo = key
                isNear = true
                break
            }
        }
        if (isNear) {
            //更新取车UI文字
            findViewById<AppCompatTextView>(R.id.tv_take_car).setText(R.string.work_in_parking)
            findViewById<AppCompatTextView>(R.id.tv_take_car_parking).text = parkingInfo.parkingName
            findViewById<AppCompatTextView>(R.id.tv_take_parking_mode).text = ParkingType.getTypeDesc(parkingInfo.parkingLabel)
        } else {
            //恢复默认还车网点
            revertDefaultReturnParking()
        }
    }
}

/**
 * When a marker has been chosen, only the heading is reset and the chosen parking's name stays.
 * Otherwise it needs takeCarDetail, set by setOperateCarInfo, and returns silently if that is
 * null. Cleaning and check tasks then show the pick-up parking, other tasks the return parking
 * when one exists.
 */
internal fun CarMapActivity.revertDefaultReturnParking() {
    if (locationMarker != null) {
        findViewById<AppCompatTextView>(R.id.tv_take_car).setText(R.string.work_return_car)
    } else {
        val detail = takeCarDetail ?: return
        if (WorkTypeEnum.CLEAN.typeId == mWorkType ||
            WorkTypeEnum.CHECK_PARENT.typeId == mWorkType) {
            findViewById<AppCompatTextView>(R.id.tv_take_parking_mode).text = ParkingType.getTypeDesc(detail.fromParking.parkingLabel)
            findViewById<AppCompatTextView>(R.id.tv_take_car_parking).text = detail.fromParking.parkingName
        } else {
            val toParking = detail.toParking
            if (toParking != null) {
                findViewById<AppCompatTextView>(R.id.tv_take_parking_mode).text = ParkingType.getTypeDesc(toParking.parkingLabel)
                findViewById<AppCompatTextView>(R.id.tv_take_car_parking).text = toParking.parkingName
            }
        }
        findViewById<AppCompatTextView>(R.id.tv_take_car).setText(R.string.work_return_car)
    }
}

internal fun CarMapActivity.setDestinationNavData() {
    // Opens navigation from the car (carLatLng, set by handleTakeCarMarker) to the target recorded
    // by showToParkingMarker, and does nothing unless all three are set. The second argument is 0
    // when the two points are within range and 1 otherwise.
    if (targetLatLng != null && destinationName != null && carLatLng != null) {
        mNavigationDialog.setDestination(carLatLng!!,
            if (MapHelper.api.isWithinRange(carLatLng!!, targetLatLng!!)) 0 else 1,
            destinationName!!, targetLatLng!!)
        mNavigationDialog.show()
    }
}

internal fun CarMapActivity.initOutNavData() {
    // Uses the destination last stored by setNaviData and checks range from the user's current
    // position, not from the car, with the same 0 or 1 rule.
    if (parkingLatLng != null && parkingName != null) {
        mNavigationDialog.setDestination(parkingLatLng!!,
            if (MapHelper.api.isWithinRange(currentLatLng, parkingLatLng!!)) 0 else 1, parkingName!!)
        mNavigationDialog.show()
    }
}

/**
 * 顺路加油单导航，true 导航到加油网点，false 导航到还车网点
 */
internal fun CarMapActivity.setOilWorkNavData(isRefuel: Boolean) {
    // Always passes 1 as the second argument. navLatLng and pickupNote come from
    // handleRefuelStatus; if either is null the refuel branch returns without falling through to
    // the return parking.
    if (isRefuel) {
        if (navLatLng != null && pickupNote != null) {
            mNavigationDialog.setDestination(navLatLng!!, 1, pickupNote!!)
            mNavigationDialog.show()
        }
        return
    }
    if (parkingLatLng != null && parkingName != null) {
        mNavigationDialog.setDestination(parkingLatLng!!, 1, parkingName!!)
        mNavigationDialog.show()
    }
}

/**
 * Switches the screen to the operating phase; a null bean changes nothing. It drops the previous
 * selection, stores the bean, fills the car and task panel and starts the task countdown. Cleaning
 * and check tasks then stay at the pick-up parking with map taps disabled, while every other task
 * gets return-parking markers, click and location listeners, the finish-work panel and refuel or
 * problem-guide handling.
 */
internal fun CarMapActivity.setOperateCarInfo(takeCarDetail: TakeCarDetailBean?) {
    if (takeCarDetail == null) {
        return
    }

    // Cleared so it is non-null again only if a return parking or the pick-up parking is assigned
    // below.
    toParkingId=null
    MapHelper.api.removeMarker(locationMarker)
    MapHelper.api.removeMarker(navMarker)
    // Nulled so the click listener and revertDefaultReturnParking treat the return parking as not
    // yet chosen.
    locationMarker = null

    MapHelper.api.clearMap()

    findViewById<Group>(R.id.group_main).visibility = View.VISIBLE
    findViewById<Group>(R.id.group_return_car).visibility = View.GONE
    findViewById<Group>(R.id.group_refuel_car).visibility = View.GONE
    findViewById<CardView>(R.id.card_report).visibility = View.GONE
    findViewById<FrameLayout>(R.id.fl_parking_picture).visibility = View.GONE
    findViewById<AppCompatButton>(R.id.btn_photo).visibility = View.GONE
    findViewById<AppCompatTextView>(R.id.tv_take_car).setText(R.string.work_return_car)
    // Stored before the listeners are installed, because revertDefaultReturnParking, reached from
    // the location listener, reads it.
    this.takeCarDetail = takeCarDetail
    mWorkType =  takeCarDetail.carTask.taskType
    mChildTaskType =  takeCarDetail.carTask.childTaskType
    setTitleText("${takeCarDetail.plateNum} 接单中")
    findViewById<AppCompatTextView>(R.id.tv_car_type).text = takeCarDetail.carTypeName
    findViewById<AppCompatTextView>(R.id.tv_mileage).text = "续航${takeCarDetail.remainMileage / 1000}km"
    if (takeCarDetail.energy == EnergyType.ELECTRIC) {
        findViewById<FrameLayout>(R.id.fl_battery).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.fl_oil).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.tv_battery).setCarEnergyInfo(takeCarDetail.power, takeCarDetail.energy)
    } else {
        findViewById<FrameLayout>(R.id.fl_battery).visibility = View.GONE
        findViewById<FrameLayout>(R.id.fl_oil).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.tv_oil).setCarEnergyInfo(takeCarDetail.power, takeCarDetail.energy)
    }

    //是否是外协单
    val isOutSourcingOrder =
        takeCarDetail.operatorType != null && takeCarDetail.operatorType == WorkStatusEnum.COMPANY.statusId
    if (!isOutSourcingOrder) {
        findViewById<AppCompatTextView>(R.id.tv_money).text = ((takeCarDetail.carTask.amount ?: 0) / 100.0).toString()
    }
    findViewById<Group>(R.id.group_money).visibility = if (isOutSourcingOrder) View.GONE else View.VISIBLE
    if (WorkTypeEnum.CHARGING_SEND.typeId == takeCarDetail.carTask.childTaskType ||
        WorkTypeEnum.OIL.typeId == takeCarDetail.carTask.childTaskType
    ) {
        findViewById<WorkTypeTextView>(R.id.tv_work_type).setTypeText(WorkTypeEnum.getTypeDesc(takeCarDetail.carTask.childTaskType))
    } else {
        findViewById<WorkTypeTextView>(R.id.tv_work_type).setTypeText(WorkTypeEnum.getTypeDesc(takeCarDetail.carTask.taskType))
    }
    findViewById<AppCompatTextView>(R.id.tv_work_primary_desc).text = takeCarDetail.carTask.taskDesc
    // parkFee is printed as is (15.0 appears as 15.0). A null or 0.0 fee hides the line, and
    // parkingFee is assigned only when the line is shown.
    findViewById<AppCompatTextView>(R.id.tv_parking_fee).text = "需垫付停车费${takeCarDetail.parkFee ?: 0}元，上报凭证后返还"
    findViewById<AppCompatTextView>(R.id.tv_parking_fee).visibility =
        if (takeCarDetail.parkFee != null && takeCarDetail.parkFee != 0.0) {
            parkingFee = takeCarDetail.parkFee
            View.VISIBLE
        } else {
            View.GONE
        }
    planRouteToCar(takeCarDetail)
    // Task countdown of taskEndCountDown seconds (0 when null) with isPickCar false, so when it
    // expires the billing chronometer starts from orderStartTimeCount.
    handlePopWorkCountDown(takeCarDetail.carTask.taskEndCountDown ?: 0, takeCarDetail.orderStartTimeCount, isPickCar = false, isPickCarEnd = true)

    if (WorkTypeEnum.CLEAN.typeId == takeCarDetail.carTask.taskType ||
        WorkTypeEnum.CHECK_PARENT.typeId == takeCarDetail.carTask.taskType) {
        // Cleaning and check tasks get an empty map-click listener and no marker or location
        // listeners, so no return parking can be chosen.
        MapHelper.api.setMapClickListener {}
    } else {
        // Polygons are registered here, before initLocationListener, whose fixes test
        // parkingPolygons.
        showDispatchParkingMarker(takeCarDetail)
        setMarkerClick()
        initLocationListener()
    }

    if (WorkTypeEnum.CLEAN.typeId != takeCarDetail.carTask.taskType &&
        WorkTypeEnum.CHECK_PARENT.typeId != takeCarDetail.carTask.taskType) {
        findViewById<LinearLayoutCompat>(R.id.ll_tools_door).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.cl_start_work).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.cl_finish_work).visibility = View.VISIBLE

        val toParking = takeCarDetail.toParking
        if (toParking != null) {
            findViewById<AppCompatTextView>(R.id.tv_take_parking_mode).text = ParkingType.getTypeDesc(toParking.parkingLabel)
            findViewById<AppCompatTextView>(R.id.tv_take_car_parking).text = toParking.parkingName

            setNaviData(
                LatLng(
                    toParking.entranceLatitude ?: toParking.latitude,
                    toParking.entranceLongitude ?: toParking.longitude,
                ),
                toParking.parkingAddress,
                toParking.electronicFenceUrl
            )

            // defaultParkingId decides in showReturnParkingTips whether picking another parking
            // needs confirmation.
            defaultParkingId = toParking.parkingId
            toParkingId=defaultParkingId
        }
        findViewById<AppCompatTextView>(R.id.tv_take_car).setText(R.string.work_return_car)

        // The flag is kept both in the activity field, which showChangeParkingTips reads, and on
        // tv_change_parking's tag.
        showChangeParkingEnter = takeCarDetail.showChangeParkingEnter
        findViewById<TextView>(R.id.tv_change_parking).tag = showChangeParkingEnter
        if (showChangeParkingEnter) {
            findViewById<ShadowLayout>(R.id.card_change_parking_tips).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_change_parking).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_change_parking).setSpecifiedTextColor(
                "如果还车网点已满，请尝试 更换还车点",
                "更换还车点",
                ContextCompat.getColor(this, R.color.c14DB4D)
            )
        }

        // Refuel child tasks get the refuel button and marker. Every other task goes through
        // updateProblemGuideStatus, which also sets chargePicked and chargeSend.
        if (takeCarDetail.carTask.childTaskType == WorkTypeEnum.OIL.typeId) {//顺路加油
            handleRefuelStatus(takeCarDetail)
        } else {
            updateProblemGuideStatus(takeCarDetail)
        }
    } else {
        showInParkingState(takeCarDetail)
    }
}

private fun CarMapActivity.planRouteToCar(takeCarDetail: TakeCarDetailBean) {
    val carLatLng = LatLng(takeCarDetail.elat, takeCarDetail.elon)
    parkingMarker = MapHelper.api.addMarker(activity = this, position = carLatLng)
    // Non-clickable, and setMarkerClick's info-window listener skips parkingMarker, so the car
    // marker can never be chosen as a return parking.
    parkingMarker?.isClickable = false
    if (WorkTypeEnum.CLEAN.typeId == takeCarDetail.carTask.taskType ||
        WorkTypeEnum.CHECK_PARENT.typeId == takeCarDetail.carTask.taskType) {
        // Cleaning and check tasks only show the user's location; no route is searched.
        MapHelper.api.setShowMyLocation(true)
    } else if (WorkTypeEnum.OIL.typeId == takeCarDetail.carTask.childTaskType) {
        // 顺路加油
        MapHelper.api.setShowMyLocation(false)
        // Refuel child tasks search two routes from the via stop: one to the car and one to the
        // return parking's centre coordinates.
        val viaParking = takeCarDetail.viaParking
        val markerLatLon = LatLng(
            viaParking?.entranceLatitude ?: viaParking?.latitude ?: 0.0,
            viaParking?.entranceLongitude ?: viaParking?.longitude ?: 0.0
        )
        viaParking?.let {
            mOnRouteResultListener =
                MapHelper.api.newRouteListener(this, false, true)
            val latLonPoints = MapHelper.api.toLatLonPoints(markerLatLon, carLatLng)
            MapHelper.api.searchRoute(
                this, mOnRouteResultListener!!,
                latLonPoints.first, latLonPoints.second, isCloseEnough = false
            )
        }
        val toParking = takeCarDetail.toParking
        toParking?.let {
            val toLatLon = LatLng(toParking.latitude, toParking.longitude)
            // Each search assigns a new listener, so afterwards mOnRouteResultListener refers only
            // to this second one.
            mOnRouteResultListener =
                MapHelper.api.newRouteListener(this, false, true)
            val latLonPoints = MapHelper.api.toLatLonPoints(markerLatLon, toLatLon)
            MapHelper.api.searchRoute(
                this, mOnRouteResultListener!!,
                latLonPoints.first, latLonPoints.second, isCloseEnough = false
            )
        }
    } else {
        MapHelper.api.setShowMyLocation(false)
        val toParking = takeCarDetail.toParking
        toParking?.let {
            val toLatLon = LatLng(toParking.latitude, toParking.longitude)
            // Compares the return parking's centre with the car; the same flag goes to both the
            // listener and the search.
            val isCloseEnough = MapHelper.api.isWithinRange(toLatLon, carLatLng)
            mOnRouteResultListener =
                MapHelper.api.newRouteListener(this, isCloseEnough, true)
            val latLonPoints = MapHelper.api.toLatLonPoints(carLatLng, toLatLon)
            MapHelper.api.searchRoute(
                this, mOnRouteResultListener!!,
                latLonPoints.first, latLonPoints.second, isCloseEnough
            )
        }
    }
}

/**
 * Rebuilds parkingPolygons from scratch and draws one polygon and one marker per parking: the
 * target first, then every nearby parking. Dispatch tasks target toParking, which must be non-null
 * here, with marker type 21 for CHARGE_SEND children and 2 otherwise. Other tasks target
 * fromParking with type 1, the type nearby parkings also get.
 */
private fun CarMapActivity.showDispatchParkingMarker(takeCarDetail: TakeCarDetailBean) {
    parkingPolygons.clear()
    //添加取车，还车网点标记
    val markerList = ArrayList<MarkerInfo>()
    val parkingLatLngList = ArrayList<LatLng>()

    var markerType = 1
    var toTargetParking = takeCarDetail.fromParking
    if (WorkTypeEnum.DISPATCH.typeId == takeCarDetail.carTask.taskType) {
        markerType = if (takeCarDetail.carTask.childTaskType == TakeCarDetailBean.CHARGE_SEND) 21 else 2
        toTargetParking = takeCarDetail.toParking!!
    }
    parkingLatLngList.clear()
    // A null points list gives a polygon built from an empty coordinate list.
    toTargetParking.points?.forEach {
        parkingLatLngList.add(LatLng(it.lat, it.lon))
    }
    val targetPolygon = MapHelper.api.addPolygon(activity = this, coordinateList = parkingLatLngList)
    parkingPolygons.add(
        toTargetParking to targetPolygon
    )
    markerList.add(
        MarkerInfo(
            toTargetParking.parkingId, toTargetParking.parkingName, toTargetParking.parkingAddress,
            toTargetParking.latitude, toTargetParking.longitude,
            toTargetParking.entranceLatitude ?: toTargetParking.latitude,
            toTargetParking.entranceLongitude ?: toTargetParking.longitude,
            toTargetParking.parkPlaceCount,
            toTargetParking.useParkPlaceCount, toTargetParking.parkingLabel, markerType,
            toTargetParking.electronicFenceUrl
        )
    )
    markerList.addAll(handleNearParkings(takeCarDetail))
    MapHelper.api.addMarkers(activity = this, markerList = markerList)
}

/**
 * Besides building marker infos, it adds each nearby parking's polygon to the map and to
 * parkingPolygons, so it also changes the zones the location listener tests. A null
 * nearbyParkinges gives an empty result.
 */
internal fun CarMapActivity.handleNearParkings(takeCarDetail: TakeCarDetailBean): List<MarkerInfo> {
    val list = mutableListOf<MarkerInfo>()
    val parkingLatLngList = ArrayList<LatLng>()
    takeCarDetail.nearbyParkinges?.forEach {
        // One coordinate list is reused for every parking; clearing it first keeps points of the
        // previous parking out of the next polygon.
        parkingLatLngList.clear()
        it.points?.forEach { pt ->
            parkingLatLngList.add(LatLng(pt.lat, pt.lon))
        }
        val polygon = MapHelper.api.addPolygon(activity = this, coordinateList = parkingLatLngList)
        parkingPolygons.add(
            it to polygon
        )
        list.add(
            MarkerInfo(
                it.parkingId, it.parkingName, it.parkingAddress,
                it.latitude, it.longitude,
                it.entranceLatitude ?: it.latitude,
                it.entranceLongitude ?: it.longitude,
                it.parkPlaceCount,
                it.useParkPlaceCount, it.parkingLabel, 1, it.electronicFenceUrl
            )
        )
    }
    return list
}

/**
 * 顺路加油处理
 */
private fun CarMapActivity.handleRefuelStatus(takeCarDetail: TakeCarDetailBean) {
    // Stores the refuel stop for setOilWorkNavData. Each coordinate uses the entrance, then the
    // centre, then 0.0, and the label uses the address, then the name.
    navLatLng = LatLng(
        takeCarDetail.viaParking?.entranceLatitude ?: takeCarDetail.viaParking?.latitude ?: 0.0,
        takeCarDetail.viaParking?.entranceLongitude ?: takeCarDetail.viaParking?.longitude ?: 0.0
    )
    pickupNote = takeCarDetail.viaParking?.parkingAddress ?: takeCarDetail.viaParking?.parkingName
    // Tag format is "parkingId,operatorId", so parking 17 with operator 5 gives "17,5". A missing
    // via parking puts "null" in the first field.
    findViewById<AppCompatButton>(R.id.btn_photo).tag = "${takeCarDetail.viaParking?.parkingId},${takeCarDetail.carTask.operatorId}"

    // Only subStatus REFUEL_STATUS shows the refuel photo button; any other value hides it and
    // shows the refuelled label instead.
    findViewById<AppCompatButton>(R.id.btn_photo).visibility =
        if (takeCarDetail.carTask.subStatus == TakeCarDetailBean.REFUEL_STATUS) {
            findViewById<AppCompatTextView>(R.id.tv_clean_status).visibility = View.GONE
            findViewById<AppCompatButton>(R.id.btn_photo).setText(R.string.work_refuel)
            View.VISIBLE
        } else {
            findViewById<AppCompatTextView>(R.id.tv_clean_status).setText(R.string.work_refueled)
            findViewById<AppCompatTextView>(R.id.tv_clean_status).visibility = View.VISIBLE
            View.GONE
        }

    //更新顺路加油网点数据
    if (WorkTypeEnum.OIL.typeId == takeCarDetail.carTask.childTaskType && takeCarDetail.viaParking != null) {
        takeCarDetail.viaParking?.let {
            // Re-adds the via-parking marker with type 6 and keeps it as non-clickable navMarker,
            // which the next setOperateCarInfo removes.
            MapHelper.api.addMarkers(
                activity = this, markerList = mutableListOf(
                    MarkerInfo(
                        it.parkingId,
                        it.parkingName,
                        it.parkingAddress,
                        it.latitude,
                        it.longitude,
                        it.entranceLatitude ?: it.latitude,
                        it.entranceLongitude ?: it.longitude,
                        it.parkPlaceCount,
                        it.useParkPlaceCount,
                        it.parkingLabel,
                        6,
                        it.electronicFenceUrl
                    )
                )
            )?.let { list ->
                if (!list.isNullOrEmpty()) {
                    navMarker = list[0]
                    navMarker?.isClickable = false
                }
            }
        }
    }
}

internal fun CarMapActivity.handleParkingFeeStatus(feeInfo: ParkingFeeInfoBean?) {
    // A null feeInfo passes null, which showChangeParkingTips treats like false.
    showChangeParkingTips(feeInfo?.eanble)
}

private fun CarMapActivity.showChangeParkingTips(eanble: Boolean?) {
    // Only an explicit true shows the tips card. Without the change-parking entry, the text line
    // points to reporting the parking fee; with it, that line is hidden and the marquee view is
    // shown.
    if (eanble != true) {
        return
    }

    findViewById<ShadowLayout>(R.id.card_change_parking_tips).visibility = View.VISIBLE
    if (!showChangeParkingEnter) {
        findViewById<TextView>(R.id.tv_change_parking).setSpecifiedTextColor(
            "若您已垫付停车费用，请点击上报停车费",
            "请点击上报停车费",
            ContextCompat.getColor(this, R.color.c14DB4D)
        )
        findViewById<TextView>(R.id.tv_change_parking).visibility = View.VISIBLE
        findViewById<MarqueeView>(R.id.marquee_view).visibility = View.GONE
    } else {
        findViewById<TextView>(R.id.tv_change_parking).visibility = View.GONE
        findViewById<MarqueeView>(R.id.marquee_view).visibility = View.VISIBLE
        val messages: MutableList<String> = ArrayList()
        messages.add("如果还车网点已满，请尝试 <font color='#14DB4D'>更换还车点</font>")
        messages.add("若您已垫付停车费用，<font color='#14DB4D'>请点击上报停车费</font>")
    }
}

/**
 * Restarts the countdown shown in tv_time. The running countdown and chronometer are stopped first
 * so only one timer writes the text. Only isPickCar true with isPickCarEnd false (the billing
 * stage) uses colour cA1216C and the cancel-and-pay button; every other combination uses c272828.
 * A null takeCarTimeCount sets colours and captions but starts no timer.
 */
fun CarMapActivity.handlePopWorkCountDown(takeCarTimeCount: Int?, billingTime: Int? = null, isPickCar: Boolean, isPickCarEnd: Boolean) {
    cancelPopWorkCountDownTimer()
    if (!isPickCarEnd && isPickCar) {
        findViewById<AppCompatTextView>(R.id.tv_time).setTextColor(ContextCompat.getColor(this, com.dalvivo.base.R.color.cA1216C))
        findViewById<AppCompatTextView>(R.id.tv_time_desc).setTextColor(ContextCompat.getColor(this, com.dalvivo.base.R.color.cA1216C))
        findViewById<AppCompatTextView>(R.id.tv_time_desc).text = "计费中,超时将取消"
        findViewById<AppCompatButton>(R.id.btn_cancel).setText(R.string.work_cancel_and_pay)
    } else {
        findViewById<AppCompatTextView>(R.id.tv_time).setTextColor(ContextCompat.getColor(this, com.dalvivo.base.R.color.c272828))
        findViewById<AppCompatTextView>(R.id.tv_time_desc).setTextColor(ContextCompat.getColor(this, com.dalvivo.base.R.color.c272828))
        findViewById<AppCompatTextView>(R.id.tv_time_desc).setText(R.string.work_finish_down_time)
    }
    if (takeCarTimeCount != null) {
        // Seconds become milliseconds with one-second ticks, so 90 becomes 90000 ms.
        parkingDialog = CountDownWithCallback(takeCarTimeCount * 1000L, 1000L)
        parkingDialog?.setCallback { data ->
            findViewById<AppCompatTextView>(R.id.tv_time).text = data.first
            if (isPickCar) {//取车倒计时
                if (data.second) {//倒计时已结束
                    if (isPickCarEnd) {//待取车已结束,开始计费
                        // Chains into the billing stage, using billingTime as that stage's
                        // countdown.
                        handlePopWorkCountDown(billingTime, isPickCar = true, isPickCarEnd = false)
                    } else {//计费倒计时已结束
                        // When billing also runs out, the first CarPhotoActivity on the stack and
                        // this activity are finished.
                        ActivityStack.getInstance()
                            .finishFirstOfClass(CarPhotoActivity::class.java)
                        finish()
                    }
                } else {//倒计时未结束
                    // The shown text is read back as seconds. (20..60 step 20) holds 20, 40 and
                    // 60, so during the pick-up stage queryCarDetail runs when 60, 40 or 20
                    // seconds remain, and never during billing.
                    val second = DateUtils.parseTimeToSeconds(data.first)
                    //剩余20、40、60秒时刷新详情
                    if (isPickCarEnd && (20..60 step 20).contains(second)) {
                        queryCarDetail()
                    }
                }
            } else {//计费倒计时信息
                // After the task countdown, counting passes to the billing chronometer seeded with
                // billingTime.
                if (data.second) {//计费已结束
                    //开始正向计时
                    startBillingChronometer(billingTime)
                }
            }
        }
        parkingDialog?.start()
    }
}


/**
 * Sets cleaning and check tasks up as working at the pick-up parking. The start-work panel and
 * door tools are shown, and navigation, defaultParkingId and toParkingId all use fromParking.
 * subStatus is stored, CLEANED or CHECKED statuses show the finished label, and button texts
 * follow whether the task is CLEAN.
 */
private fun CarMapActivity.showInParkingState(takeCarDetail: TakeCarDetailBean) {
    findViewById<LinearLayoutCompat>(R.id.ll_tools_door).visibility = View.VISIBLE
    findViewById<AppCompatTextView>(R.id.tv_mileage).visibility = View.GONE
    findViewById<FrameLayout>(R.id.fl_battery).visibility = View.GONE
    findViewById<FrameLayout>(R.id.fl_oil).visibility = View.GONE
    findViewById<ConstraintLayout>(R.id.cl_start_work).visibility = View.VISIBLE
    findViewById<ConstraintLayout>(R.id.cl_finish_work).visibility = View.GONE

    findViewById<AppCompatTextView>(R.id.tv_take_parking_mode).text = ParkingType.getTypeDesc(takeCarDetail.fromParking.parkingLabel)
    findViewById<AppCompatTextView>(R.id.tv_take_car_parking).text = takeCarDetail.fromParking.parkingName
    setNaviData(
        LatLng(
            takeCarDetail.fromParking.entranceLatitude ?: takeCarDetail.fromParking.latitude,
            takeCarDetail.fromParking.entranceLongitude ?: takeCarDetail.fromParking.longitude
        ), takeCarDetail.fromParking.parkingAddress,
            takeCarDetail.fromParking.electronicFenceUrl
    )
    defaultParkingId = takeCarDetail.fromParking.parkingId
    toParkingId=defaultParkingId
    findViewById<AppCompatTextView>(R.id.tv_take_car).setText(R.string.work_in_parking)
    subStatus = takeCarDetail.carTask.subStatus
    if (takeCarDetail.carTask.subStatus == TakeCarDetailBean.CLEANED_STATUS ||
        takeCarDetail.carTask.subStatus == TakeCarDetailBean.CHECKED_STATUS) {
        findViewById<AppCompatTextView>(R.id.tv_clean_status).setText(R.string.work_clean_finished)
        findViewById<AppCompatTextView>(R.id.tv_clean_status).visibility = View.VISIBLE
    } else {
        findViewById<AppCompatTextView>(R.id.tv_clean_status).visibility = View.GONE
    }
    findViewById<AppCompatButton>(R.id.btn_cancel).setText(R.string.work_end)
    if (WorkTypeEnum.CLEAN.typeId == takeCarDetail.carTask.taskType) {
        findViewById<AppCompatButton>(R.id.btn_take_car).setText(R.string.work_continue_clean)
    } else {
        findViewById<AppCompatButton>(R.id.btn_take_car).setText(R.string.work_continue_check)
    }
}

/**
 * Hides tv_time and shows the chronometer in colour cA1216C. The chronometer only supplies ticks:
 * each tick increments total, seeded from billingTime (0 when null), and sets the text from
 * formatDuration(total). So billingTime 30 shows formatDuration(31) on the listener's first tick.
 */
private fun CarMapActivity.startBillingChronometer(billingTime: Int?) {
    findViewById<AppCompatTextView>(R.id.tv_time).setTextColor(ContextCompat.getColor(this, R.color.cA1216C))
    findViewById<AppCompatTextView>(R.id.tv_time_desc).setTextColor(ContextCompat.getColor(this, R.color.cA1216C))
    findViewById<AppCompatTextView>(R.id.tv_time_desc).setText(R.string.work_billing_timing)
    var total = (billingTime ?: 0)
    findViewById<AppCompatTextView>(R.id.tv_time).visibility = View.GONE
    val chronometer = findViewById<Chronometer>(R.id.ch_billing_time)
    chronometer.visibility = View.VISIBLE
    // base drives the chronometer's own timing only; the visible value comes from total.
    chronometer.base = SystemClock.elapsedRealtime()
    chronometer.start()
    chronometer.onChronometerTickListener =
        Chronometer.OnChronometerTickListener {
            total++
            it.text = DateUtils.formatDuration(total)
        }
}

fun CarMapActivity.cancelPopWorkCountDownTimer() {
    // Stops the chronometer and any countdown and blanks the time and its caption;
    // handlePopWorkCountDown calls it before starting a new countdown.
    findViewById<Chronometer>(R.id.ch_billing_time).stop()
    parkingDialog?.cancel()
    findViewById<AppCompatTextView>(R.id.tv_time).text = ""
    findViewById<AppCompatTextView>(R.id.tv_time_desc).text = ""
}

fun CarMapActivity.showParkingPicture(parkingPhotoUrl: String?) {
    // Stores the url even when it is null or empty, then loads it with a 30f corner radius or
    // hides the frame.
    this.parkingPhotoUrl = parkingPhotoUrl
    findViewById<FrameLayout>(R.id.fl_parking_picture).visibility =
        if (!parkingPhotoUrl.isNullOrEmpty()) {
            ImageLoader.loadRoundedImage(parkingPhotoUrl, findViewById<AppCompatImageView>(R.id.iv_parking_picture), radius = 30f)
            View.VISIBLE
        } else {
            View.GONE
        }
}

/**
 * Shows the problem-guide link, sets chargePicked and chargeSend from childTaskType, and retitles
 * the link for either charge type. For charge-pick tasks it opens the guide by itself while
 * AppPreferences.firstChargePick is true. For charge-send tasks, subStatus picks the charging
 * state of the photo button.
 */
private fun CarMapActivity.updateProblemGuideStatus(takeCarDetail: TakeCarDetailBean) {

    findViewById<LinearLayout>(R.id.ll_problem_guide).visibility = View.VISIBLE
    findViewById<AppCompatTextView>(R.id.tv_problem_guide).addUnderLine(R.color.c82868A)
    // Both flags are rewritten on every call. chargeSend also skips the wrong-parking warning
    // in showReturnParkingTips.
    chargePicked = takeCarDetail.carTask.childTaskType == TakeCarDetailBean.CHARGE_PICK
    chargeSend = takeCarDetail.carTask.childTaskType == TakeCarDetailBean.CHARGE_SEND
    if (chargePicked || chargeSend) {
        findViewById<AppCompatTextView>(R.id.tv_problem_guide).text = "完成指南"
        if (chargePicked) {
            if (AppPreferences.firstChargePick) {
                openProblemGuide()
            }
        }
    }

    if (chargeSend) {
        val btnPhoto = findViewById<AppCompatButton>(R.id.btn_photo)
        var enabled = false
        // Charging in progress: markChargingStarted(true), the status label is shown, and the
        // photo button is hidden but left enabled.
        if (takeCarDetail.carTask.subStatus == TakeCarDetailBean.CHARGING_DOING_STATUS) {
            //开始充电中
            markChargingStarted(true)
            findViewById<AppCompatTextView>(R.id.tv_clean_status).setText(R.string.work_charging_doing)
            findViewById<AppCompatTextView>(R.id.tv_clean_status).visibility = View.VISIBLE
            findViewById<AppCompatButton>(R.id.btn_photo).visibility = View.GONE
            enabled = true
        } else if (takeCarDetail.carTask.subStatus == TakeCarDetailBean.CHARGING_REQUESTING_STATUS) {
            //充电待服务
            markChargingStarted(false)
            // Charging requested: the button shows the requesting text and stays disabled, because
            // enabled remains false.
            findViewById<AppCompatTextView>(R.id.tv_clean_status).visibility = View.GONE
            findViewById<AppCompatButton>(R.id.btn_photo).visibility = View.VISIBLE
            findViewById<AppCompatButton>(R.id.btn_photo).setText(R.string.work_charging_requesting)
        } else {
            //未开始
            markChargingStarted(false)
            // Any other subStatus counts as not started: the button shows the start-charging text
            // and is enabled.
            findViewById<AppCompatTextView>(R.id.tv_clean_status).visibility = View.GONE
            findViewById<AppCompatButton>(R.id.btn_photo).visibility = View.VISIBLE
            findViewById<AppCompatButton>(R.id.btn_photo).setText(R.string.work_charging)
            enabled = true
        }
        // btnPhoto is the same view fetched in the branches, so this one assignment applies
        // whichever enabled state the branch chose.
        btnPhoto.isEnabled = enabled
    }
}
