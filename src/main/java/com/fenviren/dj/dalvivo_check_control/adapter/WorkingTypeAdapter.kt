/*
 * Binds one in-progress task row for a car: its description, a finished or unfinished status, the
 * task-type icon and name, and an optional action button whose text depends on childTaskType.
 * Clicks on the action button and on the description are routed to the adapter, and the taskNo or
 * parkingId stored in their tags is what a click handler reads. Each bind first resets the
 * underline, tag, enabled state, colours and visibility, and the type branches then override them.
 * For this reason the reset steps must stay before the branches. Assign-transfer rows turn the
 * description into an underlined link.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.bean.WorkTypeEnum
import com.fenviren.dj.dalvivo_check_control.bean.WorkTypeIconEnum
import com.fenviren.dj.dalvivo_check_control.bean.WorkTypeStatusEnum
import com.fenviren.dj.dalvivo_check_control.common.extra.dpToPx
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.TakingCarBean

class WorkingTypeAdapter(
        private val context: Context,
        dataList: MutableList<TakingCarBean.CarWorkList>?
) : BaseQuickAdapter<TakingCarBean.CarWorkList, BaseViewHolder>(R.layout.adapter_item_working_type, dataList) {

    override fun convert(helper: BaseViewHolder, bean: TakingCarBean.CarWorkList) {

        // Clicks on these two views go to the adapter's child-click listener, which tells them
        // apart by view id.
        helper.addOnClickListener(R.id.tv_take_photo)
                .addOnClickListener(R.id.tv_work_type_desc)

        val tvWorkType = helper.getView<TextView>(R.id.tv_work_type)
        val tvWorkTypeDesc = helper.getView<TextView>(R.id.tv_work_type_desc)
        val tvWorkTypeStatus = helper.getView<TextView>(R.id.tv_work_type_status)
        val tvTakePhoto = helper.getView<TextView>(R.id.tv_take_photo)

        // This clears the underline set when the view last showed an ASSIGN_TRANSFER row, and
        // keeps the other paint flags.
        tvWorkTypeDesc.paint.flags = tvWorkTypeDesc.paint.flags and Paint.UNDERLINE_TEXT_FLAG.inv()//清除下划线
        tvWorkTypeDesc.text = bean.taskFinishDesc
        // Cleared here so that only an assign-transfer row with at most one parking carries a
        // parkingId in this tag.
        tvWorkTypeDesc.tag = ""

        // Colour resource ids are chosen from the finish flag and applied after the if/else; the
        // assign-transfer branch later reuses workDisEnable for its link colour.
        var workDisEnable = 0
        var workStatusEnable = 0
        // 如果完成了,就显示“已完成”
        if (null != bean.taskFinishFlag && WorkTypeStatusEnum.FINISH.typeKey == bean.taskFinishFlag) {
            // Only an exact match with the FINISH key counts as finished; a null flag takes the
            // unfinished path.
            workDisEnable = R.color.c9DAFBD
            tvWorkType.isEnabled = false
            tvWorkTypeDesc.isEnabled = false
            workStatusEnable = R.color.c9DAFBD
            tvWorkTypeStatus.isEnabled = true
            tvWorkTypeStatus.setText(R.string.work_status_finished)

        } else {
            // 否则显示“未完成”
            workDisEnable = R.color.c494949
            tvWorkTypeDesc.isEnabled = true
            tvWorkType.isEnabled = true
            workStatusEnable = R.color.cff8a34
            tvWorkTypeStatus.isEnabled = false
            tvWorkTypeStatus.setText(R.string.work_status_unfinished)
        }
        tvWorkTypeDesc.setTextColor(ContextCompat.getColor(context, workDisEnable))
        tvWorkTypeStatus.setTextColor(ContextCompat.getColor(context, workStatusEnable))

        // By default the status text is visible and the button hidden; each type branch below
        // swaps the two when it shows the button.
        tvTakePhoto.visibility = View.GONE
        tvWorkTypeStatus.visibility = View.VISIBLE

        val resourceId = WorkTypeIconEnum.getTypeResId(bean.childTaskType)

        if (resourceId != 0) {
            val drawableLeft = ContextCompat.getDrawable(context, resourceId)
            tvWorkType.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null)
            tvWorkType.setCompoundDrawablePadding(context.dpToPx(10))//设置图片和text之间的间距
        } else {
            tvWorkType.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }

        // For special orders this text is replaced by childTaskTypeName further down.
        var typeValue: String? = WorkTypeEnum.getTypeValue(bean.childTaskType, bean.composeTask, bean.taskLevel)
        tvWorkType.text = typeValue


        // 按任务类型设置操作按钮
        if (bean.childTaskType == WorkTypeEnum.CLEAN.typeKey || bean.childTaskType == WorkTypeEnum.DISINFECTION.typeKey) {
            // Clean and disinfection rows show the photo button only while unfinished; a finished
            // row keeps its status text.
            if (null == bean.taskFinishFlag || WorkTypeStatusEnum.FINISH.typeKey != bean.taskFinishFlag) {
                tvTakePhoto.text = context.getString(R.string.take_photo)
                tvTakePhoto.tag = bean.taskNo ?: ""
                tvTakePhoto.visibility = View.VISIBLE
                tvWorkTypeStatus.visibility = View.GONE
            }

            if (bean.childTaskType == WorkTypeEnum.CLEAN.typeKey) {
                // Also runs for finished clean rows, but there the button stays GONE from the
                // default above, so this text is not seen.
                tvTakePhoto.text = context.getString(R.string.car_status_clean)
            }

        } else if (bean.childTaskType == WorkTypeEnum.CHECK.typeKey || bean.childTaskType == WorkTypeEnum.CHECK_ABNORMAL_REMOVE.typeKey || bean.childTaskType == WorkTypeEnum.CHECK_CANCEL_TIMES.typeKey) {

            // 巡检类任务显示巡检按钮
            tvTakePhoto.text = context.getString(R.string.check)
            // Check-type rows show the button whatever the finish flag is.
            tvTakePhoto.visibility = View.VISIBLE
            tvWorkTypeStatus.visibility = View.GONE
        } else if (bean.childTaskType == WorkTypeEnum.MACHINE_CHECK.typeKey || bean.childTaskType == WorkTypeEnum.MACHINE_FIX.typeKey) {
            // 机器检查或维修任务
            tvTakePhoto.text = context.getString(R.string.machine_check)
            // Machine check and fix rows also show the button regardless of the flag, tagged with
            // taskNo, or with an empty string when taskNo is null.
            tvTakePhoto.tag = bean.taskNo ?: ""
            tvTakePhoto.visibility = View.VISIBLE
            tvWorkTypeStatus.visibility = View.GONE

        } else if (bean.childTaskType == WorkTypeEnum.ACTIVITY_RESERVE_TRANSFER.typeKey) {
            // 活动车辆转移显示拍照按钮
            tvTakePhoto.text = context.getString(R.string.take_photo)
            tvTakePhoto.tag = bean.taskNo ?: ""
            tvTakePhoto.visibility = View.VISIBLE
            tvWorkTypeStatus.visibility = View.GONE

        } else if (bean.childTaskType == WorkTypeEnum.SPECIAL_ORDER.typeKey) {
            // 如果是专属工单,并且未完成,显示 立即补充
            if (null == bean.taskFinishFlag || WorkTypeStatusEnum.FINISH.typeKey != bean.taskFinishFlag) {
                tvTakePhoto.text = context.getString(R.string.fill_in)
                tvTakePhoto.tag = bean.taskNo ?: ""
                tvTakePhoto.visibility = View.VISIBLE
                tvWorkTypeStatus.visibility = View.GONE
            }

            val workTypeView = tvWorkType
            // Special orders use the name sent with the row instead of the enum label set earlier.
            workTypeView.text =bean.childTaskTypeName
        } else if (bean.childTaskType == WorkTypeEnum.INVENTORY_ORDER.typeKey) {
            // 盘点任务并且未完成
            if (null == bean.taskFinishFlag || WorkTypeStatusEnum.FINISH.typeKey != bean.taskFinishFlag) {
                tvTakePhoto.text = context.getString(R.string.inventory)
                tvTakePhoto.tag = bean.taskNo ?: ""
                tvTakePhoto.visibility = View.VISIBLE
                tvWorkTypeStatus.visibility = View.GONE
            }
        } else if (bean.childTaskType == WorkTypeEnum.ASSIGN_TRANSFER.typeKey) {
            // 指派转移：网点描述显示为可点击的下划线样式
            if (null == bean.taskFinishFlag || WorkTypeStatusEnum.FINISH.typeKey != bean.taskFinishFlag) {
                // 转移
                if (bean.listParkings != null && bean.listParkings!!.size > 1) {
                    // With more than one parking, the description becomes a prompt and the tag
                    // stays empty. With one parking or none, the tag carries parkingId for the
                    // click handler.
                    tvWorkTypeDesc.text = "点击查看可调度到的网点"
                } else {
                    tvWorkTypeDesc.tag = bean.parkingId
                }
                workDisEnable = R.color.c3da7f6
                tvWorkTypeDesc.setTextColor(ContextCompat.getColor(context, workDisEnable))
                val paint = tvWorkTypeDesc.paint
                paint.color = ContextCompat.getColor(context, workDisEnable)
                // This assignment replaces all paint flags with just the underline, which is why
                // anti-aliasing is set again on the next line. The clearing step near the top of
                // the next bind removes only the underline.
                paint.flags = Paint.UNDERLINE_TEXT_FLAG
                paint.isAntiAlias = true//抗锯齿

            } else if (bean.listParkings != null && bean.listParkings!!.size > 1) {
                // A finished assign-transfer row still gets the link style when it has more than
                // one parking; otherwise it keeps the finished colours and a disabled description.
                tvWorkTypeDesc.isEnabled = true
                tvWorkTypeDesc.text = "点击查看可调度到的网点"
                workDisEnable = R.color.c3da7f6
                tvWorkTypeDesc.setTextColor(ContextCompat.getColor(context, workDisEnable))
                val paint = tvWorkTypeDesc.paint
                paint.color = ContextCompat.getColor(context, workDisEnable)
                paint.flags = Paint.UNDERLINE_TEXT_FLAG
                paint.isAntiAlias = true//抗锯齿

            }
        }

    }

}
