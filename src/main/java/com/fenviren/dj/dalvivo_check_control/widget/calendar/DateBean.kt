package com.fenviren.dj.dalvivo_check_control.widget.calendar

/** CalendarItem under the name CalendarView uses. */
typealias DateBean = CalendarItem
