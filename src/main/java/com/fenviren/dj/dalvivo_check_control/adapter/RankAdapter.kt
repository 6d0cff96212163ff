/*
 * Renders the staff work ranking, with the rank, name, grid area and order count of one
 * RankBean.RankInfoBean per row. The rank comes from the row's layout position, not from a field
 * of the bean. The first three rows get medal images and bold text, and the row flagged me gets
 * bold text and a fixed background color. Each styled property is set in both branches because
 * rows are recycled.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.graphics.Typeface
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.main.rank.model.RankBean

/**
 * @Description: 服务人员工作榜单
 */
class RankAdapter (private val context: Context, dataList: List<RankBean.RankInfoBean>?) : BaseQuickAdapter<RankBean.RankInfoBean, BaseViewHolder>(R.layout.adapter_item_rank, dataList) {

    /**
     * bean is nullable, and a null bean leaves every view of the row as it was.
     */
    override fun convert(helper: BaseViewHolder, bean: RankBean.RankInfoBean?) {
        val ivRankTop = helper.getView<ImageView>(R.id.iv_rank_top)
        val tvRankNum = helper.getView<TextView>(R.id.tv_rank_num)
        val tvRankName = helper.getView<TextView>(R.id.tv_rank_name)
        val tvRankWorkNum = helper.getView<TextView>(R.id.tv_rank_work_num)
        val tvRankArea = helper.getView<TextView>(R.id.tv_rank_area)
        bean?.run {
            // The rank is layoutPosition + 1, so position 0 shows "1", and the list order decides
            // the ranks. The count is shown with a fixed unit suffix.
            helper.setText(R.id.tv_rank_num, (helper.layoutPosition + 1).toString())
                .setText(R.id.tv_rank_name, name)
                .setText(R.id.tv_rank_area, gridName)
                .setText(R.id.tv_rank_work_num, count.toString() + "单")
            when (helper.layoutPosition) {
                0 -> {
                    ivRankTop.setImageResource(R.mipmap.ic_rank_top_first)
                }
                1 -> {
                    ivRankTop.setImageResource(R.mipmap.ic_rank_top_second)
                }
                2 -> {
                    ivRankTop.setImageResource(R.mipmap.ic_rank_top_third)
                }
                else -> {
                    // Resource 0 clears a medal image left over from a recycled top-three row.
                    ivRankTop.setImageResource(0)
                }
            }
            if (helper.layoutPosition < 3 || me) {
                tvRankNum.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tvRankName.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tvRankWorkNum.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tvRankArea.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            } else {
                tvRankNum.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tvRankName.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tvRankWorkNum.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tvRankArea.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
            if (me) {
                helper.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.cd3ffe0))
            } else {
                helper.itemView.setBackgroundResource(R.drawable.sel_rank_item_bg)
                // Rows that are not me use the selector background and set isEnabled by parity:
                // positions 0, 2 and 4 are enabled, and 1, 3 and 5 are disabled.
                helper.itemView.isEnabled = helper.layoutPosition % 2 == 0
            }
        }

    }
}
