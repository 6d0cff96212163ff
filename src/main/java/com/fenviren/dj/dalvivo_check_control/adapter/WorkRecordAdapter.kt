/*
 * Binds one work-record row. It fills in the plate, car type, finish time and the pick-up and
 * return parking names. It then builds one TextView per child task in bean.list and puts each view
 * in the finish or unfinished container according to its taskStatus. A container and its label are
 * shown only when at least one child has the matching status. A CLEAN child can also reveal the
 * shared upload title, with an icon, colour and text looked up from its hasUploadVideo value.
 * Holders are recycled, so both containers are emptied and the upload title is hidden before any
 * new views are added.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.bean.WorkTypeEnum
import com.fenviren.dj.dalvivo_check_control.bean.WorkTypeIconEnum
import com.fenviren.dj.dalvivo_check_control.bean.WorkTypeUploadColorEnum
import com.fenviren.dj.dalvivo_check_control.bean.WorkTypeUploadEnum
import com.fenviren.dj.dalvivo_check_control.bean.WorkTypeUploadResEnum
import com.fenviren.dj.dalvivo_check_control.common.extra.dpToPx
import com.fenviren.dj.dalvivo_check_control.ui.main.workrecord.model.WorkRecordBean.RecordInfo

/**
 * 工作记录的适配器
 *
 */
class WorkRecordAdapter(
        private val context: Context,
        dataList: MutableList<RecordInfo>?
) : BaseQuickAdapter<RecordInfo, BaseViewHolder>(R.layout.cartask_adapter_item_work_record, dataList) {

    /**
     * Runs on every bind. The holder may still carry child views and upload-title state from a
     * different record, and the reset steps below clear them.
     */
    override fun convert(helper: BaseViewHolder, bean: RecordInfo) {


        val linear_work_finish = helper.getView<LinearLayout>(R.id.ll_work_finish)
        val linear_work_unfinished = helper.getView<LinearLayout>(R.id.ll_work_unfinish)
        val text_work_finish = helper.getView<TextView>(R.id.tv_work_finish)
        val text_work_unfinished = helper.getView<TextView>(R.id.tv_work_unfinish)
        val tvUplodVideo = helper.getView<TextView>(R.id.tv_upload_title)

        helper.setText(R.id.tv_plate_num, bean.plateNum)
                .setText(R.id.tv_car_type, bean.carTypeName)
                .setText(R.id.tv_work_time, bean.finishTime ?: "")
                .setText(R.id.tv_take_parking, "取车：${bean.fromParkingName ?: ""}")
                .setText(R.id.tv_return_parking, "还车：${bean.toParkingName ?: ""}")


        // A null list counts as 0, so the container and its label both go GONE. For example, child
        // statuses 07, 09, 07 give counts of 2 and 1, so both containers are shown.
        if (((bean.list?.count { it.taskStatus == "07" }) ?: 0) > 0) {
            linear_work_finish.visibility = View.VISIBLE
            text_work_finish.visibility = View.VISIBLE
        } else {
            linear_work_finish.visibility = View.GONE
            text_work_finish.visibility = View.GONE
        }
        if (((bean.list?.count { it.taskStatus == "09" }) ?: 0) > 0) {
            linear_work_unfinished.visibility = View.VISIBLE
            text_work_unfinished.visibility = View.VISIBLE

        } else {
            linear_work_unfinished.visibility = View.GONE
            text_work_unfinished.visibility = View.GONE
        }

        // A single LayoutParams object with a 10dp right margin is shared by every task view built
        // in this bind.
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.setMargins(0, 0, context.dpToPx(10), 0)

        // Without this clearing, a recycled row would keep the previous record's task views and
        // then receive duplicates.
        linear_work_finish.removeAllViews()
        linear_work_unfinished.removeAllViews()
        // Stays hidden unless a CLEAN child below has a complete icon, title and colour mapping;
        // if several do, the last one applied wins.
        tvUplodVideo.visibility = View.GONE


        bean.list?.forEach { info ->
            val workType = TextView(context)
            workType.layoutParams = params
            workType.setTextColor(ContextCompat.getColor(context, R.color.c494949))
            workType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            workType.gravity = Gravity.CENTER

            // When childTaskType is null these defaults stay in place, so the view gets empty text
            // and no icon.
            var typeValue: String? = null
            var resourceId = 0
            info.childTaskType?.let {

                if (it == WorkTypeEnum.CLEAN.typeKey) {
                    var markResId = WorkTypeUploadResEnum.getTypeValue(info.hasUploadVideo)//实例化 icon
                    var markTitle = WorkTypeUploadEnum.getTypeValue(info.hasUploadVideo)//实例化 描述
                    var markColorId = WorkTypeUploadColorEnum.getTypeValue(info.hasUploadVideo)//实例化 颜色

                    // A -1 id or an empty title means hasUploadVideo had no mapping, so the upload
                    // title is left hidden for this child.
                    if (markResId != -1 && markTitle.isNotEmpty() && markColorId != -1) {

                        tvUplodVideo.visibility = View.VISIBLE
                        //设置 icon
                        val drawableTop = ContextCompat.getDrawable(context, markResId)
                        tvUplodVideo.setTextColor(ContextCompat.getColor(context, markColorId))
                        tvUplodVideo.setCompoundDrawablesWithIntrinsicBounds(drawableTop, null, null, null)
                        tvUplodVideo.text = markTitle

                    }

                }
                // Runs for every non-null type, whether clean or not, giving the label text and an
                // icon id where 0 means no icon.
                typeValue = WorkTypeEnum.getTypeValue(it, info.composeTask, info.taskLevel)
                resourceId = WorkTypeIconEnum.getTypeResId(it)
            }

            workType.text = typeValue ?: ""


            if (resourceId != 0) {
                val drawableLeft = ContextCompat.getDrawable(context, resourceId)
                workType.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null)
                workType.setCompoundDrawablePadding(context.dpToPx(5))//设置图片和text之间的间距

            }

            // Children with any other status still get a view built, but it is never added, so
            // they do not appear.
            if (info.taskStatus == "07") {
                linear_work_finish.addView(workType)
            } else if (info.taskStatus == "09") {
                linear_work_unfinished.addView(workType)
            }

        }
    }
}
