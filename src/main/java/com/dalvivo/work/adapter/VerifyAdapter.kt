/*
 * Binds car verification requests into rows, and mode decides which parts of each row appear. Each
 * bind toggles sections and registers call, agree and decline child clicks. It then fills the text
 * fields and colors the parking counter by occupancy. Finally it shows a task-type icon from a
 * URL, or a default drawable when there is none.
 */
package com.dalvivo.work.adapter

import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.newbase.adapter.GFBaseAdapter
import com.dalvivo.work.R
import com.dalvivo.work.ui.verify.bean.VerifyBean.VerifyDetail

class VerifyAdapter(data: MutableList<VerifyDetail>?) :
    GFBaseAdapter<VerifyDetail>(R.layout.adapter_item_car_offline, data) {

    /**
     * Only 0 and 1 are tested. 0 shows cl_button and 1 shows tv_auth_name, while any other value
     * hides both.
     */
    var mode: Int = 0

    override fun convertItem(helper: BaseViewHolder, item: VerifyDetail) {
        val ivWorkType = helper.getView<ImageView>(R.id.iv_work_type)
        helper.setGone(R.id.cl_button, mode == 0)
        helper.setGone(R.id.tv_auth_name, mode == 1)
        // The remark block shows only for a non-empty reportSupplement, and tv_traffic follows the
        // limit flag.
        helper.setGone(R.id.cl_remark,!item.reportSupplement.isNullOrEmpty())
        helper.setGone(R.id.tv_traffic, item.limit)
        helper.addOnClickListener(R.id.tv_call, R.id.tv_agree, R.id.tv_not_agree)
        // energy 1 selects the electricity label and any other value the fuel label. The
        // percentage uses battery in both cases.
        if (item.energy == 1) {
            helper.setText(R.id.tv_electric, "当前电量：")
        } else {
            helper.setText(R.id.tv_electric, "当前油量：")
        }
        helper.setText(R.id.tv_name, item.applyUser)
            .setText(R.id.tv_state_time, item.applyTime)
            .setText(R.id.tv_user_company, item.companyName)
            .setText(R.id.tv_exception, item.reportReason)
            .setText(R.id.tv_remark, item.reportSupplement)
            .setText(R.id.tv_plate_num, item.plateNum)
            .setText(R.id.tv_car_type, item.carTypeName)
            .setText(R.id.tv_electric_desc, "${item.battery}%")
            .setText(R.id.tv_state_desc, item.state)
            .setText(R.id.tv_car_reset, "【车位${item.usedParkingSpace}/${item.totalParkingCount}】")
            .setText(R.id.tv_parking_name, item.parkingName)
            .setText(R.id.tv_auth_name, item.auditDesc)
        // Used at or above total, for example 10 of 10, takes cFF430E, and anything lower takes
        // c079200. A total of 0 therefore counts as full.
        if (item.usedParkingSpace >= item.totalParkingCount) {
            helper.setTextColor(R.id.tv_car_reset, ContextCompat.getColor(mContext, R.color.cFF430E))
        } else {
            helper.setTextColor(R.id.tv_car_reset, ContextCompat.getColor(mContext, R.color.c079200))
        }
        // A null or empty taskTypeUrl falls back to the bundled transfer drawable instead of going
        // through ImageLoader.
        if (item.taskTypeUrl.isNullOrEmpty()) {
            ivWorkType.setImageResource(R.drawable.ic_transfer)
        }else{
            ImageLoader.loadRoundedImage(item.taskTypeUrl,ivWorkType)
        }
    }

    companion object {

    }
}
