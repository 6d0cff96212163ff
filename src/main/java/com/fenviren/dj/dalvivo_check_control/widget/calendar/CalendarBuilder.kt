/*
 * Builds the flat item list for a scrolling month-grid calendar that covers the current month and
 * the eleven before it. buildCalendarItems walks the months in order. For each month it adds a
 * header item, then blank items so day 1 lands in its weekday column of a seven-column week
 * starting on Sunday, then one item per day, then blanks to complete the last week. Every blank
 * and day item carries its month's groupTag. buildCalendarData returns the same list typed as
 * non-null.
 */
package com.fenviren.dj.dalvivo_check_control.widget.calendar

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CalendarBuilder {

    companion object {
        /**
         * filterNotNull only changes the element type, since buildCalendarItems never adds null.
         */
        fun buildCalendarData(): List<CalendarItem> = buildCalendarItems().filterNotNull()

        /**
         * If any step throws, such as parse failing, the stack trace is printed and the items
         * built so far are returned, so the list can end mid-month or be empty.
         */
        fun buildCalendarItems(): List<CalendarItem?> {
            val calendarItems: MutableList<CalendarItem?> = ArrayList()
            try {
                val beginDate = Calendar.getInstance()
                val simpleDateToDay = SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)
                val simpleDateToName = SimpleDateFormat("yyyy年MM月", Locale.CHINA)
                beginDate.time = Date()
                beginDate.add(Calendar.YEAR, -1) //过去一年
                beginDate.add(Calendar.MONTH, 1) //本月不计算在内
                // This is the start point: today's day-of-month eleven months back; a day such as
                // 31 clamps to a shorter month's last day.
                val beginDateTemp = beginDate.time
                beginDate.time = beginDate.time
                // Adding 11 months returns to the current month, so the range ends in this month.
                beginDate.add(Calendar.MONTH, 11) //往后11个月
                val endDateStr: String = simpleDateToDay.format(Date(beginDate.timeInMillis))
                // Formatting and then parsing by day drops the time of day, leaving midnight.
                val endDate: Date = simpleDateToDay.parse(endDateStr)
                val beginDateStr: String = simpleDateToDay.format(beginDateTemp)
                beginDate.time = simpleDateToDay.parse(beginDateStr)
                // From here beginDate is the first of the start month at midnight; the loop runs
                // once per month while it is not after endDate, which gives 12 months.
                beginDate.set(Calendar.DAY_OF_MONTH, 1)
                val finishDate: Calendar = Calendar.getInstance()
                while (beginDate.timeInMillis <= endDate.time) {
                    // Month header item with a tag in "yyyy年MM月" form; the month's days and
                    // blanks reuse it as their groupTag.
                    val groupItem = CalendarItem()
                    groupItem.date = beginDate.time
                    groupItem.groupTag = simpleDateToName.format(groupItem.date)
                    groupItem.itemType = CalendarItem.Companion.getTypeMonth()
                    calendarItems.add(groupItem)
                    finishDate.time = beginDate.time
                    finishDate.set(Calendar.DAY_OF_MONTH, 1)
                    finishDate.add(Calendar.MONTH, 1)
                    // The first of the month, plus one month, minus one day, gives the last day,
                    // e.g. 30 for a 30-day month; it keeps beginDate's midnight, so the <= and ==
                    // checks below match exactly.
                    finishDate.add(Calendar.DAY_OF_MONTH, -1)
                    val finishDateItem = finishDate.time
                    finishDate.set(Calendar.DAY_OF_MONTH, 1)
                    while (finishDate.timeInMillis <= finishDateItem.time) {
                        val day = finishDate.get(Calendar.DAY_OF_MONTH)

                        //月份第一天时，行前补充空位
                        if (day == 1) {
                            // Leading blanks equal the days since Sunday: Monday gets 1, up to
                            // Saturday with 6; Sunday has no branch, so it gets none. A month
                            // starting on Wednesday gets 3.
                            when (finishDate.get(Calendar.DAY_OF_WEEK)) {
                                Calendar.MONDAY -> addBlankItems(
                                    calendarItems,
                                    1,
                                    groupItem.groupTag
                                )
                                Calendar.TUESDAY -> addBlankItems(
                                    calendarItems,
                                    2,
                                    groupItem.groupTag
                                )
                                Calendar.WEDNESDAY -> addBlankItems(
                                    calendarItems,
                                    3,
                                    groupItem.groupTag
                                )
                                Calendar.THURSDAY -> addBlankItems(
                                    calendarItems,
                                    4,
                                    groupItem.groupTag
                                )
                                Calendar.FRIDAY -> addBlankItems(
                                    calendarItems,
                                    5,
                                    groupItem.groupTag
                                )
                                Calendar.SATURDAY -> addBlankItems(
                                    calendarItems,
                                    6,
                                    groupItem.groupTag
                                )
                            }
                        }

                        //Day
                        val daysItem = CalendarItem()
                        // Days keep the default itemType, as do blanks, which differ only by
                        // having no date or text.
                        daysItem.date = finishDate.time
                        daysItem.text = finishDate.get(Calendar.DAY_OF_MONTH).toString()
                        daysItem.groupTag = groupItem.groupTag
                        calendarItems.add(daysItem)

                        //当天为月份之末时，后面补充空位
                        if (finishDate.timeInMillis == finishDateItem.time) {
                            // Trailing blanks run to Saturday: Sunday gets 6, down to Friday with
                            // 1, and Saturday gets none. A 30-day month starting on Wednesday ends
                            // on Thursday, so it has 3 + 30 + 2 = 35 items, five full rows.
                            when (finishDate.get(Calendar.DAY_OF_WEEK)) {
                                Calendar.SUNDAY -> addBlankItems(
                                    calendarItems,
                                    6,
                                    groupItem.groupTag
                                )
                                Calendar.MONDAY -> addBlankItems(
                                    calendarItems,
                                    5,
                                    groupItem.groupTag
                                )
                                Calendar.TUESDAY -> addBlankItems(
                                    calendarItems,
                                    4,
                                    groupItem.groupTag
                                )
                                Calendar.WEDNESDAY -> addBlankItems(
                                    calendarItems,
                                    3,
                                    groupItem.groupTag
                                )
                                Calendar.THURSDAY -> addBlankItems(
                                    calendarItems,
                                    2,
                                    groupItem.groupTag
                                )
                                Calendar.FRIDAY -> addBlankItems(
                                    calendarItems,
                                    1,
                                    groupItem.groupTag
                                )
                            }
                        }
                        finishDate.add(Calendar.DAY_OF_MONTH, 1)
                    }
                    // beginDate stays on day 1, so adding a month never clamps.
                    beginDate.add(Calendar.MONTH, 1)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return calendarItems;
        }

        /**
         * Appends count items that have only groupTag set; a count of 0 or less adds nothing.
         */
        private fun addBlankItems(
            calendarItems: MutableList<CalendarItem?>,
            count: Int,
            groupTag: String?
        ) {
            for (i in 0 until count) {
                val emptyItem = CalendarItem()
                emptyItem.groupTag = groupTag
                calendarItems.add(emptyItem)
            }
        }
    }
}
