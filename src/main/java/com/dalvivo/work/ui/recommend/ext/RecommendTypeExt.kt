/*
 * Sets a TextView's label and background from a recommend task type code, reading the label string
 * through the given context.
 */
package com.dalvivo.work.ui.recommend.ext

import android.content.Context
import android.widget.TextView
import com.dalvivo.work.R

/**
 * 绑定数据
 */
fun TextView.setRecommendType(context: Context, type: Int) {
    // Only 1, 2 and 3 change the view. Any other value leaves the previous text and background in
    // place, which matters when the view is reused for another item.
    when (type) {
        1 -> {//快速派单
            text = context.getString(R.string.work_recommend_task_fast)
            setBackgroundResource(R.drawable.shape_work_green_bg)
        }
        2 -> {//高价派单
            text = context.getString(R.string.work_recommend_task_high_money)
            setBackgroundResource(R.drawable.shape_work_orange_bg)
        }
        3 -> {//短途派单
            text = context.getString(R.string.work_recommend_task_short_distance)
            setBackgroundResource(R.drawable.shape_work_blue_bg)
        }
        else -> {
        }
    }
}
