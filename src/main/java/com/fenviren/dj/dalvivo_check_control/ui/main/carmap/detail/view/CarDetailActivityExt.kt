/*
 * Extension functions on CarDetailActivity that fill the car detail screen and start its follow-up
 * screens. They split pop work items into operating and pending lists, plan a route on mAMap from
 * the stored user location, clear the map, prepare the navigation dialog and fill the expanded car
 * statistics panel. They share the activity's views and fields, chiefly mRouteResultListener,
 * carMarker, navigationDialog, carLatLng, parkingName and viewCarOtherInfoView.
 * initCarOtherInfoView inflates viewCarOtherInfoView and hides it, and setCarMoreInfo shows it
 * again once statistics arrive.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.detail.view

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.bean.WorkStatusEnum
import com.fenviren.dj.dalvivo_check_control.common.extra.dpToPx
import com.fenviren.dj.dalvivo_check_control.common.extra.formatKilometers
import com.fenviren.dj.dalvivo_check_control.common.extra.nearDistance
import com.fenviren.dj.dalvivo_check_control.common.extra.initRoute
import com.fenviren.dj.dalvivo_check_control.common.extra.pairPoints
import com.fenviren.dj.dalvivo_check_control.common.route.RoutePlanner
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.common.util.DateUtils
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model.CarMoreInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model.PopWorkBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.view.RescuingCarActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view.TakingCarActivity
import com.fenviren.dj.dalvivo_check_control.widget.dialog.NavigationDialog

/**
 * Both containers are emptied and both titles hidden first, so repeated calls never pile up rows.
 * Items whose workStatus equals OPERATING go to operatingWorkList through addWorkView, and every
 * other status goes to pendingWorkList through addWorkTimeView. A title is shown only once its
 * list gets a row. For example, one operating item and two pending ones show both titles, with one
 * row and two rows; an empty list leaves both titles hidden.
 */
fun CarDetailActivity.handlePopWorkData(popWorkList: List<PopWorkBean>) {
    operatingWorkList.removeAllViews()
    pendingWorkList.removeAllViews()
    operatingTitle.visibility = View.GONE
    pendingTitle.visibility = View.GONE
    if (popWorkList.size > 0) {
        popWorkList.forEach {
            if (it.workStatus == WorkStatusEnum.OPERATING.workStatus) {
                if (operatingTitle.visibility == View.GONE) {
                    operatingTitle.visibility = View.VISIBLE
                }
                operatingWorkList.addWorkView(it)
            } else {
                if (pendingTitle.visibility == View.GONE) {
                    pendingTitle.visibility = View.VISIBLE
                }
                pendingWorkList.addWorkTimeView(it)
            }
        }
    } else {
        operatingTitle.visibility = View.GONE
        pendingTitle.visibility = View.GONE
    }
}

/**
 * goToRescuing returns Unit, which is never null, so the elvis branch runs only when taskNo itself
 * is null. A task number opens the rescuing screen, and its absence opens the taking-car screen
 * for carId.
 */
fun CarDetailActivity.handlePopWorkCarId(carId: String, taskNo: String?) {
    taskNo?.let { this@handlePopWorkCarId.goToRescuing(taskNo) }
        ?: this@handlePopWorkCarId.goToTakingCar(carId)
    // The detail screen finishes after either launch, so back navigation skips it.
    this@handlePopWorkCarId.finish()
}


/**
 * The expand toggle stays hidden and the other-info view stays collapsed until setCarMoreInfo
 * receives non-null data.
 */
fun CarDetailActivity.initCarOtherInfoView() {
    val tvExpand: TextView = findViewById(R.id.tv_expand)
    tvExpand.visibility = View.GONE
    viewCarOtherInfoView.inflate()
    viewCarOtherInfoView.visibility = View.GONE

}

/**
 * Extras are read under the keys "carId" and "trafficViolationTips". The tips extra is put even
 * when it is null, which is its default.
 */
fun CarDetailActivity.goToTakingCar(carId: String, trafficViolationTips: String? = null) {
    val intent = Intent(this, TakingCarActivity::class.java)
    intent.putExtra("carId", carId)
    intent.putExtra("trafficViolationTips", trafficViolationTips)
    startActivity(intent)
}

fun CarDetailActivity.goToRescuing(taskNo: String) {
    val intent = Intent(this, RescuingCarActivity::class.java)
    intent.putExtra("taskNo", taskNo)
    startActivity(intent)
}

/**
 * 规划路线
 */
fun CarDetailActivity.searchRoute(endLatLng: LatLng) {
    if (AppPreferences2.lat.isEmpty()) return

    val startLatLng = LatLng(AppPreferences2.lat.toDouble(), AppPreferences2.lng.toDouble())
    // The pair from pairPoints supplies the start and end that initRoute receives below.
    val latLngPair = mAMap.pairPoints(startLatLng,
        endLatLng
    )
    // The old planner's routes are removed before its reference is overwritten; after that it can
    // no longer be reached to clear them.
    mRouteResultListener?.clearRoutes()
    // The straight-line distance in metres from the stored location is compared with
    // nearDistance(), e.g. 800 m against 1000 gives true.
    val withinWalkRadius =
        AMapUtils.calculateLineDistance(endLatLng, LatLng(AppPreferences2.lat.toDouble(), AppPreferences2.lng.toDouble())) <= nearDistance()
    // The planner receives routeDistance as its distance callback, together with the same
    // walk-radius flag that initRoute receives.
    mRouteResultListener = RoutePlanner(this, mAMap, ::routeDistance, withinWalkRadius, true)

    // The non-null assertion holds because the field was assigned on the line above.
    mAMap.initRoute(this,
        mRouteResultListener!!,
        latLngPair.first,
        latLngPair.second,
        withinWalkRadius
    )
}

/**
 * mRouteResultListener is not reset here, so a later searchRoute still clears through the same
 * planner before replacing it.
 */
fun CarDetailActivity.clearCarMapView() {
    // The marker's info window is hidden and its icon recycled before removal, then mAMap.clear()
    // removes everything left on the map.
    mRouteResultListener?.clearRoutes()
    carMarker?.let {
        it.hideInfoWindow()
        it.options.icon?.recycle()
        it.remove()
    }
    mAMap.clear()
}

/**
 * top is in dp and converted by dpToPx, with null treated as 0, and the other three paddings are
 * set to 0. setCarMoreInfo passes 100, which gives 100 dp of top padding.
 */
fun CarDetailActivity.setCarInfoViewPadding(top: Int?) {
    findViewById<LinearLayout>(R.id.ll_car_info).setPadding(
        0,
        dpToPx(top ?: 0),
        0,
        0
    )
}

private fun routeDistance(distance: String) {

}

/**
 * The dialog is created once and reused on later calls. Its destination is set only when both
 * carLatLng and parkingName are non-null, with parkingName passed as the last argument. For
 * example, a car 1500 m away checked against a nearDistance() of 1000 gives mode 1, and one 600 m
 * away gives 0.
 */
fun CarDetailActivity.initOutNavData() {
    if (navigationDialog == null) {
        navigationDialog = NavigationDialog(this)
    }

    carLatLng?.let { carLatLng ->
        parkingName?.let {
            // Without a stored user location the car counts as outside the radius.
            val distance = if (AppPreferences2.lat.isEmpty()) Float.MAX_VALUE
                else AMapUtils.calculateLineDistance(carLatLng, LatLng(AppPreferences2.lat.toDouble(), AppPreferences2.lng.toDouble()))
            // 1 when the car lies outside the radius, 0 otherwise
            val navMode = if (distance <= nearDistance()) 0 else 1
            navigationDialog?.setDestination(carLatLng, navMode, it)
        }
    }
}

/**
 * Labels are built by string concatenation, and the annotation silences lint's warning about that.
 */
@SuppressLint("SetTextI18n")
fun CarDetailActivity.setCarMoreInfo(carMoreInfoBean: CarMoreInfoBean?) {
    // With null data only the expand toggle is hidden. Padding, the right tools column and the
    // panel keep whatever state they already had.
    if (carMoreInfoBean == null) {
        val tvExpand = findViewById<TextView>(R.id.tv_expand)
        tvExpand.visibility = View.GONE
        return
    }
    // Non-null data moves the car info down 100 dp, hides the right tools column, and shows the
    // panel with its toggle selected.
    setCarInfoViewPadding(100)
    findViewById<LinearLayout>(R.id.ll_right_tools).visibility = View.GONE
    val tvExpand = findViewById<TextView>(R.id.tv_expand)
    tvExpand.visibility = View.VISIBLE
    viewCarOtherInfoView.visibility = View.VISIBLE
    tvExpand.isSelected = true

    //本月已清洁次数
    val tvCarMonthCleanCount = findViewById<TextView>(R.id.tv_car_month_clean_count)
    // Each row is hidden before its null check, so a field that is null on this call hides the row
    // instead of leaving text from an earlier call.
    tvCarMonthCleanCount.visibility = View.GONE
    carMoreInfoBean.thisMonthCleanTimes?.let {
        tvCarMonthCleanCount.visibility = View.VISIBLE
        tvCarMonthCleanCount.text = "本月已清洁次数：${it}次"
    }
    val viewCircle1: TextView = findViewById(R.id.view_circle_1)
    // Each dot separator copies the visibility of the text next to it, so a hidden value never
    // leaves a stray dot.
    viewCircle1.visibility = tvCarMonthCleanCount.visibility

    //近一次清洁时间
    val tvCarLastCleanTime = findViewById<TextView>(R.id.tv_car_last_clean_time)
    tvCarLastCleanTime.visibility = View.GONE
    carMoreInfoBean.lastCleanDateTime?.let {
        tvCarLastCleanTime.visibility = View.VISIBLE
        tvCarLastCleanTime.text =
            "最近一次清洁时间：${DateUtils.instance.formatDateTime(carMoreInfoBean!!.lastCleanDateTime!!)}"
    }

    val viewCircle2: TextView = findViewById(R.id.view_circle_2)
    viewCircle2.visibility = tvCarLastCleanTime.visibility
    //group1
    val group1: Group = findViewById(R.id.group_one)
    // A constraint Group applies its visibility to every view it references, so the label and its
    // decorations show or hide together.
    group1.visibility = View.GONE
    val tvCarTotalRepairCount: TextView = findViewById(R.id.tv_car_total_repair_count)
    carMoreInfoBean.totalMaintainSum?.let {
        tvCarTotalRepairCount.text = "总维修次数：${it}次"
        group1.visibility = View.VISIBLE
    }
    //group2
    val group2: Group = findViewById(R.id.group_two)
    group2.visibility = View.GONE
    val tvCarLastRepairTime = findViewById<TextView>(R.id.tv_car_last_repair_time)
    carMoreInfoBean.totalMaintainLastTime?.let {
        tvCarLastRepairTime.text =
            "最近一次维修时间：${DateUtils.instance.formatDateTime(carMoreInfoBean!!.totalMaintainLastTime!!)}"
        group2.visibility = View.VISIBLE
    }
    //group3
    val group3: Group = findViewById(R.id.group_three)
    group3.visibility = View.GONE
    val tvReportCarDamageCount = findViewById<TextView>(R.id.tv_report_car_damage_count)
    carMoreInfoBean.totalTrafficSum?.let {
        tvReportCarDamageCount.text = "车损上报：${it}次"
        group3.visibility = View.VISIBLE
    }
    //group4
    val group4: Group = findViewById(R.id.group_four)
    group4.visibility = View.GONE
    val tvCarTotalMileage = findViewById<TextView>(R.id.tv_car_total_mileage)
    carMoreInfoBean.totalMileage?.let {
        // totalMileage is divided by 1000.0 before formatKilometers, so 12345 becomes 12.345 ahead
        // of formatting and display with km.
        tvCarTotalMileage.text = "总里程：${(it / 1000.0).formatKilometers()}km"
        group4.visibility = View.VISIBLE
    }

    //group5
    val group5: Group = findViewById(R.id.group_five)
    group5.visibility = View.GONE
    val tvCarOperatingYears = findViewById<TextView>(R.id.tv_car_operating_years)
    carMoreInfoBean.opearCarTime?.let {
        tvCarOperatingYears.text = "运营年限：${it}年"
        group5.visibility = View.VISIBLE
    }
    //昨日订单数
    val tvCarDayOrder = findViewById<TextView>(R.id.tv_car_day_order)
    tvCarDayOrder.visibility = View.GONE
    carMoreInfoBean.yesterdayOrderNum?.let {
        tvCarDayOrder.visibility = View.VISIBLE
        tvCarDayOrder.text = "昨日完成订单数：${it}单"
    }
    val viewCircle3: TextView = findViewById(R.id.view_circle_3)
    viewCircle3.visibility = tvCarDayOrder.visibility

    //本月订单数
    val tvCarMonthOrder = findViewById<TextView>(R.id.tv_car_month_order)
    tvCarMonthOrder.visibility = View.GONE
    carMoreInfoBean.totalMonthOrderSum?.let {
        tvCarMonthOrder.visibility = View.VISIBLE
        tvCarMonthOrder.text = "当月完成订单数：${it}单"
    }
    val viewCircle4: TextView = findViewById(R.id.view_circle_4)
    viewCircle4.visibility = tvCarMonthOrder.visibility

    //昨日取消订单数
    val tvCarYesterdayCancelOrder = findViewById<TextView>(R.id.tv_car_yesterday_cancel_order)
    tvCarYesterdayCancelOrder.visibility = View.GONE
    carMoreInfoBean.yesterdayCancelSum?.let {
        tvCarYesterdayCancelOrder.visibility = View.VISIBLE
        tvCarYesterdayCancelOrder.text = "昨日取消订单数：${it}单"
    }

    val viewCircle5: TextView = findViewById(R.id.view_circle_5)
    viewCircle5.visibility = tvCarYesterdayCancelOrder.visibility

    //group6 本月收现
    val group6: Group = findViewById(R.id.group_six)
    group6.visibility = View.GONE
    val tvCarMonthCash = findViewById<TextView>(R.id.tv_car_month_cash)
    // totalMonthCrashSum feeds the monthly cash label and yesterdayCrashSum below feeds the
    // single-day label, both shown as they arrive with 元 appended.
    carMoreInfoBean.totalMonthCrashSum?.let {
        tvCarMonthCash.text = "本月收现：${it}元"
        group6.visibility = View.VISIBLE
    }
    //group7 单日收现
    val group7: Group = findViewById(R.id.group_seven)
    group7.visibility = View.GONE
    val tvCarTodayCash = findViewById<TextView>(R.id.tv_car_today_cash)
    carMoreInfoBean.yesterdayCrashSum?.let {
        tvCarTodayCash.text = "单日收现：${it}元"
        group7.visibility = View.VISIBLE
    }


    //客诉记录
    val tvComplaintCount = findViewById<TextView>(R.id.tv_complaint_count)
    tvComplaintCount.visibility = View.GONE
    carMoreInfoBean.totalComplaintRecord?.let {
        tvComplaintCount.visibility = View.VISIBLE
        tvComplaintCount.text = "客诉记录：${it}次"
    }
    val viewCircle6: TextView = findViewById(R.id.view_circle_6)
    viewCircle6.visibility = tvComplaintCount.visibility


    //group8
    val group8: Group = findViewById(R.id.group_eight)
    group8.visibility = View.GONE
    // Unlike the other rows, this text view is looked up only inside the null check. Its value
    // gets the same division by 1000.0 as the total mileage.
    carMoreInfoBean.totalMonthRemainMileageMax?.let {
        val tvCarMaxRecharge = findViewById<TextView>(R.id.tv_car_max_recharge)
        tvCarMaxRecharge.text = "一个月内最大续航：${(it / 1000.0).formatKilometers()}km"
        group8.visibility = View.VISIBLE
    }
}
