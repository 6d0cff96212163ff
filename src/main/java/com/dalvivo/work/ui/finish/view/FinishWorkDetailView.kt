/*
 * Fills the finished-work detail screen of HistoryWorkDetailActivity through extension functions
 * that read and write the activity's views and fields. showDispatchView shows the map container
 * and sets up a static map, but only for dispatch work. setFinishWorkInfo binds the detail bean to
 * the views and stores the appeal and child-task values on the activity. For dispatch work it then
 * calls addMarkers, which hands markers and a route search to MapHelper; setupMap binds that map
 * to MapHelper. handleParkingFeeStatus separately shows the parking-fee group and its prompt for
 * an enabled fee record.
 */
package com.dalvivo.work.ui.finish.view

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import com.amap.api.maps.TextureSupportMapFragment
import com.amap.api.maps.model.LatLng
import com.dalvivo.base.bean.WorkStatusEnum
import com.dalvivo.base.bean.WorkTypeEnum
import com.dalvivo.base.ext.roundToTwoDecimals
import com.dalvivo.base.ext.setSpecifiedTextColor
import com.dalvivo.base.widget.WorkTypeTextView
import com.dalvivo.common.amap.helper.initLocation
import com.dalvivo.common.amap.helper.setAMapStyle
import com.dalvivo.common.amap.MapHelper
import com.dalvivo.common.amap.MarkerInfo
import com.dalvivo.work.R
import com.dalvivo.work.ui.finish.model.FinishWorkDetailBean
import com.dalvivo.work.ui.parkingfee.bean.ParkingFeeInfoBean
import com.dalvivo.work.ui.parkingfee.bean.ParkingFeeStatus

/**
 * Takes the map from the fragment at R.id.map_view and stores it in amap. It turns off every zoom,
 * scroll, scale, rotate and tilt control and the my-location layer, so the map only displays
 * markers and a route. Marker taps go to MarkerClickConsumer.
 */
private fun HistoryWorkDetailActivity.setupMap() {
    val mapFragment =
        supportFragmentManager.findFragmentById(R.id.map_view) as TextureSupportMapFragment
    // setupMap is reached only through showDispatchView, so amap is set only for dispatch work.
    amap = mapFragment.map
    val map = amap
    //地图
    MapHelper.bindMap(map)
    map.setAMapStyle()
    //禁用地图控制功能
    map.uiSettings.isZoomControlsEnabled = false
    map.uiSettings.isZoomGesturesEnabled = false
    map.uiSettings.isScrollGesturesEnabled = false
    map.uiSettings.isScaleControlsEnabled = false
    map.uiSettings.isRotateGesturesEnabled = false
    map.uiSettings.isTiltGesturesEnabled = false
    map.isMyLocationEnabled = false
    map.initLocation()
    //点击marker
    map.setOnMarkerClickListener(MarkerClickConsumer)
}

/**
 * For any other work type the map container keeps the visibility set in the layout, and no map is
 * set up.
 */
internal fun HistoryWorkDetailActivity.showDispatchView() {
    if (workType == WorkTypeEnum.DISPATCH.typeId) {
        findViewById<FrameLayout>(R.id.fl_map_view).visibility = View.VISIBLE
        setupMap()
    }
}

internal fun HistoryWorkDetailActivity.setFinishWorkInfo(bean: FinishWorkDetailBean?) {
    // A null bean returns before anything is made visible, so the detail layout keeps its layout
    // visibility.
    if (bean == null) {
        return
    }
    findViewById<ConstraintLayout>(R.id.cl_detail).visibility = View.VISIBLE
    findViewById<AppCompatTextView>(R.id.tv_plate_number).text = bean.plateNum
    findViewById<AppCompatTextView>(R.id.tv_car_type).text = bean.carTypeName
    //耗时
    val useHour = if ((bean.timeConsume ?: 0L) < 0L) 0L else (bean.timeConsume ?: 0L)
    findViewById<AppCompatTextView>(R.id.tv_use_time).text = "${useHour}分"

    //里程
    findViewById<AppCompatTextView>(R.id.tv_mileage).text = StringBuilder().append(
        ((bean.mileage ?: 0) / 1000.0).roundToTwoDecimals()
    ).append("km").toString()

    // Charging-send and oil child tasks are labelled by childTaskType; every other case is
    // labelled by the parent taskType.
    if (WorkTypeEnum.CHARGING_SEND.typeId == bean.childTaskType ||
        WorkTypeEnum.OIL.typeId == bean.childTaskType
    ) {
        val workTypeTextView: WorkTypeTextView = findViewById(R.id.tv_work_type)
        workTypeTextView.setTypeText(WorkTypeEnum.getTypeDesc(bean.childTaskType))
    } else {
        val workTypeTextView: WorkTypeTextView = findViewById(R.id.tv_work_type)
        workTypeTextView.setTypeText(WorkTypeEnum.getTypeDesc(bean.taskType))
    }

    findViewById<AppCompatTextView>(R.id.tv_work_desc).text = bean.taskDesc


    // The timeout label is only ever shown here, never hidden.
    if (bean.timeout == true) {
        findViewById<AppCompatTextView>(R.id.tv_work_timeout).visibility = View.VISIBLE
    }


    val workStatusView = findViewById<AppCompatTextView>(R.id.tv_work_status)
    // A null finish counts as unfinished and gets the unfinished colour and text.
    workStatusView.text = if (bean.finish != true) {
        findViewById<AppCompatTextView>(R.id.tv_work_status).setTextColor(
            ContextCompat.getColor(
                this, R.color.cA1216C
            )
        )
        getString(R.string.work_unfinish)
    } else {
        findViewById<AppCompatTextView>(R.id.tv_work_status).setTextColor(
            ContextCompat.getColor(
                this, R.color.c272828
            )
        )
        getString(R.string.work_finished)
    }

    //超出费用
    val beyondMoney = bean.beyondMoney ?: "0.0"
    findViewById<AppCompatTextView>(R.id.tv_beyond_fee).text =
        StringBuilder().append("").append(beyondMoney).append(" 元").toString()
    // A zero extra fee hides its description, amount and tips.
    if (beyondMoney.toDouble() == 0.0) {
        findViewById<AppCompatTextView>(R.id.tv_beyond_fee_desc).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.tv_beyond_fee).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.tv_beyond_fee_tips).visibility = View.GONE
    }

    //收益
    val income = (bean.taskIncome ?: 0) / 100.0
    findViewById<AppCompatTextView>(R.id.tv_income).text =
        StringBuilder().append(income).append(" 元").toString()

    updateStatus(bean.characterType)
    childTaskType = bean.childTaskType
    // For company-executed work the income group is hidden. If the extra fee is nonzero, the
    // amount is hidden while the tips line is shown instead.
    if (bean.characterType == WorkStatusEnum.COMPANY.statusId) {
        //公司执行
        findViewById<Group>(R.id.group_income).visibility = View.GONE
        if (beyondMoney.toDouble() != 0.0) {
            findViewById<AppCompatTextView>(R.id.tv_beyond_fee).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tv_beyond_fee_tips).visibility = View.VISIBLE
        }
    }
    // When appealVo is absent, both values are stored as null and the submit-appeal texts below
    // are chosen.
    appealId = bean.appealVo?.worksheetId
    appealStatus = bean.appealVo?.appealStatus
    val (feeTips, appealActionTips) = if (bean.appealVo?.appealStatus == FinishWorkDetailBean.APPEALED_STATUS) {
        Pair("查看申诉进度", "已提交申诉，查看申诉进度")
    } else {
        Pair("提交申诉", "对扣除工单奖励有异议，提交申诉")
    }
    val appealTipsView = findViewById<AppCompatTextView>(R.id.tv_fee_appeal_tips)
    // The first text is the full prompt, and the second is the part of it drawn in the highlight
    // colour.
    appealTipsView.setSpecifiedTextColor(
        appealActionTips,
        feeTips,
        ContextCompat.getColor(this, R.color.c14DB4D)
    )
    // Markers are added only for dispatch work, the only case where showDispatchView set up the
    // map.
    if (workType == WorkTypeEnum.DISPATCH.typeId) {
        //调度类型需要添加marke
        addMarkers(bean)
    }
}

/**
 * Missing coordinates fall back to 0.0, which puts that marker at latitude 0 and longitude 0. The
 * two markers differ only in position, the "0" string and the type codes 4 and 3. The within-range
 * flag is passed to both the route listener and searchRoute.
 */
internal fun HistoryWorkDetailActivity.addMarkers(finishWorkDetailBean: FinishWorkDetailBean) {
    //调度类型需要添加marke
    val fromLatLng: LatLng =
        LatLng(finishWorkDetailBean.fromElat ?: 0.0, finishWorkDetailBean.fromElon ?: 0.0)
    val toLatLng: LatLng =
        LatLng(finishWorkDetailBean.toElat ?: 0.0, finishWorkDetailBean.toElon ?: 0.0)
    val markers = arrayListOf<MarkerInfo>()
    markers.add(
        MarkerInfo(
            "",
            "",
            "",
            fromLatLng.latitude,
            fromLatLng.longitude,
            fromLatLng.latitude,
            fromLatLng.longitude,
            1,
            1,
            "0",
            4,
            ""
        )
    )
    markers.add(
        MarkerInfo(
            "",
            "",
            "",
            toLatLng.latitude,
            toLatLng.longitude,
            toLatLng.latitude,
            toLatLng.longitude,
            1,
            1,
            "",
            3,
            ""
        )
    )
    MapHelper.addMarkers(this, markers)

    val isWithinRange =
        MapHelper.isWithinRange(fromLatLng, toLatLng)
    //路线结果监听
    val routeListener = MapHelper.newRouteListener(
        this, isWithinRange, true, trafficEnabled = false
    )
    // Storing the listener keeps a reference to it on the activity while the route search runs.
    mOnRouteResultListener = routeListener
    //转换
    val latLonPoints = MapHelper.toLatLonPoints(fromLatLng, toLatLng)
    // The first point of the pair is the start and the second is the end.
    MapHelper.searchRoute(
        this,
        routeListener,
        latLonPoints.first,
        latLonPoints.second,
        isWithinRange
    )
}

internal fun HistoryWorkDetailActivity.handleParkingFeeStatus(bean: ParkingFeeInfoBean?) {
    // A null record or a false eanble returns without change, so the parking-fee group keeps its
    // layout visibility.
    if (bean == null || !bean.eanble) {
        return
    }

    findViewById<Group>(R.id.group_parking_fee).visibility = View.VISIBLE
    // A null or zero amount leaves the fee text as the layout sets it.
    bean.amount?.takeIf {
        it != 0.0
    }?.let {
        findViewById<AppCompatTextView>(R.id.tv_parking_fee).text = "$it 元"
    }
    // The when yields a pair of full prompt and highlighted part. Any checkStatus other than the
    // four listed, null included, gets the rejected text.
    when (bean.checkStatus) {
        ParkingFeeStatus.STATUS_INIT.statusId -> {
            "若垫付停车费，去上报" to "去上报"
        }
        ParkingFeeStatus.STATUS_REPORTED.statusId -> {
            "停车费用已经上报，查看详情" to "查看详情"
        }
        ParkingFeeStatus.STATUS_ING.statusId -> {
            "停车费用审核中，查看详情" to "查看详情"
        }
        ParkingFeeStatus.STATUS_PASSED.statusId -> {
            "停车费用已返，查看详情" to "查看详情"
        }
        else -> {
            "停车费用被驳回，查看详情" to "查看详情"
        }
    }.let {
        findViewById<AppCompatTextView>(R.id.tv_parking_fee_tips).setSpecifiedTextColor(
            it.first,
            it.second,
            ContextCompat.getColor(this, R.color.c14DB4D)
        )
    }
}
