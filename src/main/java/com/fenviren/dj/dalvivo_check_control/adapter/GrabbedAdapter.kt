/*
 * Binds WorkInfoBean rows into one of two layouts chosen by each item's type: type 0 is the
 * ordinary task row and type 1 the grid transfer row. The constructor flag grabbed switches
 * ordinary rows between the already-grabbed look (plate number, transfer button) and the
 * open-order look (grab button, optional customer phone, unlock time). Views whose state depends
 * on the item are reset before being set, because holders are reused across rows. Button taps are
 * registered as child clicks, so the hosting screen handles them through the adapter's item-child
 * click listener.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.formatDistance
import com.fenviren.dj.dalvivo_check_control.common.extra.setRewardAmount
import com.fenviren.dj.dalvivo_check_control.common.extra.setScoreText
import com.fenviren.dj.dalvivo_check_control.common.extra.setWorkPoints
import com.fenviren.dj.dalvivo_check_control.common.util.DateUtils
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.model.WorkInfoBean
import com.fenviren.dj.dalvivo_check_control.widget.ParkingTypeTextView

/**
 * 抢单列表
 */
class GrabbedAdapter(private val context: Context, private val grabbed: Boolean, dataList: List<WorkInfoBean>?) :
        BaseMultiItemQuickAdapter<WorkInfoBean,BaseViewHolder>(dataList) {

    //添加不同的布局文件id (根据getItemType()返回的类型)
    init {
        // Each type value must be registered here before rows are created; the binding below
        // treats every type other than 0 as the grid layout.
        addItemType(0, R.layout.cartask_adapter_item_grabbed)
        addItemType(1, R.layout.cartask_adapter_item_grid_work)
    }

    override fun convert(helper: BaseViewHolder, item: WorkInfoBean) {
        // The reward label is looked up before the type switch, so both registered layouts must
        // contain view_work_reward_desc.
        val tvRewardDesc = helper.getView<TextView>(R.id.view_work_reward_desc)
        //奖励标签
        tvRewardDesc.setRewardAmount(item?.awardAmount)
        when (helper!!.getItemViewType()) {
            //普通任务
            0 -> {
                // Both buttons are registered even though only one is visible at a time; which one
                // shows is decided at the end of this branch.
                helper.addOnClickListener(R.id.btn_grab_order)
                        .addOnClickListener(R.id.btn_transfer)

                val viewLine = helper.getView<View>(R.id.view_line)
                val btnGrab = helper.getView<Button>(R.id.btn_grab_order) //抢单按钮
                val btnTransfer: Button = helper.getView<Button>(R.id.btn_transfer) //调单按钮
                val tvTime = helper.getView<TextView>(R.id.tv_time) //抢单按钮开始时间
                val tvParkingType = helper.getView<ParkingTypeTextView>(R.id.tv_parking_type)
                val tvCarInfo = helper.getView<TextView>(R.id.tv_car_info)
                val tvDispatch = helper.getView<TextView>(R.id.tv_dispatch) //调度类型
                val tvUserPhone = helper.getView<TextView>(R.id.tv_user_phone) //用户电话

                // The divider is made visible first and hidden only for the last position, so a
                // reused holder that once showed the last row does not keep its divider hidden;
                // with 5 items only position 4 hides it.
                viewLine.visibility = View.VISIBLE
                if (helper.adapterPosition == data.size - 1) {
                    // 最后一条数据将白线隐藏
                    viewLine.visibility = View.GONE
                }
                val factor = item.distance
                val distance =formatDistance(factor)
                //停车位标签
                tvParkingType.setTypeText(item.parkingKind.toString())

                helper.setText(R.id.tv_parking_name, "还车:" + item?.parkingName)
                        .setText(R.id.tv_distance, distance)

                        .setText(R.id.tv_user_phone, "客户**" + (item.esim ?: ""))

                // "1" and "2" give the two reservation labels. "5" gives the door-delivery label
                // and also overwrites the parking tag set just above. Any other value, null
                // included, falls back to the string resource.
                when (item.orderType) {
                    "1" -> helper.setText(R.id.tv_dispatch, "日租预约")
                    "2" -> helper.setText(R.id.tv_dispatch, "分时预约")
                    "5" ->{
                        helper.setText(R.id.tv_dispatch, "送车上门")
                        tvParkingType.setTypeText("送车上门")
                    }
                    else -> helper.setText(R.id.tv_dispatch, context.getString(R.string.activity_reserve_transfer))
                }
                // The phone line starts hidden on every bind; only the open-order path below may
                // show it again.
                tvUserPhone.visibility = View.GONE

                // If the formatted end time contains "-", it is shown as is with the
                // deliver-before suffix; otherwise the today prefix is added in front of the time.
                val arriveEndTime = DateUtils.formatTimeOrDate(item.arriveEndTime)
                if (grabbed) {
                    tvCarInfo.text = "${item.carTypeName}   ${item.plateNum ?: ""}"
                    //设置送达:
                    tvTime.text = if (arriveEndTime.contains("-")) {
                        DateUtils.formatTimeOrDate(item.arriveEndTime).toString() + "前送达"
                    } else {
                        "今日" + DateUtils.formatTimeOrDate(item.arriveEndTime).toString() + "前送达"
                    }
                    //调单按钮
                    btnTransfer.text = context.getString(R.string.go_shunting)
                    // Status 4 replaces the default transfer button text with the scheduling text;
                    // every other status keeps the default.
                    if (item.status == 4) {
                        btnTransfer.text = context.getString(R.string.scheduling)
                    }

                } else {
                    tvCarInfo.text = item.carTypeName
                    //设置送达:
                    val deadline: String = if (arriveEndTime.contains("-")) {
                        DateUtils.formatTimeOrDate(item.arriveEndTime).toString() + "前送达"
                    } else {
                        "今日" + DateUtils.formatTimeOrDate(item.arriveEndTime).toString() + "前送达"
                    }
                    tvTime.text =deadline

                    // Enabled is reset to true on every bind, so a holder reused from a locked row
                    // does not stay disabled.
                    btnGrab.isEnabled = true
                    if (!item.esim.isNullOrEmpty()) {
                        tvUserPhone.visibility = View.VISIBLE
                    }
                    // Status 1 marks an order not yet open for grabbing. The button is disabled,
                    // the phone is hidden again even when esim is set, and the unlock time is
                    // appended after the deadline.
                    when (item.status) {
                        1 -> {//暂不可抢单
                            tvUserPhone.visibility = View.GONE
                            btnGrab.isEnabled = false
                            //显示可抢单的时间
                            tvTime.text =  deadline + "  " + DateUtils.formatTimeOrDate(item.unlockTime)
                                    .toString() + "可抢单"
                        }
                        else -> {
                        }
                    }
                }
                //积分
                tvDispatch.setWorkPoints(item.workPoint+item.cleanWorkPoint,item.cleanWorkPoint)
                // Open orders show the grab button and grabbed ones the transfer button; both are
                // set on every bind so reuse cannot leave the wrong one showing.
                btnGrab.visibility = View.VISIBLE
                btnTransfer.visibility= View.GONE
                //已抢订单
                if (grabbed){
                    btnGrab.visibility = View.GONE
                    btnTransfer.visibility= View.VISIBLE
                }
            }
            //网点转运
            else -> {
                // With a null response nothing else in this branch is bound, so only the reward
                // label is updated for that row.
                val response = item.response
                if (response != null) {
                    helper.addOnClickListener(R.id.btn_grab_order)

                    val viewLine = helper.getView<View>(R.id.view_line)
                    val btnGrab = helper.getView<Button>(R.id.btn_grab_order) //抢单按钮
                    val tvTime = helper.getView<TextView>(R.id.tv_time) //抢单按钮开始时间
                    val tvRemainingCount = helper.getView<TextView>(R.id.tv_remaining_count)//抢单剩余次数
                    val tvDispatch = helper.getView<TextView>(R.id.tv_dispatch) //调度类型

                    viewLine.visibility = View.VISIBLE
                    if (helper.adapterPosition == data.size - 1) {
                        // 最后一条数据将白线隐藏
                        viewLine.visibility = View.GONE
                    }

                    val factor = response.personToGridDistance
                    val distance = formatDistance(factor)

                    helper.setText(R.id.tv_take_car_parking_name, "取车:" + response.fromChildGridName)
                            .setText(R.id.tv_return_car_parking_name, "还车:" + response.toChildGridName)
                            .setText(R.id.tv_distance, distance)
                            .setText(R.id.tv_dispatch, context.getString(R.string.work_grid_transfer))

                    // A missing end-time description shows as empty text; status 4 switches the
                    // button to the scheduling text, as on grabbed ordinary rows.
                    tvTime.text = response.gridTaskEndTimeDesc?:""
                    btnGrab.text = context.getString(R.string.go_shunting)
                    if (response.status == 4) {
                        btnGrab.text = context.getString(R.string.scheduling)
                    }
                    //积分
                    tvDispatch.setScoreText((response.score?:0).toString())
                    // The remaining count is always cleared here, while GridGrabAdapter fills the
                    // same view on the same layout.
                    tvRemainingCount.text = ""
                }
            }

        }
    }
}
