/*
 * Fills the finish-work screen of FinishWorkActivity from a FinishWorkDetailBean and, for dispatch
 * work, shows a map that ignores touches, with start and end markers and a searched route.
 * showDispatchView sets up the map and binds it to MapHelper. setFinishWorkInfo fills the text
 * views, then calls addMarkers for dispatch work, which draws through MapHelper. The activity's
 * mWorkType drives the branches, and the route listener is kept in mOnRouteResultListener.
 */
package com.dalvivo.work.ui.finish.view

import android.view.View
import androidx.core.content.ContextCompat
import com.amap.api.maps.TextureSupportMapFragment
import com.amap.api.maps.model.LatLng
import com.dalvivo.base.bean.WorkStatusEnum
import com.dalvivo.base.bean.WorkTypeEnum
import com.dalvivo.base.ext.roundToTwoDecimals
import com.dalvivo.common.amap.MapHelper
import com.dalvivo.common.amap.helper.initLocation
import com.dalvivo.common.amap.helper.setAMapStyle
import com.dalvivo.common.amap.MarkerInfo
import com.dalvivo.work.R
import com.dalvivo.work.ui.finish.model.FinishWorkDetailBean
import kotlinx.android.synthetic.main.activity_finish_work.*

// Static map: every gesture and control is turned off.
private fun setupMap(activity: FinishWorkActivity) {
    val mapFragment =
        activity.supportFragmentManager.findFragmentById(R.id.map_view) as TextureSupportMapFragment
    // The map is stored on the activity, so later code reaches the same instance.
    activity.mAMap = mapFragment.map
    activity.mAMap.also {
        MapHelper.bindMap(it)
        it.setAMapStyle()
        it.uiSettings.isZoomControlsEnabled = false
        it.uiSettings.isZoomGesturesEnabled = false
        it.uiSettings.isScrollGesturesEnabled = false
        it.uiSettings.isScaleControlsEnabled = false
        it.uiSettings.isRotateGesturesEnabled = false
        it.uiSettings.isTiltGesturesEnabled = false
        it.isMyLocationEnabled = false
        it.initLocation()
        // The shared stateless listener consumes every marker tap, so tapping a marker does
        // nothing.
        it.setOnMarkerClickListener(MarkerClickConsumer)
    }
}


fun FinishWorkActivity.showDispatchView() {
    // For any other work type this returns without setting up a map.
    if (mWorkType == WorkTypeEnum.DISPATCH.typeId) {
        view_top.visibility = View.GONE
        fl_map_view.visibility = View.VISIBLE
        setupMap(this)
    }
}

fun FinishWorkActivity.setFinishWorkInfo(bean: FinishWorkDetailBean?) {
    // A null bean returns before cl_detail is made visible.
    if (bean == null) return
    cl_detail.visibility = View.VISIBLE
    tv_plate_number.text = bean.plateNum
    tv_car_type.text = bean.carTypeName
    // Negative time is clamped to 0. A null value shows as 0.
    val timeSpend: Long? = bean.timeConsume?.let {
        if (it < 0) {
            0L
        } else {
            it
        }
    }
    tv_use_time.text = "${timeSpend ?: 0L}分"
    // Null mileage counts as 0. The value is divided by 1000 before the km label, so 12345 becomes
    // 12.345 and is then rounded to two decimals.
    tv_mileage.text = "${(bean.mileage ?: 0).toDouble().div(1000).roundToTwoDecimals()}km"
    // Charging-send and oil subtasks are labelled by their child type. Every other task is
    // labelled by the parent taskType.
    when (bean.childTaskType) {
        WorkTypeEnum.CHARGING_SEND.typeId -> {
            tv_work_type.setTypeText(WorkTypeEnum.getTypeDesc(bean.childTaskType))
        }
        WorkTypeEnum.OIL.typeId -> {
            tv_work_type.setTypeText(WorkTypeEnum.getTypeDesc(bean.childTaskType))
        }
        else -> {
            tv_work_type.setTypeText(WorkTypeEnum.getTypeDesc(bean.taskType))
        }
    }
    tv_work_desc.text = bean.taskDesc
    // This only ever shows the timeout label and never hides it.
    if (bean.timeout == true) {
        tv_work_timeout.visibility = View.VISIBLE
    }
    // Status 10 or 20 counts as unfinished and any other status as finished. Dispatch work whose
    // child type is neither charging-send nor oil uses arrival wording instead.
    if (bean.taskStatus == 10 || bean.taskStatus == 20) {
        tv_work_status.apply {
            text = if (mWorkType == WorkTypeEnum.DISPATCH.typeId
                && bean.childTaskType != WorkTypeEnum.CHARGING_SEND.typeId
                && bean.childTaskType != WorkTypeEnum.OIL.typeId
            ) {
                getString(R.string.work_unarrive)
            } else {
                getString(R.string.work_unfinish)
            }
            setTextColor(ContextCompat.getColor(this@setFinishWorkInfo, R.color.cA1216C))
        }
    } else {
        setWorkFinished(true)
        tv_work_status.apply {
            text = if (mWorkType == WorkTypeEnum.DISPATCH.typeId
                && bean.childTaskType != WorkTypeEnum.CHARGING_SEND.typeId
                && bean.childTaskType != WorkTypeEnum.OIL.typeId
            ) {
                getString(R.string.work_arrived)
            } else {
                getString(R.string.work_finished)
            }
            setTextColor(ContextCompat.getColor(this@setFinishWorkInfo, R.color.c272828))
        }
    }

    val beyondFee = bean.beyondMoney ?: "0.0"
    tv_beyond_fee.text = "$beyondFee 元"
    if (beyondFee.toDouble() == 0.0) {
        tv_beyond_fee_desc.visibility = View.GONE
        tv_beyond_fee.visibility = View.GONE
        tv_beyond_fee_tips.visibility = View.GONE
    }
    // Income is divided by 100.0 without rounding, so 1250 shows as 12.5 元.
    tv_income.text = "${((bean.taskIncome ?: 0) / 100.0)} 元"

    // The reward group shows if either field is present. The amount wins over the description,
    // which is drawn in a muted colour.
    if (bean.activityDesc == null && bean.activityIncome == null) {
        group_reward.visibility = View.GONE
    } else {
        group_reward.visibility = View.VISIBLE
        if (bean.activityIncome != null) {
            tv_reward.text = "${bean.activityIncome} 元"
        } else {
            tv_reward.text = bean.activityDesc
            tv_reward.setTextColor(ContextCompat.getColor(this, R.color.c778690))
        }

    }
    // This runs before the company branch, so the visibility changes below are applied after
    // onStateChanged.
    onStateChanged(bean.characterType)
    // For the company character type, a nonzero fee shows the tips instead of the amount, and the
    // income group is hidden.
    if (bean.characterType == WorkStatusEnum.COMPANY.statusId) {
        if (beyondFee.toDouble() != 0.0) {
            tv_beyond_fee.visibility = View.GONE
            tv_beyond_fee_tips.visibility = View.VISIBLE
        }
        group_income.visibility = View.GONE
    }
    if (mWorkType == WorkTypeEnum.DISPATCH.typeId) {
        addMarkers(bean)
    }

}

fun FinishWorkActivity.addMarkers(finishWorkDetailBean: FinishWorkDetailBean) {
    // A missing coordinate falls back to 0.0.
    val startLatLng = LatLng(
        finishWorkDetailBean.fromElat ?: 0.0,
        finishWorkDetailBean.fromElon ?: 0.0
    )
    val endLatLng = LatLng(finishWorkDetailBean.toElat ?: 0.0, finishWorkDetailBean.toElon ?: 0.0)
    val markers = mutableListOf<MarkerInfo>()
    markers.add(
        MarkerInfo(
            "", "", "",
            startLatLng.latitude, startLatLng.longitude,
            startLatLng.latitude, startLatLng.longitude,
            1, 1, "0", 4, ""
        )
    )
    markers.add(
        MarkerInfo(
            "", "", "",
            endLatLng.latitude, endLatLng.longitude,
            endLatLng.latitude, endLatLng.longitude,
            1, 1, "", 3, ""
        )
    )
    MapHelper.addMarkers(this, markers)
    // The same range flag goes to both the listener and the search, so they agree.
    val isWithinRange = MapHelper.isWithinRange(startLatLng, endLatLng)
    mOnRouteResultListener = MapHelper.newRouteListener(
        this,
        isWithinRange,
        true,
        trafficEnabled = false)
    val result = MapHelper.toLatLonPoints(startLatLng, endLatLng)
    // The listener was assigned just above, which is what the !! relies on.
    MapHelper.searchRoute(
        this,
        mOnRouteResultListener!!,
        result.first,
        result.second,
        isWithinRange
    )
}
