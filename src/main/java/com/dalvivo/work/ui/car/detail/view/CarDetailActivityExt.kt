/*
 * Fills the car detail screen from a TakeCarDetailBean and draws two map routes. setCarInfo is the
 * entry point. It writes the views and stores routeDesc, currentLatLng, carInfo and
 * limitTrafficCar on the activity. It then calls handleCarMarker and handleReturnParking in that
 * order, so the return-parking route listener replaces the car route listener in
 * mOnRouteResultListener. initOutNavData and setDestinationNavData only read state that setCarInfo
 * and handleReturnParking left behind, so they do nothing useful if called before setCarInfo.
 */
package com.dalvivo.work.ui.car.detail.view

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import com.amap.api.maps.model.LatLng
import com.dalvivo.base.bean.EnergyType
import com.dalvivo.base.bean.ParkingType
import com.dalvivo.base.bean.WorkStatusEnum
import com.dalvivo.base.bean.WorkTypeEnum
import com.dalvivo.base.ext.setCarEnergyInfo
import com.dalvivo.base.util.DateUtils
import com.dalvivo.base.widget.WorkTypeTextView
import com.dalvivo.common.amap.MapHelper
import com.dalvivo.common.amap.MarkerInfo
import com.dalvivo.work.R
import com.dalvivo.work.ui.car.model.TakeCarDetailBean

/**
 * 标记车辆位置，并规划从当前位置到车辆的路线
 */
private fun CarDetailActivity.handleCarMarker(bean: TakeCarDetailBean) {
    // The car position comes from elat/elon and is both the marker spot and the route end.
    val carLatLng = LatLng(bean.elat, bean.elon)
    val carMarker = MapHelper.api.addMarker(this, carLatLng)
    // Must run before the listener is built, because the route listener reads startMarker to update
    // the car marker's distance.
    startMarker = carMarker
    // The range check runs from the user's location to the car, and its result is passed to both
    // the listener and the route search.
    val isSamePlace = MapHelper.api.isWithinRange(getLatLng(), carLatLng)

    // Assigned before searchRoute, which reads it back through mOnRouteResultListener!!.
    mOnRouteResultListener =
        MapHelper.api.newRouteListener(this, isSamePlace, true,onRouteResultListener = {
            startMarker?.let { carMarker ->
                MapHelper.api.updateMarkerDistance(this, carMarker, it)
            }
        })
    // toLatLonPoints returns a pair whose first and second items are the route start (user) and
    // end (car).
    val latLonPoints = MapHelper.api.toLatLonPoints(getLatLng(), carLatLng)
    MapHelper.api.searchRoute(
        this, mOnRouteResultListener!!, latLonPoints.first,
        latLonPoints.second, isSamePlace
    )
}

/**
 * 标记还车网点，并规划从车辆到网点入口的路线
 */
private fun CarDetailActivity.handleReturnParking(bean: TakeCarDetailBean) {
    // Without a return parking, no marker or second route is made, and mOnRouteResultListener
    // keeps the car route listener.
    val toParking = bean.toParking ?: return
    val currentLatlng = LatLng(bean.elat, bean.elon)
    // Each coordinate falls back on its own, so a parking with only an entrance latitude mixes
    // that latitude with the centre longitude.
    val targetLatLng = LatLng(
        toParking.entranceLatitude ?: toParking.latitude,
        toParking.entranceLongitude ?: toParking.longitude
    )
    markerTitle = toParking.parkingName
    this.targetLatLng = targetLatLng

    // Only one marker is added, so the first returned marker is the return parking's.
    val markers = MapHelper.api.addMarkers(this, mutableListOf(with(toParking){
        MarkerInfo(
            parkingId,
            parkingName, parkingAddress, latitude, longitude,
            entranceLatitude ?: latitude,
            entranceLongitude ?: longitude,
            parkPlaceCount,
            useParkPlaceCount,
            parkingLabel,
            5,
            electronicFenceUrl)
    }
    ))
    // A null or empty result leaves endMarker at its previous value.
    if (markers?.isNotEmpty() == true) {
        endMarker = markers[0]
    }
    val isSamePlace = MapHelper.api.isWithinRange(currentLatlng, targetLatLng)

    // This overwrites the field set by handleCarMarker. The earlier search already received that
    // listener object as an argument.
    mOnRouteResultListener =
        MapHelper.api.newRouteListener(this, isSamePlace, true, true)
    val latLonPoints = MapHelper.api.toLatLonPoints(currentLatlng, targetLatLng)
    MapHelper.api.searchRoute(
        this, mOnRouteResultListener!!, latLonPoints.first,
        latLonPoints.second, isSamePlace
    )
}

fun CarDetailActivity.setCarInfo(bean: TakeCarDetailBean?) {
    // A null bean leaves every view and stored field as it was, including group_main's visibility.
    if (bean == null) return
    findViewById<Group>(R.id.group_main).visibility = View.VISIBLE
    routeDesc = bean.fromParking.parkingName
    currentLatLng = LatLng(bean.elat, bean.elon)
    carInfo = "${bean.plateNum} · ${bean.carTypeName}"
    // A null flag is stored as false, and the description row below shows only for an explicit
    // true.
    limitTrafficCar = bean.limitTrafficCar ?: false
    if (bean.limitTrafficCar == true) {
        findViewById<AppCompatTextView>(R.id.tv_limit_line_desc).run {
            visibility = View.VISIBLE
            setText(bean.limitTrafficCarDesc)
        }
    }
    setTitleText("${bean.plateNum} 待抢单")
    val time = DateUtils.instance.formatShortTime(bean.carTask.taskEndTime)
    findViewById<AppCompatTextView>(R.id.tv_time).text = "${time}前完成"
    findViewById<AppCompatTextView>(R.id.tv_car_type).text = bean.carTypeName
    // The remaining mileage is divided by 1000 before the km suffix is added.
    findViewById<AppCompatTextView>(R.id.tv_mileage).text =
        "续航${bean.remainMileage / 1000}km"
    // Only ELECTRIC shows the battery frame. Every other energy type, null included, shows the oil
    // frame.
    if (bean.energy == EnergyType.ELECTRIC) {
        findViewById<FrameLayout>(R.id.fl_battery).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.fl_oil).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.tv_battery).setCarEnergyInfo(
            bean.power,
            bean.energy
        )
    } else {
        findViewById<FrameLayout>(R.id.fl_battery).visibility = View.GONE
        findViewById<FrameLayout>(R.id.fl_oil).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.tv_oil).setCarEnergyInfo(
            bean.power,
            bean.energy
        )
    }
    // An amount of 2550 shows as "25.5", and a null amount shows "0.0".
    val groupMoney = findViewById<Group>(R.id.group_money)
    // Price shows only outside COMPANY status and when showPrice is exactly true; null hides
    // it.
    if (workStatusId != WorkStatusEnum.COMPANY.statusId && showPrice == true) {
        findViewById<AppCompatTextView>(R.id.tv_money).text =
            "${(bean.carTask.amount ?: 0) / 100.0}"
        groupMoney.visibility = View.VISIBLE
    } else {
        groupMoney.visibility = View.GONE
    }

    val groupReturnCar = findViewById<Group>(R.id.group_return_car)
    // Dispatch tasks show both the take and return parkings. toParking is dereferenced with !!, so
    // it must be present for this task type.
    if (WorkTypeEnum.DISPATCH.typeId == bean.carTask.taskType) {
        findViewById<AppCompatTextView>(R.id.tv_take_parking_mode).text =
            ParkingType.getTypeDesc(bean.fromParking.parkingLabel)
        findViewById<AppCompatTextView>(R.id.tv_take_car_parking).text =
            bean.fromParking.parkingName
        findViewById<AppCompatTextView>(R.id.tv_return_parking_mode).text =
            ParkingType.getTypeDesc(bean.toParking!!.parkingLabel)
        findViewById<AppCompatTextView>(R.id.tv_return_car_parking).text =
            bean.toParking!!.parkingName

        groupReturnCar.visibility = View.VISIBLE
    } else {
        // Non-dispatch tasks hide both energy frames, overriding the choice made above.
        findViewById<FrameLayout>(R.id.fl_battery).visibility = View.GONE
        findViewById<FrameLayout>(R.id.fl_oil).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.tv_take_parking_mode).text =
            ParkingType.getTypeDesc(bean.fromParking.parkingLabel)
        findViewById<AppCompatTextView>(R.id.tv_take_car_parking).text =
            bean.fromParking.parkingName
        groupReturnCar.visibility = View.GONE
    }

    findViewById<WorkTypeTextView>(R.id.tv_work_type).run {
        // Charging-send and oil child tasks are labelled by their child type. All other tasks use
        // the main task type.
        if (WorkTypeEnum.CHARGING_SEND.typeId == bean.carTask.childTaskType
            || WorkTypeEnum.OIL.typeId == bean.carTask.childTaskType
        ) {
            setTypeText(WorkTypeEnum.getTypeDesc(bean.carTask.childTaskType))
        } else {
            setTypeText(WorkTypeEnum.getTypeDesc(bean.carTask.taskType))
        }
    }

    findViewById<AppCompatTextView>(R.id.tv_work_primary_desc).text =bean.carTask.taskDesc
    //如果有停车费，展示文案
    findViewById<AppCompatTextView>(R.id.tv_parking_fee).run {
        val parkingFee = bean.parkFee
        text = "需垫付停车费${parkingFee?:0}元，上报凭证后返还"
        // The text is always set, but it shows only for a non-null, non-zero fee.
        visibility = if(parkingFee == null || parkingFee == 0.0) {
            View.GONE
        }else {
            View.VISIBLE
        }
    }
    // Order matters: the car listener is built first and is then replaced by handleReturnParking.
    handleCarMarker(bean)
    handleReturnParking(bean)
}

fun CarDetailActivity.initOutNavData() {
    // The destination is the car, and limit is 1 when the user is outside the range of the car's
    // position.
    if (currentLatLng != null&&null!=routeDesc) {
        var isLimit = !MapHelper.api.isWithinRange(getLatLng(), currentLatLng!!)
        mNavigationDialog.setDestination(currentLatLng!!, if (isLimit) 1 else 0, routeDesc!!)
    }

}


/**
 * 设置从起点导航至目的地请求参数
 */
fun CarDetailActivity.setDestinationNavData() {
    // Both fields are set only by handleReturnParking, so without a return parking this does
    // nothing.
    if (targetLatLng != null && markerTitle != null) {
        // Measures car to target, not user to target; currentLatLng is not checked here and
        // relies on setCarInfo having run.
        var isLimit =
            !MapHelper.api.isWithinRange(currentLatLng!!, targetLatLng!!)
        mNavigationDialog.setDestination(currentLatLng!!, if (isLimit) 1 else 0, markerTitle!!, targetLatLng!!)
    }
}
