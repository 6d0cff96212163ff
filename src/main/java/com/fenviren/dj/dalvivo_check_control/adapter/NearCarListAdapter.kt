/*
 * Fills each nearby-car row with the plate, car type and optional power text, sub-status, parking
 * name with a distance string, a nested task list and an award amount. Tasks go through
 * setCarWorkListView into an inner RecyclerView whose touches are tied to the row through
 * interceptOnTouch. A no-work label stands in when the task list is null or empty.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.formatPowerEnergy
import com.fenviren.dj.dalvivo_check_control.common.extra.interceptOnTouch
import com.fenviren.dj.dalvivo_check_control.common.extra.setAwardAmount
import com.fenviren.dj.dalvivo_check_control.common.extra.setCarWorkListView
import com.fenviren.dj.dalvivo_check_control.common.extra.styleSubStatus
import com.fenviren.dj.dalvivo_check_control.ui.main.near.model.NearCarListBean

class NearCarListAdapter(private val context: Context, carInfoList: MutableList<NearCarListBean.NearCarDetail>?) : BaseQuickAdapter<NearCarListBean.NearCarDetail, BaseViewHolder>(R.layout.adapter_item_near_car_list, carInfoList) {

    override fun convert(helper: BaseViewHolder, item: NearCarListBean.NearCarDetail) {
        val taskWorkListView = helper.getView<RecyclerView>(R.id.recycler_view_work)
        val carStatusTextView = helper.getView<TextView>(R.id.tv_car_sub_status)
        // The view is fetched as View and then cast to TextView.
        val workRewardTextView = helper.getView<View>(R.id.view_work_reward_desc) as TextView
        // This is null when powerName is null, so the power segment drops out of the car info.
        // Type "A" with power text "B" reads "A·B·", and without power text it reads "A·".
        val formatPowerInfo = item.powerName?.let {
            formatPowerEnergy(it, item.energy)
        }
        helper.setText(R.id.tv_plate_num, item.plateNum)
            .setText(R.id.tv_car_info, "${item.carTypeName}·${formatPowerInfo?.let { "$it·" } ?: ""}")
            .setText(R.id.tv_car_sub_status, item.substateName)
            .setText(R.id.tv_parking_info, "${item.parkingName}·${item.distanceShow}")
        styleSubStatus(carStatusTextView)
        // The list and the no-work label are both reset to GONE first because rows are recycled.
        // The branches below show at most one of them, and this adapter never sets the list to
        // VISIBLE itself.
        taskWorkListView.visibility = View.GONE
        val noWorkTxt = helper.getView<TextView>(R.id.tv_no_work)
        noWorkTxt.visibility = View.GONE

        // A null task list and an empty one both end with only the no-work label shown.
        if (item.taskSimpleInfoList == null) {
            noWorkTxt.visibility = View.VISIBLE
        } else {
            if (item.taskSimpleInfoList?.size != 0) {
                setCarWorkListView(context, taskWorkListView, item.taskSimpleInfoList, true)
                // Touch handling on the inner list is linked to the whole row view.
                taskWorkListView.interceptOnTouch(helper.itemView)
            } else {
                noWorkTxt.visibility = View.VISIBLE
            }
        }
        // Set on every bind, so a recycled row takes the current item's amount.
        workRewardTextView.setAwardAmount(item.awardAmount)
    }
}
