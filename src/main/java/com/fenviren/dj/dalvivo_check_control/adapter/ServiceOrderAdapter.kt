/*
 * Binds each ServiceInfo into one service-order row with plate, car type, score, pickup distance
 * and parking, start time and a status badge. The shared workStatus flag switches every row
 * between grab mode (0) and working mode. Rows already on screen change only when they are bound
 * again. Taps on btn_done go to the adapter's child-click listener.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.base.bean.ParkingType
import com.fenviren.dj.dalvivo_check_control.common.extra.formatDistance
import com.dalvivo.base.ext.roundToTwoDecimals
import com.dalvivo.base.util.DateUtils
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.styleUnit
import com.fenviren.dj.dalvivo_check_control.ui.main.serviceorder.model.ServiceInfo

class ServiceOrderAdapter(dataList: List<ServiceInfo>?) :
    BaseQuickAdapter<ServiceInfo, BaseViewHolder>(
        R.layout.cartask_adapter_item_service_order,
        dataList
    ) {
    /**
     * Zero shows the grab_decs button text and hides the status badge. Any other value shows the
     * fixed working text and reveals the badge.
     */
    var workStatus: Int = 0

    companion object{
    }

    override fun convert(helper: BaseViewHolder, item: ServiceInfo) {
        val btnDone = helper.getView<Button>(R.id.btn_done)
        // This is registered on each bind, so the click carries this row's position.
        helper.addOnClickListener(R.id.btn_done)
        if (workStatus == 0) {
            btnDone.setText(R.string.grab_decs);
        } else {
            btnDone.setText("工作中");
        }
        val ivWorkType = helper.getView<ImageView>(R.id.iv_work_type)
        val tvWorkStatus = helper.getView<TextView>(R.id.tv_work_status)
        val tvUnit = helper.getView<TextView>(R.id.tv_unit)

        tvUnit.styleUnit()

        val car = item.car

        ivWorkType.setImageResource(R.drawable.ic_clear)

        var carTypeName = car.carTypeName;
        // A name longer than 10 characters is cut to 10, trailing spaces are trimmed and an
        // ellipsis is added, so "ABCDEFGHIJKL" becomes "ABCDEFGHIJ…". A null name stays null.
        if (carTypeName != null && carTypeName.length > 10) {
            carTypeName = carTypeName.subSequence(0, 10).toString().trimEnd() + "…";
        }

        val startTimeStr: String = DateUtils.instance.formatStartLabel(item.serviceStartTime)
        // setGone(id, true) shows a view and false hides it, so the money group appears only when
        // taskScore is not null.
        helper.setText(R.id.tv_plate_number, car.plateNum)
            .setText(R.id.tv_car_type, carTypeName)
            .setText(R.id.tv_money, item.taskScore?.roundToTwoDecimals())
            .setText(
                R.id.tv_take_car_distance,
                item.takeParkingDistance.toDouble().formatDistance()
            )
            .setText(R.id.tv_take_parking_mode, ParkingType.getTypeDesc(item.takeParking.parkingFormDesc))
            .setText(R.id.tv_take_car_parking, item.takeParking.parkingName)
            .setText(R.id.tv_time, startTimeStr)
            .setText(R.id.tv_work_status, item.taskStatusStr)
            .setGone(R.id.group_money, item.taskScore != null)
            .setGone(R.id.tv_work_status, workStatus != 0)

        // Only status "01" gets the c14DB4D colour and status background. Any other value, null
        // included, gets the car-type style. Both branches set colour and background because rows
        // are recycled.
        if (item.taskStatus == "01") {
            tvWorkStatus.setTextColor(ContextCompat.getColor(tvWorkStatus.context, R.color.c14DB4D))
            tvWorkStatus.setBackgroundResource(R.drawable.shape_service_order_status_bg)
        } else {
            tvWorkStatus.setTextColor(ContextCompat.getColor(tvWorkStatus.context, R.color.c778690))
            tvWorkStatus.setBackgroundResource(R.drawable.shape_car_type_bg)
        }
    }

    /**
     * 空数据提示
     */
    fun showEmptyView(context: Context, emptyDesc: String) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_empty, null)
        val tvTips = view.findViewById<TextView>(R.id.tv_empty_tips)
        tvTips.text = emptyDesc
        emptyView = view
    }

}
