/*
 * Fills the rescuing-car screen from a RescueInfo and keeps its map markers and rescue controls in
 * step. setRescueInfo clears the map, stores the task fields on the activity, fills the labels,
 * starts route planning and the delayed on-site check, places the rescue-car marker and then hands
 * off to handleRescuingParkingInfo and reloadData. Each marker field is released through its clear
 * function before it is replaced. startTakePhoto and getPathList share mRescuePhotoMap, which is
 * sent to the camera screen and later read back as the upload list.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.amap.api.maps.model.LatLng
import com.dalvivo.base.ext.setKeywordColor
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.bean.RescueStatusEnum
import com.fenviren.dj.dalvivo_check_control.bean.SerializableMap
import com.fenviren.dj.dalvivo_check_control.common.map.GeocodeManager
import com.fenviren.dj.dalvivo_check_control.common.extra.addRescuingParkingMarker
import com.fenviren.dj.dalvivo_check_control.common.extra.addRescueCarMarker
import com.fenviren.dj.dalvivo_check_control.common.extra.getResString
import com.fenviren.dj.dalvivo_check_control.common.extra.getViewText
import com.fenviren.dj.dalvivo_check_control.common.extra.setCarDeviceStatusColor
import com.fenviren.dj.dalvivo_check_control.common.extra.setRescuePoint
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.util.JsonUtils
import com.fenviren.dj.dalvivo_check_control.ui.main.camera.view.CameraActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model.CarInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.RescueInfo
import kotlinx.android.synthetic.main.activity_rescuing_car.*

fun RescuingCarActivity.handleRescuingParkingInfo(rescueInfo: RescueInfo) {
    // When there is no return parking id, the return-car view and the existing parking marker are
    // both left untouched.
    if (rescueInfo.returnParkingId == null) {
        return
    }

    handleHelpReturnCarView()
    // Clears first so the old marker's icon is recycled before the field is overwritten.
    clearRescuingParkingMarker()
    mAMap.addRescuingParkingMarker(this, rescueInfo).also {
        rescueMarker = it
    }
}

fun RescuingCarActivity.setRescueInfo(rescueInfo: RescueInfo) {
    // Wipes every overlay so a reload starts from an empty map before the markers are added again.
    mAMap.clear()
    guide_rescue.visibility = View.VISIBLE
    taskType = rescueInfo.taskType
    carInfo = JsonUtils.toJson(CarInfoBean(rescueInfo.carId, rescueInfo.plateNum, rescueInfo.parkingName))
    carId = rescueInfo.carId
    targetLatLng = LatLng(rescueInfo.lat, rescueInfo.lon)
    // Pairs the user's name with the sim value for the contact popup.
    tipPopupDialog = rescueInfo.userName to rescueInfo.userSim
    // A missing confirmation flag is treated as status 0.
    rescueStatus = rescueInfo.userConfirmed ?: 0
    // 逆地理编码
    GeocodeManager.reverseGeocode(this, rescueInfo.lat, rescueInfo.lon) {
        tv_parking_name.text = it
        rescueAddress = tv_parking_name.getViewText()
    }

    tv_title.text = "${rescueInfo.plateNum} ${getResString(R.string.rescuing_car)}"
    tv_parking_type.setTypeText(getResString(R.string.work_rescue))
    tv_parking_address.visibility = View.VISIBLE
    tv_parking_address.text = rescueInfo.parkingName
    tv_plate_num.text = rescueInfo.plateNum
    tv_car_type.text = rescueInfo.carTypeName
    tv_car_info.text = "${rescueInfo.onLineName}·${rescueInfo.stopReason}"
    tv_car_info.setCarDeviceStatusColor(rescueInfo.onLineName)
    tv_parking_time.text =
        "${rescueInfo.power}·续航${rescueInfo.remainMileage}·停车${rescueInfo.parkingTimeDesc}·电瓶${rescueInfo.voltageDesc}"
    tv_car_desc.text = rescueInfo.taskTypeDesc
    // A null score and a score of 0.0 both hide the points row.
    if (rescueInfo.score == null || rescueInfo.score == 0.0) {
        tv_rescue_point_info.visibility = View.GONE
    } else {
        tv_rescue_point_info.setText(R.string.work_rescue)
        tv_rescue_point_info.visibility = View.VISIBLE
        tv_rescue_point_info.setRescuePoint(rescueInfo.score.toString())
    }
    showRescueTypeView(rescueInfo.taskStatus, rescueInfo.resuceType)
    clearRescueCarMarker()
    targetLatLng?.let {
        planRouteTo(it)
        // Removing before posting leaves only one pending onSiteRunnable from this path, which
        // runs about 1000 ms later.
        RescuingCarActivity.handler.removeCallbacks(RescuingCarActivity.onSiteRunnable)
        RescuingCarActivity.handler.postDelayed(RescuingCarActivity.onSiteRunnable, 1000)

        rescueCarMarker = mAMap.addRescueCarMarker(
            this,
            it,
            rescueInfo.createTime,
            rescueInfo.taskStatus,
            rescueInfo.level ?: 1
        )
    }

    handleRescuingParkingInfo(rescueInfo)
    // 屏蔽地图标记点击
    mAMap.setOnMarkerClickListener { true }
    reloadData()
}

fun RescuingCarActivity.getPathList(): MutableList<String>? {
    // Returns null after a toast unless at least three photo values pass the filter. Otherwise it
    // returns every value as a string, in the map's iteration order.
    if (mRescuePhotoMap.values.filter {
            it.toString().endsWith(".jpg") || it != null
        }.size < 3) {
        showToast("请拍完三张照片")
        return null
    }
    return mRescuePhotoMap.values.map { it.toString() }.toMutableList()
}

fun RescuingCarActivity.handleHelpReturnCarView() {
    // Disabling and greying the control marks the car as already returned, so the action cannot be
    // repeated.
    ll_help_return_car.isEnabled = false
    ll_help_return_car.isClickable = false
    iv_help_return_car.visibility = View.GONE
    tv_help_return_car.setTextColor(ContextCompat.getColor(this, R.color.cB6B9BE))
    tv_help_return_car.text = "已还车"
}

fun RescuingCarActivity.showRescueTypeView(taskStatus: String, resuceType: String?) {
    // The type is kept on the button's tag so a click handler can read the current mode.
    btn_rescue.tag = resuceType
    // The first rescueTypes entry shows the on-site layout, the second the remote layout, and any
    // other value, including null, shows the choice between both ways.
    when (resuceType) {
        RescuingCarActivity.rescueTypes[0] -> {
            tv_rescue_car_remotely.setText(R.string.rescue_switch_on_site_tips)
            tv_rescue_car_remotely.visibility = View.VISIBLE
            group_rescue_way.visibility = View.GONE
            group_rescue_one_way.visibility = View.VISIBLE
            btn_rescue.setText(R.string.rescuing_car_end)
        }
        RescuingCarActivity.rescueTypes[1] -> {
            tv_rescue_car_remotely.setText(R.string.rescue_switch_remotely_tips)
            group_rescue_way.visibility = View.GONE
            group_rescue_one_way.visibility = View.VISIBLE

            tv_rescue_car_remotely.run {
                // While the task is ORDERING, the remote flow first asks for photos. In any other
                // status it offers to end the rescue and hides the tip.
                if (taskStatus == RescueStatusEnum.ORDERING.workStatus) {
                    btn_rescue.setText(R.string.rescuing_car_take_photo)
                    visibility = View.VISIBLE
                } else {
                    btn_rescue.setText(R.string.rescuing_car_end)
                    visibility = View.GONE
                }
            }
        }
        else -> {
            // Highlights the "联系用户" keyword inside the tip text in green.
            tv_rescue_car_remotely.setKeywordColor(
                getString(R.string.rescue_switch_way_tips),
                "联系用户", R.color.c14DB4D
            )
            tv_rescue_car_remotely.visibility = View.VISIBLE
            group_rescue_way.visibility = View.VISIBLE
            group_rescue_one_way.visibility = View.GONE
        }
    }
}

fun RescuingCarActivity.clearRescueCarMarker() {
    rescueCarMarker?.run {
        hideInfoWindow()
        // The icon bitmap is recycled before the marker is removed, and the field itself keeps the
        // stale marker.
        options.icon?.recycle()
        remove()
    }
}

fun RescuingCarActivity.startTakePhoto(photoIndex: Int) {
    val photoMap = SerializableMap()
    photoMap.map = mRescuePhotoMap
    val bundle = Bundle()
    // CameraActivity receives the current photo map, the slot to fill and the "rescue" source
    // inside the "photoInfo" bundle.
    bundle.putSerializable("photoMap", photoMap)
    bundle.putInt("photoIndex", photoIndex)
    bundle.putString("photoSource", "rescue")
    val intent = Intent(this, CameraActivity::class.java)
    intent.putExtra("photoInfo", bundle)
    // Request code 18 identifies this result when the activity handles the camera screen's reply.
    startActivityForResult(intent, 18)
}

fun RescuingCarActivity.clearRescuingParkingMarker() {
    // Same release steps as clearRescueCarMarker, applied to the parking marker.
    rescueMarker?.run {
        hideInfoWindow()
        options.icon?.recycle()
        remove()
    }
}
