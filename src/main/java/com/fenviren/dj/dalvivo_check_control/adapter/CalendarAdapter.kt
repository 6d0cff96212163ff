/*
 * Renders a calendar as two kinds of rows, day cells and month headers, choosing the layout by the
 * item type registered in init. Day cells read their selection status from spanSize. That status
 * picks the background, text colour and an optional label: today is white, in-range days get a
 * light tint, and the remaining statuses get a solid colour with white text and a start, end or
 * same-day label. Month headers only show the item's groupTag.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.widget.calendar.CalendarItem

/**
 * 日历适配器
 *
 * @param dataList 数据
 */
class CalendarAdapter(private val context: Context, dataList: MutableList<CalendarItem>?) : BaseMultiItemQuickAdapter<CalendarItem, BaseViewHolder>(dataList) {
    /**
     * The month item type is bound to the month layout, which is used as a month header.
     */
    init {
        // 绑定布局
        addItemType(CalendarItem.getTypeDay(), R.layout.adapter_item_calendar_day)
        // An item is matched to a layout by comparing its type with these two values, so
        // CalendarItem must report one of them.
        addItemType(CalendarItem.getTypeMonth(), R.layout.adapter_item_calendar_month)
    }

    override fun convert(helper: BaseViewHolder, item: CalendarItem) {
        // 根据不同类型填充数据
        if (helper.itemViewType == CalendarItem.getTypeDay()) {
            val tvDay = helper.getView<TextView>(R.id.tv_day)

            helper.setText(R.id.tv_day, item.text)
            // The label is hidden first so that a recycled cell doesn't keep a label from an
            // earlier bind. Only the last branch shows it again.
            helper.setGone(R.id.tv_desc, false)

            // spanSize is read here as the cell's selection status, not as a span.
            val calendarStatus: Int = item.spanSize

            // Every branch sets both the background and the text colour, so a recycled cell never
            // keeps colours from its previous status.
            if (calendarStatus == CalendarItem.getStatusToday()) {
                helper.itemView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
                tvDay.setTextColor(ContextCompat.getColor(context, R.color.c131415))
            } else if (calendarStatus == CalendarItem.getStatusInRange()) {
                helper.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.c1A02D644))
                tvDay.setTextColor(ContextCompat.getColor(context, R.color.c131415))
            } else {// 开始日期、结束日期或同一天
                var text:String

                text = if (calendarStatus == CalendarItem.getStatusStart()) {
                    "开始"
                } else if (calendarStatus == CalendarItem.getStatusEnd()) {
                    "结束"
                } else {
                    "同一天"
                }

                helper.setText(R.id.tv_desc, text)
                helper.setGone(R.id.tv_desc, true)
                helper.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.c02D644))
                tvDay.setTextColor(ContextCompat.getColor(context, android.R.color.white))
            }
        } else {
            // Month headers only fill in the month text. None of the day styling applies to them.
            helper.setText(R.id.tv_current_month, item.groupTag)
        }
    }
}
