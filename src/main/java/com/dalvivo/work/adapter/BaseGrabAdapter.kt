/*
 * Binds grab-order work items into list rows and picks one of two row layouts by view type. The
 * base adapter calls convertItem, which only forwards to the open bindWorkInfo, so subclasses can
 * replace or extend the binding. bindWorkInfo first sets up the views that differ per layout and
 * then fills the fields both layouts share. Last, it sets visibility from the icon, energy, price
 * and traffic-limit data. Taps on the done button go to the adapter's child-click listener.
 */
package com.dalvivo.work.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.base.bean.ParkingType
import com.dalvivo.base.bean.WorkStatusEnum
import com.dalvivo.base.ext.formatDistance
import com.dalvivo.base.ext.roundToTwoDecimals
import com.dalvivo.base.ext.setCarEnergyDesc
import com.dalvivo.base.ext.setKeywordColor
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.common.base.adapter.BaseMultiItemAdapter
import com.dalvivo.newcommon.util.setVisible
import com.dalvivo.work.R
import com.dalvivo.work.ui.main.model.WorkBean

/**
 * 工单抢单Adapter
 */
open class BaseGrabAdapter(dataList: MutableList<WorkBean.WorkInfoList>?) :
    BaseMultiItemAdapter<WorkBean.WorkInfoList>(dataList) {

    init {
        // View type 0 uses the plain grabbed layout and type 1 uses the oil-station layout; no
        // layout is registered here for any other type.
        addItemType(0, R.layout.adapter_item_grabbed)
        addItemType(1, R.layout.adapter_item_grabbed_oil)
    }

    override fun convertItem(helper: BaseViewHolder, item: WorkBean.WorkInfoList) {
        bindWorkInfo(helper, item)
    }

    open fun bindWorkInfo(helper: BaseViewHolder, item: WorkBean.WorkInfoList) {
        helper.addOnClickListener(R.id.btn_done)
        val groupMoney = helper.getView<Group>(R.id.group_money)
        val ivWorkType = helper.getView<ImageView>(R.id.iv_work_type)
        val carEnergyTv = helper.getView<TextView>(R.id.tv_car_energy)
        //活动奖励描述
        val activityRewardDesc = helper.getView<TextView>(R.id.tv_activity_reward_desc)
        when (helper.itemViewType) {
            0 -> {
                // Rows whose childTaskType is "111" get the "送到" label, and both parking-mode
                // labels and the energy text are hidden. Other rows show the energy text and the
                // return group only when toParkingName is set.
                if (item.childTaskType == "111") {
                    helper.setText(R.id.tv_return_car, "送到")
                    helper.setGone(R.id.tv_take_parking_mode, false)
                    helper.setGone(R.id.tv_return_parking_mode, false)
                    carEnergyTv.setVisible(false)
                } else {
                    carEnergyTv.setVisible(item.toParkingName != null)
                    helper.setText(R.id.tv_return_car, "还车")
                    helper.setGone(R.id.group_return, item.toParkingName != null)
                }
            }
            else -> {
                // Only type-1 rows have the oil-station views; a null viaDistance is shown as a
                // distance of 0.0.
                helper.setText(R.id.tv_oil_station_distance, formatDistance(item.viaDistance ?: 0.0)).setText(R.id.tv_oil_station_name, item.viaPointName)
            }
        }

        // In this library setGone shows the view when the flag is true, so the reward line appears
        // only when activityDesc is present.
        helper.setGone(R.id.view_activity_reward_desc, item.activityDesc != null)
        if (item.activityDesc != null) {
            //设置活动奖励描述
            activityRewardDesc.setKeywordColor(item.activityDesc, item.activityValue ?: "", R.color.cFF2222)
        }

        helper.setText(R.id.tv_plate_number, item.plateNum)
            .setText(R.id.tv_car_type, item.carTypeName)
            .setText(R.id.tv_money, ((item.amount?.toDouble() ?: 0.0) / 100).roundToTwoDecimals())
            .setText(R.id.tv_take_car_distance, formatDistance(item.distance))
            .setText(R.id.tv_take_parking_mode, ParkingType.getTypeDesc(item.fromParkingForm))
            .setText(R.id.tv_take_car_parking, item.parkingName)
            .setText(R.id.tv_return_car_distance, formatDistance(item.toDistance ?: 0.0))
            .setText(R.id.tv_return_parking_mode, ParkingType.getTypeDesc(item.toParkingForm ?: ""))
            .setText(R.id.tv_return_car_parking, item.toParkingName)
            .setText(R.id.tv_time, item.finishTimeDesc).setText(R.id.tv_parking_fee, item.extraText)
        if (item.extraIcon.isNullOrEmpty()) {
            ivWorkType.setImageResource(R.drawable.ic_transfer)
        } else {
            ImageLoader.loadRoundedImage(item.extraIcon, ivWorkType)
        }

        // Once energyType is non-empty it must hold an integer, because toInt throws on any other
        // text.
        if (item.energyType.isNotEmpty()) {
            carEnergyTv.setCarEnergyDesc(item.power,item.energyType.toInt())
        }
        // A null showPrice counts as not true. The money group shows only when showPrice is true
        // and pickCharacter is not the company status id.
        groupMoney.visibility =
            if ((item.pickCharacter == WorkStatusEnum.COMPANY.statusId || item.showPrice != true)) View.GONE else View.VISIBLE
        helper.setGone(R.id.tv_parking_fee, item.extraText != null)
        helper.setGone(R.id.tv_limit_line, item.limitTrafficCar == true)

    }

    override fun getImageViewIds(holder: BaseViewHolder): MutableList<Pair<Int, Int?>> =
        mutableListOf(
            R.id.iv_work_type to null
        )
}
