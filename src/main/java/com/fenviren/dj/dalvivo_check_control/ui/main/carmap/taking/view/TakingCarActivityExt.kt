/*
 * Extension functions that fill the car detail screen of TakingCarActivity for one of two stages,
 * draw parking areas and markers on the AMap map, and send taps on to other activities. setCarInfo
 * is the entry point. It clears the per-car fields and map objects, then either switches to the
 * taking layout and runs setTakingCarInfo (workStatus ORDERING), or switches to the operating
 * layout, runs setOperatingCarInfo, installs the location listener and moves the camera. Parking
 * areas handed back through getParkingPolyBar and getParkingCircleBar are hit-tested by the
 * location listener. Marker taps, list taps and entered areas all set returnParkingId and
 * returnMarker, which showNearParkingInfo and refreshNearParkingInfo then read. Charging runs as a
 * chain: setRefreshCarInfo requests the switch, setChargingSwitchStatus requests the status,
 * setChargingStatus stores chargingSeqStat, and handleChargingStatus picks a dialog or the scanner
 * from it.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view

import android.content.Intent
import android.graphics.Point
import android.location.Location
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.fenviren.dj.dalvivo_check_control.common.extra.logI
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Polygon
import com.google.gson.Gson
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.bean.WorkStatusEnum
import com.fenviren.dj.dalvivo_check_control.bean.WorkTypeEnum
import com.fenviren.dj.dalvivo_check_control.common.extra.addCarLocationMarker
import com.fenviren.dj.dalvivo_check_control.common.extra.addCarMarker
import com.fenviren.dj.dalvivo_check_control.common.extra.addCarParkingMarkers
import com.fenviren.dj.dalvivo_check_control.common.extra.addParkingCircleBar
import com.fenviren.dj.dalvivo_check_control.common.extra.addParkingPolyBar
import com.fenviren.dj.dalvivo_check_control.common.extra.addStartDestinationMarker
import com.fenviren.dj.dalvivo_check_control.common.extra.showCarParkingMarkerPop
import com.fenviren.dj.dalvivo_check_control.common.extra.setCarWorkListView
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.getStringRes
import com.fenviren.dj.dalvivo_check_control.common.extra.formatPowerText
import com.fenviren.dj.dalvivo_check_control.common.extra.setRewardAmount
import com.fenviren.dj.dalvivo_check_control.common.extra.setColorByOnline
import com.fenviren.dj.dalvivo_check_control.common.extra.enableMarquee
import com.fenviren.dj.dalvivo_check_control.common.extra.getTextValue
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.extra.checkPermissions
import com.fenviren.dj.dalvivo_check_control.common.extra.setTimePeriodText
import com.fenviren.dj.dalvivo_check_control.common.extra.setEnergyText
import com.fenviren.dj.dalvivo_check_control.common.extra.normalizePair
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.common.util.JsonUtils
import com.fenviren.dj.dalvivo_check_control.ui.main.bonusdispatch.reward.view.RewardParkingActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.model.ChargingStatusEnum
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.view.ChargingStationActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.check.view.CheckCarActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.clean.view.CleanActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.cleanvideo.CleanVideoActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.machinecheck.MachineCheckActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model.CarInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.view.OilRecordsActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.view.OilStationsActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.specialorder.CompleteSpecialOrderActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CarChargingStatusBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CarChargingSwitchStatusBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.NearParkingBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.TakingCarBean
import com.fenviren.dj.dalvivo_check_control.ui.main.near.view.NearParkingDetailActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.reserve.model.WorkDescInfo
import com.fenviren.dj.dalvivo_check_control.widget.BonusCountDownTimer
import com.fenviren.dj.dalvivo_check_control.widget.ParkingTypeTextView
import com.fenviren.dj.dalvivo_check_control.widget.TakingCountDownTimer

/**
 * Fills the taking-stage view from the bean: title, parking, button label, the car status line,
 * the reward, flags taken from the child task list, the work list, the parking area outline and
 * the car marker with its countdown. Within the shown code it is called only from setCarInfo,
 * after hideOperatingCarView has reset the layout.
 */
private fun TakingCarActivity.setTakingCarInfo(
    bean: TakingCarBean
) {
    setCarParkingId(bean.carId, bean.parkingId)
    orderId = bean.workNo
    nearParkingId = bean.parkingId
    assignTransferList = bean.listParkings
    findViewById<TextView>(R.id.tv_title).text = "${bean.plateNum}· ${getStringRes(R.string.taking_car)}"
    findViewById<ParkingTypeTextView>(R.id.tv_parking_type).setTypeText(bean.parkingKindName ?: "")
    findViewById<TextView>(R.id.tv_parking_name).text = bean.parkingName
    // serviceType 5 replaces the title written just above with the "待服务" variant and labels the
    // big button start_off_to_clean. Every other service type gets take_car.
    findViewById<Button>(R.id.btn_take_car_big).text = when (bean.serviceType) {
        5 -> {
            findViewById<TextView>(R.id.tv_title).text = "${bean.plateNum}· 待服务"
            getString(R.string.start_off_to_clean)
        }

        else -> {
            getString(R.string.take_car)
        }
    }
    // Here both service types 5 and 6 require contacting the owner. setRefreshCarInfo, used in the
    // operating stage, sets the flag for type 6 only.
    isContactOwnerRequired = bean.serviceType == 5 || bean.serviceType == 6

    // Device data (online state, sub-status, power, mileage, voltage) is shown only when the car
    // has a terminal. Without one, the info line holds just the car type name.
    if (bean.terminalId != null) {
        // A sub-status containing "待租" leaves out the stop reason. Otherwise a non-null stop
        // reason is appended with its own trailing "·". Example: type "T", online "O", reason "R"
        // gives "T·O·R·", and with a null reason it gives "T·O·".
        val carInfo = if (bean.substateName.contains("待租")) {
            "${bean.carTypeName}·${"${bean.onLineName}"}·"
        } else {
            "${bean.carTypeName}·${"${bean.onLineName}"}·${if (bean.stopReason == null) "" else "${bean.stopReason}·"}"
        }
        findViewById<TextView>(R.id.tv_car_info).text = carInfo
        findViewById<TextView>(R.id.tv_car_info).setColorByOnline((bean.onLineName))

        findViewById<TextView>(R.id.tv_car_sub_status).text = bean.substateName
        findViewById<TextView>(R.id.tv_car_sub_status).enableMarquee()
        // A null voltage description prints as an empty string after "电瓶", so the line always ends
        // with that label.
        findViewById<TextView>(R.id.tv_parking_time).text =
            "${formatPowerText(bean.powerName, bean.energy)}·续航${bean.remainMileage}·停车${bean.parkingTimeDesc}·电瓶${bean.voltageDesc ?: ""}"
    } else {
        findViewById<TextView>(R.id.tv_car_info).text = bean.carTypeName
    }

    // iv_call is only ever made visible here. hideOperatingCarView has already hidden it, so a
    // null phone leaves it hidden.
    if (bean.dalvivoUserPhone != null) findViewById<ImageView>(R.id.iv_call).visibility = View.VISIBLE
    findViewById<TextView>(R.id.view_work_reward_desc).setRewardAmount(bean.awardAmount)
    // The reserve-transfer subset is used twice: it sets needReserveReason here, and below it
    // decides whether the car marker gets a fresh countdown timer.
    val reserveTransferTask =
        bean.taskSimpleInfoList?.filter { it.childTaskType == WorkTypeEnum.RESERVE_TRANSFER.typeKey }
    needReserveReason = !reserveTransferTask.isNullOrEmpty()
    val activityReserveTransferTask =
        bean.taskSimpleInfoList?.filter { it.childTaskType == WorkTypeEnum.ACTIVITY_RESERVE_TRANSFER.typeKey }
    // tv_transfer was hidden by hideOperatingCarView. It is shown again unless an activity reserve
    // transfer task exists, and a null task list counts as none.
    if (activityReserveTransferTask.isNullOrEmpty()) {
        findViewById<TextView>(R.id.tv_transfer).visibility = View.VISIBLE
    } else {
        findViewById<TextView>(R.id.tv_transfer).visibility = View.GONE
    }
    val sendCarTransferTask =
        bean.taskSimpleInfoList?.find { it.childTaskType == WorkTypeEnum.SEND_CAR_TRANSFER.typeKey }
    // A send-car transfer task marks the take as confirmed. The countdown callback below reads
    // this flag and does not finish the activity when it is true.
    isTakeCarConfirmed = sendCarTransferTask != null

    setCarWorkListView(
        findViewById(R.id.recycler_view_work),
        bean.taskSimpleInfoList,
        true
    )
    // Counts the reserve-type child tasks and calls connectBle for this car when there is at least
    // one.
    updateTransferWorkCount(bean.carId, bean.taskSimpleInfoList)

    // Missing coordinates fall back to 0.0 each. The non-null parkingLatLng is required by the
    // circle drawing and setParkingCenter below.
    parkingLatLng = LatLng(bean.lat ?: 0.0, bean.lon ?: 0.0)
    parkingName = bean.parkingName
    // A null radius means the parking is a polygon: points are used when present, otherwise
    // outPoints. If both are null, an empty list is passed to addParkingPolyBar. A non-null radius
    // draws a circle around parkingLatLng instead.
    if (bean.radius == null) {
        val points = arrayListOf<LatLng>()
        if (bean.points != null) {
            bean.points?.forEach {
                points.add(LatLng(it.lat, it.lon))
            }
        } else {
            bean.outPoints?.forEach {
                points.add(LatLng(it.lat, it.lon))
            }
        }
        mAMap.addParkingPolyBar(this@setTakingCarInfo, points)
    } else {
        mAMap.addParkingCircleBar(this@setTakingCarInfo, parkingLatLng!!, bean.radius!!)
    }
    setParkingCenter(parkingLatLng!!)

    // The car marker is placed at the same bean.lat/bean.lon pair used for the parking centre
    // above.
    val carLatLng = LatLng(bean.lat ?: 0.0, bean.lon ?: 0.0)
    // Three marker variants. A known parking floor passes carPositionInfo with the current
    // countdownTimer. A countdown with no reserve transfer task creates a new timer. Otherwise the
    // existing countdownTimer is reused with an empty callback.
    takingMarker = if (bean.carPositionInfo?.parkingFloor != null) {
        mAMap.addCarMarker(
            this@setTakingCarInfo,
            carLatLng,
            countdownTimer,
            bean.carPositionInfo
        ) { }
    } else {
        if (bean.countdown != null) {
            if (reserveTransferTask.isNullOrEmpty()) {
                // The countdown arrives in seconds and the timer takes milliseconds. Example:
                // countdown 300 gives a 300000 ms timer that ticks every 1000 ms.
                countdownTimer = TakingCountDownTimer(bean.countdown!! * 1000L, 1000L)
                mAMap.addCarMarker(
                    this@setTakingCarInfo,
                    carLatLng,
                    countdownTimer!!
                ) {
                    // The callback re-checks workStatus when it runs. The activity is finished
                    // only if the order is still ORDERING and the take has not been confirmed by a
                    // send-car task.
                    if (bean.countdown != null && workStatus == WorkStatusEnum.ORDERING.workStatus) {
                        if (!isTakeCarConfirmed) finish()
                    }
                }
            } else {
                mAMap.addCarMarker(
                    this@setTakingCarInfo,
                    carLatLng,
                    countdownTimer
                ) { }
            }
        } else {
            mAMap.addCarMarker(
                this@setTakingCarInfo,
                carLatLng,
                countdownTimer
            ) { }
        }
    }
}

/**
 * Asks for camera and storage read permission. The first lambda opens ChargingStationActivity for
 * this car and work order. The second opens the app's system details settings page and shows a
 * toast.
 */
private fun TakingCarActivity.goToScanner() {
    checkPermissions(
        arrayOf(
            "android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE",
        ),
        {
            // A null flag is turned into false so the extra below carries "false" instead of the
            // string "null" that toString() on a null Boolean would give.
            if (isOpenChargingWarn == null) {
                isOpenChargingWarn = false
            }
            val intent = Intent(this, ChargingStationActivity::class.java)
            intent.putExtra("carId", carId)
            intent.putExtra("plateNumber", plateNum)
            intent.putExtra("openChargingRemind", isOpenChargingWarn.toString())
            intent.putExtra("workNo", orderId)
            startActivity(intent)
        },
        {
            val packageURI: Uri = Uri.parse("package:" + this.packageName)
            val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageURI)
            // The settings screen is started with FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            showToast(this, "没有权限无法正常使用哟")
        })
}

/**
 * Chooses what to do from the chargingSeqStat stored by setChargingStatus. Status 1 or 2 shows a
 * continue/stop charging dialog. Status 5 or 6 shows a failure dialog offering the scanner. Any
 * other value, including null, goes straight to goToScanner.
 */
private fun TakingCarActivity.handleChargingStatus() {
    when (chargingSeqStat) {
        ChargingStatusEnum.CHARGING_STATUS_1.chargingStatusId, ChargingStatusEnum.CHARGING_STATUS_2.chargingStatusId -> {
            // The shared dialog is shown first and then reconfigured. If it is already open, its
            // type, buttons, content and listener are replaced in place.
            if (!mTipDialog.isShowing) {
                mTipDialog.show()
            }
            mTipDialog.run {
                setType(17)
                showButtons(
                    getString(R.string.continue_charging),
                    getString(R.string.stop_charging),
                )
                showContent("车辆正在充电")
                setChargingListener {
                    // The listener receives a string, and only a non-empty one leads to
                    // requestCancelReserve. An empty string leaves the charging state alone.
                    if (it.isNotEmpty()) {
                        this@handleChargingStatus.requestCancelReserve()
                    }
                }
            }
        }

        ChargingStatusEnum.CHARGING_STATUS_5.chargingStatusId, ChargingStatusEnum.CHARGING_STATUS_6.chargingStatusId -> {
            // 车辆充电失败
            if (!mTipDialog.isShowing) {
                mTipDialog.show()
            }
            mTipDialog.run {
                setType(17)
                showButtons(
                    getString(R.string.dialog_cancel),
                    getString(R.string.scanner),
                )
                showContent("车辆充电失败")
                setChargingListener {
                    // Same pattern as above: a non-empty listener string reopens the scanner flow
                    // through goToScanner, including its permission check.
                    if (it.isNotEmpty()) {
                        this@handleChargingStatus.goToScanner()
                    }
                }
            }
        }
        else -> {
            goToScanner()
        }
    }
}

/**
 * Used by setCarInfo when the car has no terminal, so remote lock/unlock, find-car, more,
 * insurance and upload controls are not offered.
 */
private fun TakingCarActivity.hideOperatingButtons() {
    findViewById<Button>(R.id.btn_lock).visibility = View.GONE
    findViewById<Button>(R.id.btn_unlock).visibility = View.GONE
    findViewById<ImageView>(R.id.iv_find_car).visibility = View.GONE
    findViewById<ImageView>(R.id.iv_more).visibility = View.GONE
    findViewById<ImageView>(R.id.iv_insurance).visibility = View.GONE
    findViewById<ImageView>(R.id.iv_upload).visibility = View.GONE
}

/**
 * Switches the layout to the taking stage, the mirror of showOperatingCarView. It hides the
 * operating stub, shows the taking stub and the big take button, resets labels, and hides the call
 * icon and change-car tips until setTakingCarInfo decides otherwise.
 */
private fun TakingCarActivity.hideOperatingCarView() {
    viewStubOperating.visibility = View.GONE
    findViewById<ImageView>(R.id.iv_more).visibility = View.GONE
    findViewById<ImageView>(R.id.iv_upload).visibility = View.GONE
    // Resource id 0 removes the background that showOperatingCarView puts on the find-car icon.
    findViewById<ImageView>(R.id.iv_find_car).setBackgroundResource(0)

    viewStubTaking.visibility = View.VISIBLE
    findViewById<TextView>(R.id.tv_transfer).visibility = View.GONE
    findViewById<ConstraintLayout>(R.id.cl_take_car).visibility = View.GONE
    findViewById<ConstraintLayout>(R.id.cl_take_car_big).visibility = View.VISIBLE
    // The operating stage relabels tv_transfer, so the taking-stage text is restored here even
    // though the view stays hidden for now.
    findViewById<TextView>(R.id.tv_transfer).text = getString(R.string.taking_car_cancel)

    findViewById<Button>(R.id.btn_take_car).text = getString(R.string.take_car)
    findViewById<Button>(R.id.btn_take_car_big).text = getString(R.string.take_car)


    findViewById<TextView>(R.id.tv_change_car_tips).visibility = View.GONE
    findViewById<ImageView>(R.id.iv_call).visibility = View.GONE

    // 附近车位查看详情
    findViewById<TextView>(R.id.tv_parking_name).clickWithTrigger {
        // cancelReserveCode and nearParkingId are read when the name is tapped, not when the
        // listener is set. A tap does nothing while either is null.
        if (cancelReserveCode != null) nearParkingId?.let {
            val intent = Intent(this, NearParkingDetailActivity::class.java)
            intent.putExtra("parkingId", it)
            startActivity(intent)
        }
    }
}

/**
 * Hit-tests each new own-location fix against the parking areas collected by getParkingPolyBar and
 * getParkingCircleBar. lastPoint and parking are captured locals, so each call starts with fresh
 * ones.
 */
fun TakingCarActivity.initLocationListener() {
    var lastPoint: LatLng? = null
    var parking: TakingCarBean.ParkingWorkList? = null
    mAMap.setOnMyLocationChangeListener { location: Location ->
        val point = LatLng(location.latitude, location.longitude)
        // Repeated fixes at the same point are skipped, so the area check and the UI refresh run
        // only when the position changes.
        if (lastPoint != point) {
            lastPoint = point
            var isInServiceArea = false
            // Polygons are checked before circles, and every containing area overwrites parking.
            // When areas overlap, the last containing circle wins, or else the last containing
            // polygon.
            parkingPolygons.forEach { item ->
                if (item.second.contains(point)) {
                    parking = item.first
                    isInServiceArea = true
                }
            }
            parkingCircles.forEach { item ->
                if (item.second.contains(point)) {
                    parking = item.first
                    isInServiceArea = true
                }
            }
            // Outside every area the near-parking refresh runs. Inside one, parking was assigned
            // in this same callback, so the non-null assertion holds.
            if (!isInServiceArea) {
                refreshNearParkingInfo()
            } else {
                enterParkingArea(parking!!)
            }
        }
    }
}

/**
 * Installs the two map tap handlers. A marker tap shows the parking as a "nearby" choice. A tap on
 * its info window makes that marker the return marker, so setNearParkingInfo takes its "还车点："
 * branch.
 */
fun TakingCarActivity.initMarkerClick() {
    mAMap.setOnMarkerClickListener { marker ->
        logDistance(null)
        if (marker.position.latitude != AppPreferences2.lat.toDoubleOrNull()) {
            markerList.add(marker)
            setNearParkingInfo(marker)
        }
        true // 返回true表示不需要执行后续默认点击逻辑
    }
    // 监听点击marker弹窗
    mAMap.setOnInfoWindowClickListener { marker ->
        logDistance(null)
        // returnMarker must be set before setNearParkingInfo, which compares the marker with it to
        // pick the return-point branch and to set returnParkingId.
        returnMarker = marker
        setNearParkingInfo(marker)
    }
}

/**
 * Wires the operating-stage controls: work-list child taps, the near-parking name, the expand
 * toggle and the charging/refuel button. showOperatingCarView calls it each time it switches to
 * this layout.
 */
private fun TakingCarActivity.initOperatingCarViewListener() {
    mWorkTypeAdapter.setOnItemChildClickListener { adapter, view, position ->
        when (view.id) {
            R.id.tv_take_photo -> {
                val tvWorkRight = view as TextView
                val tvWorkRightStr = tvWorkRight.getTextValue()
                // For tv_take_photo the action is chosen by the button's visible text, compared
                // with string resources. A label change in the adapter or the resources changes
                // the routing.
                if (tvWorkRightStr == getString(R.string.check)) {
                    val intent = Intent(this, CheckCarActivity::class.java)
                    intent.putExtra("carId", carId)
                    intent.putExtra("plateNumber", plateNum)
                    startActivity(intent)
                } else {
                    // The button's tag carries the task number. The next check requires a
                    // non-empty number and a position inside the adapter's data before any task
                    // screen opens.
                    val taskNo = tvWorkRight.tag.toString()
                    val data = adapter.data as MutableList<TakingCarBean.CarWorkList>
                    if (data.isNotEmpty() && position < data.size && taskNo.isNotEmpty()) {
                        val workItem = data[position]
                        if (tvWorkRightStr == getString(R.string.machine_check)) {
                            val intent = Intent(this, MachineCheckActivity::class.java)
                            intent.putExtra("carId", carId)
                            intent.putExtra("taskNo", taskNo)
                            startActivity(intent)
                        } else if (tvWorkRightStr == getString(R.string.inventory)) {
                            val intent = Intent(this, CheckMainActivity::class.java)
                            intent.putExtra("taskNo", taskNo)
                            startActivity(intent)
                        } else {
                            // For other labels the child task type chooses the screen: clean
                            // tasks, disinfection, special orders, and ReserveWorkCleanActivity
                            // for every remaining type.
                            when (workItem.childTaskType) {
                                WorkTypeEnum.CLEAN.typeKey -> {
                                    // Missing clean counts and times default to 0 and an empty
                                    // string, and both are passed as strings.
                                    val cleanTimes = workItem.cleanTimes ?: 0
                                    val lastCleanTime = workItem.lastCleanTime ?: ""
                                    // Before cleaning is done the clean form opens. Once
                                    // isCleanDone is true the video screen opens instead with the
                                    // same task data.
                                    if (!isCleanDone) {
                                        val intent = Intent(this, CleanActivity::class.java)
                                        intent.putExtra("carId", carId)
                                        intent.putExtra("taskNo", taskNo)
                                        intent.putExtra("cleanTimes", cleanTimes.toString())
                                        intent.putExtra("lastCleanTime", lastCleanTime.toString())
                                        intent.putExtra("isTerminalId", cancelReserveCode)
                                        startActivity(intent)
                                    } else {
                                        val intent = Intent(this, CleanVideoActivity::class.java)
                                        intent.putExtra("carId", carId)
                                        // The plate extra here joins plate and car type with a
                                        // comma. Example: "P1" and "T" give "P1,T".
                                        intent.putExtra("plateNumber", plateNum + "," + this.carTypeName)
                                        intent.putExtra("taskNo", taskNo)
                                        intent.putExtra("cleanTimes", cleanTimes.toString())
                                        intent.putExtra("lastCleanTime", lastCleanTime.toString())
                                        intent.putExtra("isTerminalId", cancelReserveCode)
                                        intent.putExtra("existHomeClean", isContactOwnerRequired.toString())
                                        startActivity(intent)
                                    }
                                }

                                WorkTypeEnum.DISINFECTION.typeKey -> {
                                    val intent = Intent(this, DisinfectionPhotoActivity::class.java)
                                    intent.putExtra("taskNo", taskNo)
                                    startActivity(intent)
                                }

                                WorkTypeEnum.SPECIAL_ORDER.typeKey -> {
                                    val intent = Intent(this, CompleteSpecialOrderActivity::class.java)
                                    intent.putExtra("taskNo", taskNo)
                                    intent.putExtra("taskTypeName", workItem.childTaskTypeName)
                                    startActivity(intent)
                                }

                                else -> {
                                    val intent = Intent(this, ReserveWorkCleanActivity::class.java)
                                    intent.putExtra("taskNo", taskNo)
                                    startActivity(intent)
                                }
                            }
                        }
                    }
                }
            }

            else -> {
                // With more than one assigned transfer parking, a tap only lists them in a type 9
                // dialog. With zero or one, or a null list, the tap's view tag is applied as the
                // return parking.
                if (assignTransferList != null && assignTransferList!!.size > 1) {
                    // The dialog is configured only when it is not already open. Either way the
                    // handler returns without applying a return point.
                    if (!mTipDialog.isShowing) {
                        mTipDialog.show()
                        mTipDialog.setType(9)
                        mTipDialog.showContent("该车需被调度到以下网点之一才可结束运维：")
                        mTipDialog.showSingleButton()
                        mTipDialog.showParkingList(assignTransferList!!) { }
                    }
                    return@setOnItemChildClickListener
                } else {
                    val parkingId = view.tag.toString()
                    logDistance(parkingId)
                    applyReturnPoint(parkingId)
                }
            }
        }
    }
    // Opens details for nearParkingId only while cancelReserveCode is non-null, otherwise the tap
    // is ignored.
    findViewById<TextView>(R.id.tv_near_parking).clickWithTrigger {
        if (cancelReserveCode != null) {
            val intent = Intent(this, NearParkingDetailActivity::class.java)
            intent.putExtra("parkingId", nearParkingId)
            startActivity(intent)
        }
    }
    // Flips the arrow's selected state and passes the new value on, so true shows every task and
    // false collapses the list to two.
    findViewById<FrameLayout>(R.id.fl_up_down).clickWithTrigger {
        findViewById<TextView>(R.id.tv_up_down).isSelected =
            !findViewById<TextView>(R.id.tv_up_down).isSelected
        updateUpDownList(findViewById<TextView>(R.id.tv_up_down).isSelected)
    }
    // fl_charging serves two purposes, and its current label decides which.
    // setChargingSwitchStatus sets charging_car for an electric car, and setRefreshCarInfo sets
    // start_oil for a fuel car.
    findViewById<FrameLayout>(R.id.fl_charging).clickWithTrigger {
        if (findViewById<TextView>(R.id.tv_charging_desc).text == getString(R.string.charging_car)) {
            trackEvent("运维中的车辆详情", "运维中充电", "点击")
            // With no returnParkingName the scanner opens at once. Otherwise the charging status
            // is requested with true first.
            if (returnParkingName == null) {
                goToScanner()
            } else {
                requestChargingStatus(true)
            }
        } else {
            trackEvent("运维中的车辆详情", "加油", "点击")
            // The tag holds the refuelButtonDisplayStatus value stored by setRefreshCarInfo. Only
            // a value equal to Int 0 opens the station list, and any other value, or no tag, opens
            // the refuel records.
            val showStations = findViewById<TextView>(R.id.tv_charging_desc).tag == 0
            if (showStations) {
                val intent = Intent(this, OilStationsActivity::class.java)
                intent.putExtra("carId", carId)
                intent.putExtra("plateNumber", plateNum)
                intent.putExtra("operatorId", refuelOperatorId)
                startActivity(intent)
            } else {
                val intent = Intent(this, OilRecordsActivity::class.java)
                intent.putExtra("carId", carId)
                intent.putExtra("plateNumber", plateNum)
                startActivity(intent)
            }
        }
    }
}

/**
 * Shifts the camera so the stored own location appears above the centre of the map. The location
 * is projected to screen pixels, its y is scaled by 3/2 in integer maths, and the camera centres
 * on the point found there. Example: y 401 becomes 1203/2 = 601. Nothing happens when no latitude
 * is stored.
 */
private fun TakingCarActivity.moveCameraToLocation() {
    if (AppPreferences2.lat.isNotEmpty()) {
        val myLatLng = LatLng(AppPreferences2.lat.toDouble(), AppPreferences2.lng.toDouble())
        val screenCarPoint = mAMap.projection.toScreenLocation(myLatLng)
        val newScreenLocation = Point(
            screenCarPoint.x,
            screenCarPoint.y * 3 / 2,
        )
        mAMap.animateCamera(
            CameraUpdateFactory.newLatLng(
                mAMap.projection.fromScreenLocation(newScreenLocation)
            )
        )
    }
}

/**
 * Runs for location fixes outside every parking area. It re-announces the current return parking
 * as "附近：" only when returnParkingId differs from lastNearParkingId, so repeated fixes do not
 * repeat the work. While the return marker's info window is open, nothing is done.
 */
private fun TakingCarActivity.refreshNearParkingInfo() {
    if (returnMarker != null) {
        if (returnMarker != null && !returnMarker!!.isInfoWindowShown) {
            if (lastNearParkingId != returnParkingId) {
                lastNearParkingId = returnParkingId
                returnParkingId?.let {
                    showNearParkingInfo(tips = "附近：")
                    startTakingActivity(it)
                }
            }
        }
    } else {
        if (lastNearParkingId != returnParkingId) {
            lastNearParkingId = returnParkingId
            returnParkingId?.let {
                showNearParkingInfo(tips = "附近：")
                startTakingActivity(it)
            }
        }
    }
}


/**
 * Switches the layout to the operating stage, the mirror of hideOperatingCarView. fl_charging, the
 * charging status, the send-car group and the near-parking card start hidden here, and
 * setRefreshCarInfo and setChargingSwitchStatus show them again when they apply.
 */
private fun TakingCarActivity.showOperatingCarView() {
    viewStubOperating.visibility = View.VISIBLE
    findViewById<ImageView>(R.id.iv_more).visibility = View.VISIBLE
    findViewById<ImageView>(R.id.iv_upload).visibility = View.VISIBLE
    findViewById<ImageView>(R.id.iv_find_car).setBackgroundResource(R.drawable.shape_vertical_layout_icons_bottom_bg)


    viewStubTaking.visibility = View.GONE
    findViewById<FrameLayout>(R.id.fl_nav_operating).visibility = View.GONE
    findViewById<FrameLayout>(R.id.fl_charging).visibility = View.GONE
    findViewById<TextView>(R.id.tv_operating_car_charging_status).visibility = View.GONE
    findViewById<ConstraintLayout>(R.id.cl_take_car).visibility = View.VISIBLE
    findViewById<ConstraintLayout>(R.id.cl_take_car_big).visibility = View.GONE
    findViewById<ConstraintLayout>(R.id.cl_near_parking_info).visibility = View.GONE
    findViewById<Group>(R.id.group_operating_send_car).visibility = View.GONE
    findViewById<Group>(R.id.group_operating_near_parking).visibility = View.VISIBLE
    findViewById<Button>(R.id.btn_take_car).text = getString(R.string.end_work)
    findViewById<TextView>(R.id.tv_transfer).text = getString(R.string.map_nav)
    findViewById<TextView>(R.id.tv_transfer).visibility = View.GONE
    findViewById<TextView>(R.id.tv_change_car_tips).visibility = View.GONE
    findViewById<ImageView>(R.id.iv_call).visibility = View.GONE
    findViewById<ImageView>(R.id.iv_insurance).visibility = View.VISIBLE

    // Passing null shows the whole carWorkList and hides the expand toggle. setCarInfo has cleared
    // the list just before, so the adapter is emptied until setRefreshCarInfo fills it.
    updateUpDownList(null)
    initOperatingCarViewListener()
}

/**
 * Makes the tapped work-list parking the return point. An empty id is ignored.
 */
private fun TakingCarActivity.applyReturnPoint(parkingId: String) {
    if (parkingId.isEmpty()) return
    // This runs before returnParkingId is assigned, so showNearParkingInfo sees the value held
    // before this call when it sets tv_transfer and parkingLatLng. parkName defaults to "", which
    // blanks the shown name.
    showNearParkingInfo(
        tips = "还车点：",
    )
    returnParkingId = parkingId
    startTakingActivity(parkingId)
    // Closing the info window and dropping returnMarker lets later location fixes go through
    // refreshNearParkingInfo and enterParkingArea again.
    returnMarker?.hideInfoWindow()
    returnMarker = null
}

/**
 * Makes an entered parking area the return point, unless it already is one or a return marker's
 * info window is open. The "进入：" label uses the entrance coordinates, and each missing one falls
 * back to the parking's own lat or lon.
 */
private fun TakingCarActivity.enterParkingArea(bean: TakingCarBean.ParkingWorkList) {
    if (returnParkingId != bean.parkingId) {
        if (returnMarker == null || !returnMarker!!.isInfoWindowShown) {
            logDistance(null)
            showNearParkingInfo(
                tips = "进入：",
                parkName = bean.parkingName,
                latLng = LatLng(bean.entranceLatitude ?: bean.lat, bean.entranceLongitude ?: bean.lon)
            )
            returnParkingId = bean.parkingId
            startTakingActivity(bean.parkingId)
            returnMarker?.hideInfoWindow()
            returnMarker = null
        }
    }
}

/**
 * The marker title is parsed with Gson as a ParkingWorkList. Other info windows are closed first,
 * and a bonus parking also recentres the camera.
 */
fun TakingCarActivity.setNearParkingInfo(marker: Marker) {
    val bean: TakingCarBean.ParkingWorkList =
        Gson().fromJson(marker.title, TakingCarBean.ParkingWorkList::class.java)
    resetParkingMarkers()
    if (bean.bonusFlag == true) {
        setParkingCenter(LatLng(bean.lat, bean.lon))
    }
    // When this marker is the return marker, its parking becomes returnParkingId and the card
    // shows "还车点：" with the entrance position. Any other marker shows "附近：" with no position, and
    // its popup invites the user to make it the return point.
    if (returnMarker == marker) {
        returnParkingId = bean.parkingId
        this@setNearParkingInfo.showNearParkingInfo(
            tips = "还车点：",
            parkName = bean.parkingName,
            latLng = LatLng(
                bean.entranceLatitude ?: bean.lat,
                bean.entranceLongitude ?: bean.lon
            )
        )
        mAMap.showCarParkingMarkerPop(this@setNearParkingInfo, marker, "还车点")
    } else {
        this@setNearParkingInfo.showNearParkingInfo(
            tips = "附近：",
            parkName = bean.parkingName
        )
        mAMap.showCarParkingMarkerPop(this@setNearParkingInfo, marker, "点击设为还车点")
    }
    startTakingActivity(bean.parkingId)
}

/**
 * Fills the operating stage for setCarInfo. setRefreshCarInfo runs first because it sets
 * isTakeCarConfirmed and the task list that the steps below read.
 */
private fun TakingCarActivity.setOperatingCarInfo(
    bean: TakingCarBean,
) {
    setRefreshCarInfo(bean)
    // Asks whether the idle-parking reward tip applies to the car's parking (not when opened from
    // the idle parking list).
    requestCarOperation(bean.carId, bean.parkingId)
    // isCarInstrumentOn is true only for a switch value of exactly 1.
    isCarInstrumentOn = bean.carInstrumentSwitch != null && bean.carInstrumentSwitch == TakingCarBean.CAR_INSTRUMENT_ON
    parkingLatLng = LatLng(bean.lat ?: 0.0, bean.lon ?: 0.0)
    parkingName = bean.parkingName
    // Only a non-null latitude enables the car position. The longitude is then asserted non-null,
    // and the marker is drawn only while isCameraLocked is true.
    if (bean.lat != null) {
        carLatLng = LatLng(bean.lat!!, bean.lon!!)
        carFarAway = isFarFromParking(carLatLng!!)
        if (isCameraLocked) {
            addOperatingCarMarker(carLatLng!!)
        }
    }
    // For a confirmed send-car task, the pick-up point from deliveryInfo replaces the parking as
    // target position, name and camera centre. Missing coordinates become 0.0.
    if (isTakeCarConfirmed) {
        bean.deliveryInfo?.let {
            val parkingTakeCarLatLng = LatLng(it.takeLatitude ?: 0.0, it.takeLongitude ?: 0.0)
            mAMap.addStartDestinationMarker(this@setOperatingCarInfo, parkingTakeCarLatLng, false)
            parkingLatLng = parkingTakeCarLatLng
            parkingName = it.takeAddress
            setParkingCenter(parkingTakeCarLatLng)
        }
    }
    // Old return-parking markers are cleared before redrawing. With a confirmed send-car task no
    // parking markers are added, so the bonus loop below finds none.
    bean.parkingDetailResponseList?.let { parkingDetailResponseList ->
        clearOperatingMarkers()
        if (!isTakeCarConfirmed) {
            // addCarParkingMarkers receives getParkingPolyBar and getParkingCircleBar, which store
            // the drawn areas the location listener tests against. A null result adds nothing.
            this@setOperatingCarInfo.parkingMarkers.addAll(
                mAMap.addCarParkingMarkers(
                    this@setOperatingCarInfo,
                    parkingDetailResponseList,
                    this@setOperatingCarInfo::getParkingPolyBar,
                    this@setOperatingCarInfo::getParkingCircleBar
                ) ?: arrayListOf()
            )
        }
        // The count is only compared with zero. Any bonus parking loads the bonus countdown.
        var hasBonusParking = 0
        for (parkingDetailResponseListItem in parkingDetailResponseList) {
            if (parkingDetailResponseListItem.bonusFlag == true) {
                hasBonusParking++
            }
        }
        if (hasBonusParking > 0) {
            connectBle(bean.carId)
        }
        // Each bonus marker is clicked in list order through clickRewardParkingMarker, and each
        // click overwrites returnMarker. Example: with bonus markers A then B, B ends up as the
        // return marker.
        if (parkingMarkers.size > 0) {
            parkingMarkers.forEach {
                val parkingWorkList =
                    Gson().fromJson(it.title, TakingCarBean.ParkingWorkList::class.java)
                if (parkingWorkList.bonusFlag == true) {
                    clickRewardParkingMarker(it)
                }
            }
        }
    }
}

/**
 * Replaces only the stored list. Removing the old polygons from the map is left to resetCarList.
 */
fun TakingCarActivity.getParkingPolyBar(polyBar: List<Pair<TakingCarBean.ParkingWorkList, Polygon>>) {
    parkingPolygons.clear()
    parkingPolygons.addAll(polyBar)
}

/**
 * Refreshes the operating-stage car data and flags. The charging operator, connector and warning
 * flag are reset here and refilled only by setChargingSwitchStatus.
 */
fun TakingCarActivity.setRefreshCarInfo(bean: TakingCarBean) {
    orderId = bean.workNo
    workUserId = bean.workUserId
    workUserPhone = bean.workUserPhone
    workUserName = bean.workUserName
    deliveryOrderNo = bean.deliveryInfo?.deliveryOrderNo
    operatorId = null
    connectorId = null
    isOpenChargingWarn = false

    // Only service type 6 requires contacting the owner in this stage. The taking stage also
    // includes type 5.
    isContactOwnerRequired = bean.serviceType == 6

    val operatorType = bean.refuelButtonDisplayStatus // -1不显示加油按钮
    // An electric car goes through the charging-switch request. A fuel car sets up the refuel
    // button from its display status, and values other than the three listed leave fl_charging as
    // it was.
    if (bean.energy == TakingCarBean.ENERGY_CAR) {
        electricCarId = bean.carId
        // An electric car asks whether scan-to-charge is open for it (fl_charging shows then).
        requestChargingSwitch(bean.carId)
    } else {
        refuelOperatorId = bean.operatorId
        when (operatorType) {
            TakingCarBean.OIL_HIDE -> findViewById<FrameLayout>(R.id.fl_charging).visibility = View.GONE
            TakingCarBean.OIL_OFF, TakingCarBean.OIL_ON -> {
                findViewById<FrameLayout>(R.id.fl_charging).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_charging_desc).setText(R.string.start_oil)
                // The status value is kept in the tag because the fl_charging click handler
                // compares it with 0 to choose stations or records.
                findViewById<TextView>(R.id.tv_charging_desc).tag = operatorType
            }
        }
    }
    bean.canReturnCarTimePeriod.setTimePeriodText(findViewById<TextView>(R.id.tv_outcar_time))
    findViewById<TextView>(R.id.tv_title).text =
        "${bean.plateNum} ${getStringRes(R.string.operating_car)}"
    findViewById<TextView>(R.id.tv_operating_car_info).text = bean.carTypeName
    // Both energy labels are blanked first, so only the label matching the car's energy type is
    // filled below and the other stays empty.
    findViewById<TextView>(R.id.tv_operating_car_oil_energy_status).text = ""
    findViewById<TextView>(R.id.tv_operating_car_oil_energy_status).setBackgroundResource(0)
    findViewById<TextView>(R.id.tv_operating_car_elec_energy_status).text = ""
    findViewById<TextView>(R.id.tv_operating_car_elec_energy_status).setBackgroundResource(0)
    if (bean.terminalId != null) {
        (if (bean.energy == TakingCarBean.ENERGY_CAR) findViewById<TextView>(R.id.tv_operating_car_elec_energy_status)
        else findViewById<TextView>(R.id.tv_operating_car_oil_energy_status)).setEnergyText(bean.power, bean.energy)
        findViewById<TextView>(R.id.tv_operating_parking_time).text =
            "续航${bean.remainMileage}·停车${bean.parkingTimeDesc}·电瓶${bean.voltageDesc ?: ""}"

        findViewById<TextView>(R.id.tv_operating_car_device_status).text = bean.onLineName
        findViewById<TextView>(R.id.tv_operating_car_device_status)
            .setColorByOnline(bean.onLineName)
    } else {
        findViewById<TextView>(R.id.tv_operating_car_device_status).text = ""
        findViewById<TextView>(R.id.tv_operating_car_device_status).setBackgroundResource(0)
    }

    isFinishPending = true
    carWorkList = null
    val carLastTaskInfoResponseList = bean.carLastTaskInfoResponseList
    carLastTaskInfoResponseList?.let {
        carWorkList = it
        // Fewer than three tasks passes null: the full list is shown and the toggle hidden.
        // Otherwise the current expand state is kept. Example: five tasks while collapsed show the
        // first two and "点击查看所有5个工单".
        updateUpDownList(if (carLastTaskInfoResponseList.size < 3) null else findViewById<TextView>(R.id.tv_up_down).isSelected)

        // Only the first assign-transfer task supplies the parking list. Without one,
        // assignTransferList keeps its earlier value, which setCarInfo has already nulled.
        val assignTransferTask = carLastTaskInfoResponseList.filter { item ->
            item.childTaskType == WorkTypeEnum.ASSIGN_TRANSFER.typeKey
        }
        if (assignTransferTask.isNotEmpty()) {
            assignTransferList = assignTransferTask[0].listParkings
        }

        findViewById<TextView>(R.id.tv_change_car_tips).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_call).visibility = View.GONE

        // The call icon appears for any reserve, activity reserve or send-car transfer that is not
        // cancelled, or for a clean task while parkingCircleBarKey is set.
        val callRefuelInfoById = carLastTaskInfoResponseList.find { item ->
            ((item.childTaskType == WorkTypeEnum.RESERVE_TRANSFER.typeKey ||
                    item.childTaskType == WorkTypeEnum.ACTIVITY_RESERVE_TRANSFER.typeKey ||
                    item.childTaskType == WorkTypeEnum.SEND_CAR_TRANSFER.typeKey) && item.orderCancel != true) ||
                    (item.childTaskType == WorkTypeEnum.CLEAN.typeKey && parkingCircleBarKey != null)
        }

        val hasReserveOrActive = carLastTaskInfoResponseList.find { item ->
            (item.childTaskType == WorkTypeEnum.RESERVE_TRANSFER.typeKey ||
                    item.childTaskType == WorkTypeEnum.ACTIVITY_RESERVE_TRANSFER.typeKey ||
                    item.childTaskType == WorkTypeEnum.SEND_CAR_TRANSFER.typeKey) && item.orderCancel != true
        }

        val hasSendCar = carLastTaskInfoResponseList.find { item ->
            item.childTaskType == WorkTypeEnum.SEND_CAR_TRANSFER.typeKey && item.orderCancel != true
        }
        if (callRefuelInfoById != null)
            findViewById<ImageView>(R.id.iv_call).visibility = View.VISIBLE
        if (hasReserveOrActive != null)
            findViewById<TextView>(R.id.tv_change_car_tips).visibility = View.VISIBLE
        // A send-car task that is not cancelled confirms the take and switches the bottom card to
        // the send-car group with the pick-up address.
        isTakeCarConfirmed = hasSendCar != null
        if (hasSendCar != null) {
            findViewById<Button>(R.id.btn_take_car).text =
                getString(R.string.cartask_send_car_arrived)
            findViewById<TextView>(R.id.tv_transfer).setText(R.string.cartask_cancel_send_car)
            findViewById<TextView>(R.id.tv_transfer).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.cl_near_parking_info).visibility = View.VISIBLE
            findViewById<Group>(R.id.group_operating_send_car).visibility = View.VISIBLE
            findViewById<Group>(R.id.group_operating_near_parking).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tv_send_car_address).text =
                bean.deliveryInfo?.takeAddress
        }

        // Unlike the checks above, cancelled transfers still load the bonus countdown.
        val hasNeedReserve = carLastTaskInfoResponseList.find { item ->
            item.childTaskType == WorkTypeEnum.RESERVE_TRANSFER.typeKey ||
                    item.childTaskType == WorkTypeEnum.ACTIVITY_RESERVE_TRANSFER.typeKey ||
                    item.childTaskType == WorkTypeEnum.SEND_CAR_TRANSFER.typeKey
        }
        if (hasNeedReserve != null)
            connectBle(bean.carId)

        // This comes after the send-car block, so for contact-owner cars tv_transfer ends up as
        // the abnormal-report entry even when a send-car task set it above.
        if (isContactOwnerRequired) {
            findViewById<TextView>(R.id.tv_transfer).setText(R.string.clean_abnormal_report)
            findViewById<TextView>(R.id.tv_transfer).visibility = View.VISIBLE
        }
    }
}

/**
 * Keeps at most one live operating car marker and adds a new one only when none exists or the old
 * one was removed. The marker is not clickable.
 */
fun TakingCarActivity.addOperatingCarMarker(carLatLng: LatLng) {
    if (operatingMarker != null && !operatingMarker!!.isRemoved) return
    else operatingMarker =
        mAMap.addCarLocationMarker(this@addOperatingCarMarker, carLatLng)
    operatingMarker?.isClickable = false
}

/**
 * Measures from the stored own location, not from a parking, to the car. It returns true beyond
 * 1000 metres and false when no latitude is stored.
 */
fun isFarFromParking(carLatLng: LatLng): Boolean {
    if (AppPreferences2.lat.isNotEmpty()) {
        val center = LatLng(AppPreferences2.lat.toDouble(), AppPreferences2.lng.toDouble())
        val distance = AMapUtils.calculateLineDistance(center, carLatLng)
        return distance > 1000
    }
    return false
}

/**
 * Shows all of carWorkList for null or true. For false it shows the first two tasks and a count
 * label. A null carWorkList empties the adapter.
 */
private fun TakingCarActivity.updateUpDownList(isExpanded: Boolean?) {
    if (carWorkList == null) {
        mWorkTypeAdapter.replaceData(mutableListOf())
    }
    if (isExpanded == null) {
        carWorkList?.let { mWorkTypeAdapter.replaceData(it) }
        findViewById<FrameLayout>(R.id.fl_up_down).visibility = View.GONE
        findViewById<TextView>(R.id.tv_up_down).isSelected = false
    } else {
        findViewById<FrameLayout>(R.id.fl_up_down).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_up_down).isSelected = isExpanded
        // 展开、收起
        if (isExpanded) {
            carWorkList?.let {
                mWorkTypeAdapter.replaceData(it)
            }
            findViewById<TextView>(R.id.tv_up_down).text = "收起"
        } else {
            carWorkList?.let {
                // A list of two or fewer is not replaced here, so the adapter keeps whatever data
                // it already holds.
                if (it.size > 2)
                    mWorkTypeAdapter.replaceData(it.subList(0, 2))
                findViewById<TextView>(R.id.tv_up_down).text = "点击查看所有${it.size}个工单"
            }
        }
    }
}

/**
 * Replaces only the stored list. Removing the old circles from the map is left to resetCarList.
 */
fun TakingCarActivity.getParkingCircleBar(circleBar: List<Pair<TakingCarBean.ParkingWorkList, Circle>>) {
    parkingCircles.clear()
    parkingCircles.addAll(circleBar)
}

/**
 * Fills the near-parking card from a NearParkingBean. The current tips text is kept, and "附近：" is
 * used only when the tips are empty.
 */
fun TakingCarActivity.setNearParkingInfo(bean: NearParkingBean) {

    if (findViewById<TextView>(R.id.tv_near_parking_tips).getTextValue().isEmpty()) {
        findViewById<TextView>(R.id.tv_near_parking_tips).text = "附近："
    }
    findViewById<ParkingTypeTextView>(R.id.tv_near_parking_type)
        .setTypeText(bean.parkingKindName ?: "")

    val (freePark, overPark) = normalizePair(
        bean.useParkPlaceCount to bean.parkPlaceCount
    )

    // Space details appear only while cancelReserveCode is non-null. Example: free 3 of 10,
    // over-stop 1 of top 2, located 5 minutes ago gives "停车位3/10·超停1/2·定位5分钟前".
    showNearParkingInfo(
        findViewById<TextView>(R.id.tv_near_parking_tips).getTextValue(),
        bean.parkingName,
        if (cancelReserveCode != null)
            "停车位$freePark/${bean.parkPlaceCount}·超停$overPark/${bean.superStopTop}·定位${bean.locationTime}分钟前" else "",

        LatLng(
            bean.entranceLatitude ?: bean.lat,
            bean.entranceLongitude ?: bean.lon
        )
    )
}

/**
 * A null bean, or a display value that is not true, leaves the views unchanged. When charging is
 * offered, the operator, connector and warning flag are stored before the status request so that
 * later scanner launches can use them.
 */
fun TakingCarActivity.setChargingSwitchStatus(bean: CarChargingSwitchStatusBean?) {
    if (bean == null) return

    if (bean.display == true) {
        findViewById<FrameLayout>(R.id.fl_charging).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_charging_desc).setText(R.string.charging_car)
        findViewById<TextView>(R.id.tv_operating_car_charging_status).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_operating_car_charging_status).text = ""

        this.operatorId = bean.operatorId
        this.connectorId = bean.connectorId
        this.isOpenChargingWarn = bean.openChargingWarn

        requestChargingStatus()
    }
}

/**
 * Stops any running bonus timer and hides and blanks its label. handleBonusCountdown calls it
 * before starting a new timer, so at most one timer runs.
 */
fun TakingCarActivity.cancelBonusCountDownTimer() {
    bonusCountDownTimer?.cancel()
    findViewById<LinearLayout>(R.id.ll_bonus_count_down).visibility = View.GONE
    findViewById<TextView>(R.id.tv_bonus_count_down).text = ""
}

fun TakingCarActivity.setChargingStatus(
    status: CarChargingStatusBean?,
    showDialog: Boolean
) {
    // The raw sequence state is kept for handleChargingStatus. A null status gives an empty code
    // for the description lookup.
    chargingSeqStat = status?.startChargeSeqStat
    val chargingStatus = status?.startChargeSeqStat ?: ""
    val statusDesc = ChargingStatusEnum.getStatusDesc(chargingStatus)
    findViewById<TextView>(R.id.tv_operating_car_charging_status).text = statusDesc
    if (showDialog) {
        handleChargingStatus()
    }
}

/**
 * Writes the near-parking card. Any active nearParkingMarker forces the "还车点：" label. With no
 * arguments it blanks the name and space text, as setCarInfo does on entering the operating stage.
 */
fun TakingCarActivity.showNearParkingInfo(
    tips: String? = "",
    parkName: String? = "",
    space: String? = "",
    latLng: LatLng? = null
) {
    findViewById<TextView>(R.id.tv_near_parking_tips).text =
        if (nearParkingMarker != null) "还车点：" else tips
    findViewById<TextView>(R.id.tv_near_parking).text = parkName
    findViewById<TextView>(R.id.tv_near_parking_space_info).text = space
    // Only while a return parking is set does the card update the target position and name and
    // show tv_transfer. Otherwise tv_transfer is hidden.
    if (returnParkingId != null) {
        parkingLatLng = latLng
        parkingName = parkName
        findViewById<TextView>(R.id.tv_transfer).visibility = View.VISIBLE
    } else {
        findViewById<TextView>(R.id.tv_transfer).visibility = View.GONE
    }
}

/**
 * Takes the same path as an info-window tap: the marker becomes returnMarker before
 * setNearParkingInfo, so its parking becomes the return point.
 */
fun TakingCarActivity.clickRewardParkingMarker(
    rewardMarker: Marker
) {
    logDistance(null)
    returnMarker = rewardMarker
    setNearParkingInfo(rewardMarker)
}

/**
 * Only an explicit true shows the type 18 dialog. A non-empty listener string opens
 * RewardParkingActivity for this car and nearParkingId.
 */
fun TakingCarActivity.handleIdleParkingTips(openBonusTip: Boolean?) {
    if (openBonusTip == true) {
        if (!mTipDialog.isShowing) {
            mTipDialog.show()
        }
        mTipDialog.run {
            setType(18)
            showContent("恭喜获得分时段调度机会~")
            showButtons("不想看", "去看看")
            setBonusListener {
                if (it.isNotEmpty()) {
                    val intent = Intent(this@handleIdleParkingTips, RewardParkingActivity::class.java)
                    intent.putExtra("carId", this@handleIdleParkingTips.carId)
                    intent.putExtra("parkingId", this@handleIdleParkingTips.nearParkingId)
                    this@handleIdleParkingTips.startActivity(intent)
                }
            }
        }
    }
}

/**
 * Any earlier timer is cancelled first. A null time leaves the bonus row hidden. Example: 90
 * seconds gives a 90000 ms timer ticking every 1000 ms, each tick writing the pair's first value
 * to the label.
 */
fun TakingCarActivity.handleBonusCountdown(time: Int?) {
    cancelBonusCountDownTimer()
    time?.let { bonusTime ->
        findViewById<LinearLayout>(R.id.ll_bonus_count_down).visibility = View.VISIBLE
        this@handleBonusCountdown.bonusCountDownTimer = BonusCountDownTimer(bonusTime * 1000L, 1000L)
        bonusCountDownTimer?.setTickListener {
            findViewById<TextView>(R.id.tv_bonus_count_down).text = it.first
        }
        bonusCountDownTimer?.start()
    }
}

private fun TakingCarActivity.updateTransferWorkCount(
    carId: String?,
    childWorkList: List<WorkDescInfo>?
) {
    if (childWorkList != null && childWorkList.isNotEmpty()) {
        var reserveCount = 0
        childWorkList.forEach {
            if (it.childTaskType == WorkTypeEnum.RESERVE_TRANSFER.typeKey || it.childTaskType == WorkTypeEnum.ACTIVITY_RESERVE_TRANSFER.typeKey) {
                reserveCount++
            }
        }
        // The count is only compared with zero. Any reserve transfer task loads the bonus countdown.
        if (reserveCount > 0) connectBle(carId)
    }
}

/**
 * Entry point for new car data. It shows the panels, clears the ids, flags, timer, markers and
 * areas left from the previous car, and serialises the summary into carInfo. Then it builds the
 * stage chosen by workStatus, and finally hides the remote controls when the car has no terminal.
 */
fun TakingCarActivity.setCarInfo(bean: TakingCarBean, workStatus: Int) {
    findViewById<LinearLayout>(R.id.ll_taking_car).visibility = View.VISIBLE
    findViewById<LinearLayout>(R.id.ll_tools).visibility = View.VISIBLE
    nearParkingId = null
    this.returnParkingId = null
    this.lastNearParkingId = null
    logDistance(null)
    carLatLng = null
    assignTransferList = null
    carWorkList = null
    cancelBonusCountDownTimer()
    resetCarState()
    resetCarList()
    carInfo = JsonUtils.toJson(
            CarInfoBean(
                bean.carId, bean.plateNum, bean.parkingName, bean.workNo, bean.parkingOrderNo, bean.dalvivoUserPhone
            )
        )
    // ORDERING shows the taking stage. Every other status shows the operating stage.
    if (workStatus == WorkStatusEnum.ORDERING.workStatus) {
        hideOperatingCarView()
        setTakingCarInfo(bean)
    } else {
        // The operating branch runs in this order: blank the near-parking card while
        // returnParkingId is null, switch the layout, fill the data (which may draw areas and
        // markers), install the location listener over those areas, then shift the camera.
        showNearParkingInfo()
        showOperatingCarView()
        setOperatingCarInfo(bean)
        initLocationListener()
        moveCameraToLocation()
    }

    // terminalId is stored after the stage is built, so the stage code above reads the bean's
    // terminalId directly.
    terminalId = bean.terminalId
    if (bean.terminalId == null) {
        hideOperatingButtons()
    }

}

/**
 * Remembers the car and the parking it stands in.
 */
fun TakingCarActivity.setCarParkingId(carId: String?, parkingId: String?) {
    this.carId = carId
    carParkingId = parkingId
}

/**
 * Moves the map to the parking.
 */
fun TakingCarActivity.setParkingCenter(latLng: LatLng) {
    mAMap.animateCamera(CameraUpdateFactory.newLatLng(latLng))
}

/**
 * Logs the straight-line distance from the car to the given parking (null: no parking chosen).
 */
fun TakingCarActivity.logDistance(parkingId: String?) {
    val car = carLatLng
    val parking = parkingLatLng
    // The distance is null when either position is missing. Example output: "parkingId=null
    // distance=null".
    val distance = if (car != null && parking != null) AMapUtils.calculateLineDistance(car, parking) else null
    logI("parkingId=$parkingId distance=$distance")
}

/**
 * Removes the return-parking markers drawn for the operating car.
 */
fun TakingCarActivity.clearOperatingMarkers() {
    // Each marker is removed from the map before the list is cleared, because clearing the list
    // alone would leave the markers drawn.
    parkingMarkers.forEach { it.remove() }
    parkingMarkers.clear()
}

/**
 * Closes the info windows of the return-parking markers before another one is shown.
 */
fun TakingCarActivity.resetParkingMarkers() {
    // Only the info windows close. The markers stay on the map and in the list.
    parkingMarkers.forEach { it.hideInfoWindow() }
}

/**
 * Clears the per-car flags before new car info is shown.
 */
fun TakingCarActivity.resetCarState() {
    isCarInstrumentOn = false
    // isTakeCarConfirmed and isContactOwnerRequired are filled again by the stage setters that
    // setCarInfo calls after this.
    isCameraLocked = false
    isTakeCarConfirmed = false
    isContactOwnerRequired = false
    isCleanDone = false
    carFarAway = false
}

/**
 * Clears the car's markers and the parking areas drawn for the previous car info.
 */
fun TakingCarActivity.resetCarList() {
    // Map objects are removed before their lists are cleared, because getParkingPolyBar and
    // getParkingCircleBar only replace the lists and never remove drawn areas.
    takingMarker?.remove()
    takingMarker = null
    operatingMarker?.remove()
    operatingMarker = null
    clearOperatingMarkers()
    parkingCircles.forEach { it.second.remove() }
    parkingCircles.clear()
    parkingPolygons.forEach { it.second.remove() }
    parkingPolygons.clear()
}

/**
 * Removes the operating car's marker drawn by addOperatingCarMarker.
 */
fun TakingCarActivity.clearCarMarker() {
    operatingMarker?.remove()
    operatingMarker = null
}
