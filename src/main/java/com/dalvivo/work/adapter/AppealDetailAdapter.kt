/*
 * Renders an appeal's timeline, one row per AppealDetailBean stage. convertItem picks the row's
 * title and status icon from the bean's state. It then rebuilds the row's ll_content with inflated
 * status-description views: either one fixed submitted or finished message, or one view per
 * processing record. The first and last rows get extra decorations. The first row flips
 * view_virtual_top. The last row flips the connector views and is the only row whose image grid is
 * filled with the appeal's photos through AppealDetailPhotoAdapter.
 */
package com.dalvivo.work.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.base.util.DateUtils
import com.dalvivo.common.base.adapter.BaseAdapter
import com.dalvivo.work.R
import com.dalvivo.work.ui.appeal.model.AppealDetailBean
import com.dalvivo.work.ui.appeal.model.AppealProcessBean

/**
 * context is kept because the helper methods inflate views with it and build the photo grid's
 * adapter and layout manager from it.
 */
class AppealDetailAdapter(private val context: Context, dataList: MutableList<AppealDetailBean>?) :
    BaseAdapter<AppealDetailBean>(R.layout.adapter_item_appeal_detail, dataList) {

    override fun convertItem(helper: BaseViewHolder, data: AppealDetailBean) {
        val llContent = helper.getView<LinearLayout>(R.id.ll_content)
        val recyclerViewImg = helper.getView<RecyclerView>(R.id.recycler_view_img)
        val ivTag = helper.getView<ImageView>(R.id.iv_tag)

        // The first row toggles view_virtual_top with the opposite flag from every other row. A
        // list of one item also matches the last-row check below, so that single row gets both
        // sets of changes.
        if (helper.layoutPosition == 0) {
            helper.setGone(R.id.view_virtual_top, false)
        } else {
            helper.setGone(R.id.view_virtual_top, true)
        }
        // Only the final row passes true for the image grid and fills it. With five stages,
        // position 4 gets the photos and positions 0 to 3 get false, so the grid appears once per
        // list.
        if (helper.layoutPosition == getData().size - 1) {
            helper.setGone(R.id.view_virtual, false)
            helper.setGone(R.id.view_blank, false)
            helper.setGone(R.id.recycler_view_img, true)
            showImageList(recyclerViewImg, context, data)
        } else {
            helper.setGone(R.id.view_virtual, true)
            helper.setGone(R.id.view_blank, true)
            helper.setGone(R.id.recycler_view_img, false)
        }
        // Rows are recycled, so views added by an earlier bind must be dropped first or their
        // descriptions would pile up under the title.
        llContent.removeAllViews()
        // State 1 and any state other than 2 show one fixed message, while state 2 shows the
        // processing records instead.
        when (data.state) {
            1 -> {
                ivTag.setImageResource(R.drawable.shape_gray_circle_bg)
                helper.setText(R.id.tv_title, "提交申请")
                addStatusDescView(llContent, context, data)
            }
            2 -> {
                ivTag.setImageResource(R.drawable.shape_gray_circle_bg)
                helper.setText(R.id.tv_title, "处理中")
                // A null record list adds nothing, leaving the content area empty under the title.
                data.appealProcess.appealProcessList?.forEach {
                    addProcessInfoView(llContent, context, it)
                }
            }
            else -> {
                ivTag.setImageResource(R.drawable.ic_appeal_finished)
                helper.setText(R.id.tv_title, "已完成")
                addStatusDescView(llContent, context, data)
            }
        }
    }

    /**
     * Inflates the same description layout as addStatusDescView and fills it with one processing
     * record's content and formatted process time.
     */
    private fun addProcessInfoView(layout: LinearLayout, context: Context,info:AppealProcessBean.AppealProcessInfo) {
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val view = View.inflate(context, R.layout.view_appeal_detail_status_desc, null)
        view.layoutParams = params
        layout.addView(view)
        val tvDesc = view.findViewById<TextView>(R.id.tv_desc)
        val tvTime = view.findViewById<TextView>(R.id.tv_time)
        tvDesc.text = info.content
        tvTime.text = DateUtils.formatFullDateTime(info.processTime)
    }

    private fun addStatusDescView(layout: LinearLayout, context: Context,bean:AppealDetailBean) {
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val view = View.inflate(context, R.layout.view_appeal_detail_status_desc, null)
        view.layoutParams = params
        layout.addView(view)
        val tvDesc = view.findViewById<TextView>(R.id.tv_desc)
        val tvTime = view.findViewById<TextView>(R.id.tv_time)
        // This is only reached for state 1 or for states outside 1 and 2, so the else branch
        // covers every finished case.
        if (bean.state == 1) {
            tvDesc.text = "平台已收到您的问题，将尽快处理！"
            // A missing timestamp falls back to the current time, so the line then shows when the
            // row was bound.
            tvTime.text = DateUtils.formatFullDateTime(bean.appealProcess.appealTime ?: System.currentTimeMillis())
        } else {
            tvDesc.text = "您的申请已完成，如有问题可再次发起申诉"
            tvTime.text = DateUtils.formatFullDateTime(bean.appealProcess.worksheetEndTime ?: System.currentTimeMillis())
        }
    }

    /**
     * A new photo adapter is created on every bind of the last row and laid out as a two-column
     * grid.
     */
    private fun showImageList(view: RecyclerView, context: Context, bean: AppealDetailBean) {
        val appealDetailPhotoAdapter = AppealDetailPhotoAdapter(context,bean.appealProcess.imgs?.toMutableList())
        view.layoutManager = GridLayoutManager(context, 2)
        view.adapter = appealDetailPhotoAdapter
    }

}
