/*
 * Renders work records in one of two forms, chosen by workModel. Records in either car-task mode
 * from CarTaskContextUtils show a company tag and take their status and time from freeWorkStatus.
 * Every other record shows its task icon, a person or company tag, an optional rescue status and
 * charge badge, and takes its status from workStatus, where a pending-fee flag can override it.
 * getImageViewIds reports iv_work_type, paired with null, to the BaseImageAdapter base.
 */
package com.dalvivo.center.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.base.bean.ChargeStatusEnum
import com.dalvivo.base.bean.WorkStatusEnum
import com.dalvivo.base.ext.dp2px
import com.dalvivo.base.ext.getTrimmedText
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.base.util.DateUtils
import com.dalvivo.center.R
import com.dalvivo.center.ui.record.model.WorkRecordBean
import com.dalvivo.common.base.adapter.BaseImageAdapter
import com.fenviren.dj.dalvivo.CarTaskContextUtils

class WorkRecordAdapter(private val context: Context, dataList: List<WorkRecordBean.WorkRecordInfo>?) : BaseImageAdapter<WorkRecordBean.WorkRecordInfo>(R.layout.adapter_item_work_record, dataList?.toMutableList()) {

    /**
     * The time, icon, status and tag views are fetched up front because both branches reuse them.
     */
    override fun convertItem(helper: BaseViewHolder, data: WorkRecordBean.WorkRecordInfo) {
        val tvTime = helper.getView<TextView>(R.id.tv_time)
        val ivWorkType = helper.getView<ImageView>(R.id.iv_work_type)
        val tvStatus = helper.getView<TextView>(R.id.tv_status)
        val ivTypeTag = helper.getView<ImageView>(R.id.iv_type_tag)

        // data is a non-null type here, so the safe calls only compare workModel. A record
        // matching either car-task mode id takes this branch, and any other value takes the else
        // branch.
        if (data?.workModel == CarTaskContextUtils.WorkModeEnum.FREE_WORK_CAR_TASK.workModeId
                || data?.workModel ==  CarTaskContextUtils.WorkModeEnum.CAR_TASK.workModeId
        ) {
            // The car info joins plate number and car type with a middle dot, e.g. A1 and Sedan
            // give A1 · Sedan. The return-parking group shows only when toParkingName is non-null.
            // This branch hides the task icon, charge badge and rescue status and shows the
            // car-task label.
            helper.setText(R.id.tv_car_info, data.plateNum + " · " + data.carTypeName)
                    .setText(R.id.tv_take_car_parking, data.fromParkingName)
                    .setText(R.id.tv_return_car_parking, data.toParkingName)
                    .setGone(R.id.group_return_car, data.toParkingName != null)
                    .setImageResource(R.id.iv_type_tag, R.drawable.img_company_tag)
                    .setGone(R.id.iv_work_type, false)
                    .setGone(R.id.tv_cartask_work_type, true)
                    .setGone(R.id.tv_charge_status, false)
                    .setGone(R.id.tv_rescue_status, false)
            // Codes 2, 3 and 4 mean in progress, completed and cancelled, and each shows its own
            // time field. Any other value sets neither the status nor the time.
            when (data.freeWorkStatus) {
                2 -> {
                    tvStatus.setText("进行中")
                    tvStatus.setTextColor(ContextCompat.getColor(context, R.color.cA1216C))
                    tvTime.setText(data.pickTime)
                }
                3 -> {
                    tvStatus.setText("已完成")
                    tvStatus.setTextColor(ContextCompat.getColor(context, R.color.c778690))
                    tvTime.setText(data.finishTime)
                }
                4 -> {
                    tvStatus.setText("已取消")
                    tvStatus.setTextColor(ContextCompat.getColor(context, R.color.c778690))
                    tvTime.setText(data.reserveTime)
                }
            }
        } else {
            // This branch shows iv_work_type and loads taskIcon into it. Rescue status shows only
            // when insuranceStatusDesc has text, and the charge badge only when chargeStatus is
            // non-null.
            ImageLoader.loadRoundedImage(data.taskIcon, ivWorkType)
            helper.setText(R.id.tv_car_info, data.plateNum + " · " + data.carTypeName)
                    .setText(R.id.tv_take_car_parking, data.fromParkingName)
                    .setText(R.id.tv_return_car_parking, data.toParkingName)
                    .setText(R.id.tv_rescue_status, data.insuranceStatusDesc)
                    .setGone(R.id.tv_rescue_status, !data.insuranceStatusDesc.isNullOrEmpty())
                    .setGone(R.id.group_return_car, data.toParkingName != null)
                    .setGone(R.id.iv_work_type, true)
                    .setGone(R.id.tv_cartask_work_type, false)
                    .setGone(R.id.tv_charge_status, data.chargeStatus != null)

            // Only the PERSON operator type gets the person tag, and every other value gets the
            // company tag.
            if (data.operatorType == WorkStatusEnum.PERSON.statusId) {
                ivTypeTag.setImageResource(R.drawable.img_person_tag)
            } else {
                ivTypeTag.setImageResource(R.drawable.img_company_tag)
            }

            data.chargeStatus?.let {
                // The result is used as a Triple of string, drawable and color resource ids, in
                // that order.
                val chargeStatusData = ChargeStatusEnum.getChargeStatusData(it)
                val textId = chargeStatusData.first
                val drawableId = chargeStatusData.second
                val colorId = chargeStatusData.third

                // inside apply, context is the TextView's own context
                helper.getView<TextView>(R.id.tv_charge_status).apply {
                    setText(textId)
                    setTextColor(ContextCompat.getColor(context, colorId))
                    setCompoundDrawablesWithIntrinsicBounds(
                            ContextCompat.getDrawable(context, drawableId), null, null, null)
                    // Sets a 7 dp gap, converted to pixels, between the left drawable and the
                    // text.
                    compoundDrawablePadding = context.dp2px(7)
                }
            }

            // Codes 10 and 20 both read as in progress, but 10 shows destineTime and 20 shows
            // workTime. Codes 30 and 40 are both pending payment with partPayTime. Any unlisted
            // code, e.g. 60, falls to cancelled with cancelTime.
            when (data.workStatus) {
                10 -> {
                    tvStatus.setText("进行中")
                    tvStatus.setTextColor(ContextCompat.getColor(context, R.color.cA1216C))
                    tvTime.setText(DateUtils.formatMonthDayTime(data.destineTime))
                }
                20 -> {
                    tvStatus.setText("进行中")
                    tvStatus.setTextColor(ContextCompat.getColor(context, R.color.cA1216C))
                    tvTime.setText(DateUtils.formatMonthDayTime(data.workTime))

                }
                30 -> {
                    tvStatus.setText("待支付")
                    tvStatus.setTextColor(ContextCompat.getColor(context, R.color.cA1216C))
                    tvTime.setText(DateUtils.formatMonthDayTime(data.partPayTime))

                }
                40 -> {
                    tvStatus.setText("待支付")
                    tvStatus.setTextColor(ContextCompat.getColor(context, R.color.cA1216C))
                    tvTime.setText(DateUtils.formatMonthDayTime(data.partPayTime))
                }
                // Status 50 first writes completed, then changes it to not completed when
                // finishTaskVo is missing or unfinished. The timeout marker is added only when
                // timeout is exactly true, so a null timeout adds nothing.
                50 -> {
                    tvTime.setText(DateUtils.formatMonthDayTime(data.payTime))
                    tvStatus.setText("已完成")
                    tvStatus.setTextColor(ContextCompat.getColor(context, R.color.c778690))
                    val finishTaskVo = data.finishTaskVo
                    if (finishTaskVo == null || !finishTaskVo.finish) {
                        tvStatus.setText("未完成")
                        tvStatus.setTextColor(ContextCompat.getColor(context, R.color.cA1216C))
                        if (data.timeout == true) {
                            tvStatus.setText(tvStatus.getTrimmedText() + " (超时)")
                        }
                    }

                }
                // Code 80 is not completed, and its time comes from cancelTime.
                80 -> {
                    tvStatus.setText("未完成")
                    tvStatus.setTextColor(ContextCompat.getColor(context, R.color.cA1216C))
                    tvTime.setText(DateUtils.formatMonthDayTime(data.cancelTime))

                }
                else -> {
                    tvStatus.setText("已取消")
                    tvStatus.setTextColor(ContextCompat.getColor(context, R.color.c778690))
                    tvTime.setText(DateUtils.formatMonthDayTime(data.cancelTime))

                }
            }

            // This runs after the status switch, so pending fees replace whatever status text was
            // chosen, while the time already set stays.
            if (data.hasPeccancy) {
                tvStatus.setText("有待缴费用")
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.cA1216C))
            }
        }
    }

    /**
     * One entry, iv_work_type paired with null, is handed to the base class.
     */
    override fun getImageViewIds(holder: BaseViewHolder): MutableList<Pair<Int, Int?>> {
        return mutableListOf(R.id.iv_work_type to null)
    }

}
