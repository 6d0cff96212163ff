/*
 * Binds GridWorkBean rows for grid transfer grab orders: pick-up and return grid names, distance
 * to the grid, end-time text, score, remaining count and reward label. It uses the same layout as
 * the type-1 rows of GrabbedAdapter, but fills the remaining count and enables or disables the
 * grab button. Only the grab button is registered as a child click.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.formatDistance
import com.fenviren.dj.dalvivo_check_control.common.extra.setRewardAmount
import com.fenviren.dj.dalvivo_check_control.common.extra.setScoreText
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.model.GridWorkBean

/**
 *  网点转运抢单页面
 */
class GridGrabAdapter(private val context: Context, dataList: List<GridWorkBean>?)
    :BaseQuickAdapter<GridWorkBean, BaseViewHolder>(R.layout.cartask_adapter_item_grid_work, dataList){

    override fun convert(helper: BaseViewHolder, item: GridWorkBean) {
        helper.addOnClickListener(R.id.btn_grab_order)

        val viewLine = helper.getView<View>(R.id.view_line)
        val btnGrab = helper.getView<Button>(R.id.btn_grab_order) //抢单按钮
        val tvTime = helper.getView<TextView>(R.id.tv_time) //抢单按钮开始时间
        val tvRemainingCount = helper.getView<TextView>(R.id.tv_remaining_count)//抢单剩余次数
        val tvDispatch = helper.getView<TextView>(R.id.tv_dispatch) //调度类型

        //奖励标签
        val tvRewardDesc = helper.getView<TextView>(R.id.view_work_reward_desc)


        // The divider is shown first and hidden only on the last position, so reused holders do
        // not keep a stale hidden divider.
        viewLine.visibility = View.VISIBLE
        if (helper.adapterPosition == data.size - 1) {
            // 最后一条数据将白线隐藏
            viewLine.visibility = View.GONE
        }

        val factor = item.personToGridDistance
        val distance = formatDistance(factor)

        helper.setText(R.id.tv_take_car_parking_name, "取车:" + item.fromChildGridName)
                .setText(R.id.tv_return_car_parking_name, "还车:" + item.toChildGridName)
                .setText(R.id.tv_distance, distance)
                .setText(R.id.tv_dispatch, context.getString(R.string.work_grid_transfer))

        tvTime.text = item.gridTaskEndTimeDesc?:""

        // Reset to enabled on every bind, then disabled only for status 1, so a reused holder
        // never carries over a locked state.
        btnGrab.isEnabled = true
        if (item.status == 1){ //不可抢单
            btnGrab.isEnabled = false
        }
        //积分
        tvDispatch.setScoreText((item.score?:0).toString())

        // A null or zero gridTaskNum shows nothing; e.g. 3 shows "剩余3个".
        tvRemainingCount.text = if (item.gridTaskNum == null || item.gridTaskNum == 0 ) "" else "剩余${item.gridTaskNum}个"

        //奖励标签
        tvRewardDesc.setRewardAmount(item.awardAmount)

    }
}
