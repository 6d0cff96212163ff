/*
 * Formats epoch-millisecond timestamps, elapsed times and month strings into fixed display
 * patterns, and compares dates with the device clock. Every formatter is built inside its own call
 * with Locale.CHINA and the default time zone, so no formatter state is kept between calls. The
 * relative helpers read System.currentTimeMillis() each time they run. formatTimeOrDate passes a
 * timestamp through formatDateTime and the string overload of isSameDayAsNow before it picks a
 * pattern.
 */
package com.fenviren.dj.dalvivo_check_control.common.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {

    // Both forms the callers use for the object itself.
    val instance: DateUtils get() = this

    /**
     * The instance property already compiles to a JVM method named getInstance, so this function
     * gets another JVM name to avoid a signature clash; Kotlin callers still write getInstance().
     */
    @JvmName("obtainInstance")
    fun getInstance() = this

    /**
     * 格式化剩余时间（毫秒转分钟）
     */
    fun formatRemainingMinutes(reservationExpireTime: Long?): String {
        // A null expiry counts as zero, which makes the difference negative and the result empty.
        // Division truncates, so 119,999 ms left gives 1, and anything under a full minute gives
        // the empty string.
        val remainingTime = (reservationExpireTime ?: 0L) - System.currentTimeMillis()
        val remainingMinutes = remainingTime / (60 * 1000)
        return if (remainingMinutes > 0) "${remainingMinutes}分钟" else ""
    }

    /**
     * 格式化过去的时间（毫秒转分钟）
     */
    fun formatMinutesAgo(reservationStartTime: Long?): String {
        // There is no clamping: a start in the future gives zero or a negative count, and a null
        // start counts minutes since the epoch.
        val pastTime = System.currentTimeMillis() - (reservationStartTime ?: 0L)
        val pastMinutes = pastTime / (60 * 1000)
        return "${pastMinutes}分钟前"
    }

    /**
     * 格式化时间戳为日期时间字符串
     * @param timestamp 毫秒时间戳
     * @return 格式化后的日期时间字符串 (yyyy-MM-dd HH:mm:ss)
     */
    fun formatDateTime(timestamp: Long): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        return sdf.format(Date(timestamp))
    }

    fun formatElapsedHms(startTs: Long): String {
        // Hours do not wrap at 24, and each smaller part is what remains after the larger ones.
        // For example, 3,725,000 ms gives hour 1, minute 62 - 60 = 2 and second 3725 - 3600 - 120
        // = 5, shown as 01:02:05.
        val diff = System.currentTimeMillis() - startTs
        val hour = diff / (60 * 60 * 1000)
        val minute = diff / (60 * 1000) - hour * 60
        val second = diff / 1000 - hour * 60 * 60 - minute * 60
        return padHms(hour, minute, second).toString()
    }

    fun formatTimeOrDate(timestamp: Long): String {
        // The string carries seconds, but it is reparsed with a minute-level pattern.
        // parse(String) stops once the pattern is matched, so the trailing seconds are ignored and
        // only the day counts.
        val formatTime = formatDateTime(timestamp)
        val isSameDate = isSameDayAsNow(formatTime)

        // Today shows only the clock time. Any other day, including the same date in another year,
        // shows month and day without the year.
        return if (isSameDate) {
            val sdf = SimpleDateFormat("HH:mm", Locale.CHINA)
            sdf.format(Date(timestamp))
        } else {
            val sdf = SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
            sdf.format(Date(timestamp))
        }
    }

    /**
     * 拼接 时:分:秒
     */
    private fun padHms(hour: Long, minute: Long, second: Long): StringBuffer {
        // Each part under 10 gets a leading zero, so each part is at least two digits wide; an
        // hour of 100 or more is written in full.
        val allBuf = StringBuffer()
        allBuf.setLength(0)
        if (hour < 10) {
            allBuf.append("0" + hour)
        } else {
            allBuf.append(hour)
        }
        allBuf.append(":")
        if (minute < 10) {
            allBuf.append("0" + minute)
        } else {
            allBuf.append(minute)
        }
        allBuf.append(":")
        if (second < 10) {
            allBuf.append("0" + second)
        } else {
            allBuf.append(second)
        }
        return allBuf
    }

    fun formatCurrentDateTime(): String {
        val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA)
        return sdf.format(Date())
    }

    fun formatChineseDateTime(timestamp: Long): String {
        val sdf = SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA)
        return sdf.format(Date(timestamp))
    }

    /**
     * 格式化时间戳为月日时间 (MM-dd HH:mm)
     */
    fun formatMonthDayTime(timestamp: Long): String {
        val sdf = SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
        return sdf.format(Date(timestamp))
    }

    /**
     * Produces the yyyy.MM text that getMonthRange parses, e.g. 2024.02.
     */
    fun formatCurrentMonth(): String {
        val sdf = SimpleDateFormat("yyyy.MM", Locale.CHINA)
        return sdf.format(Date(System.currentTimeMillis()))
    }

    // 获取月份的第一天和最后一天
    fun getMonthRange(startDate: String): Pair<String, String> {
        val startDateFormat = SimpleDateFormat("yyyy.MM", Locale.CHINA)
        val endDateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)
        val calendar = Calendar.getInstance()
        // Text that does not match yyyy.MM makes parse throw a ParseException, which is not caught
        // here. For 2024.02, getActualMaximum returns 29, which gives (2024.02.01, 2024.02.29).
        calendar.time = startDateFormat.parse(startDate)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        val firstDay = endDateFormat.format(calendar.time)
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
        val lastDay = endDateFormat.format(calendar.time)
        return Pair(firstDay, lastDay)
    }

    /**
     * 判断传入时间（格式：yyyy-MM-dd HH:mm）是否与当前时间在同一年、同一天
     * @param day 时间字符串，格式为 "yyyy-MM-dd HH:mm"
     * @return 如果是同一年同一天返回 true，否则返回 false
     */
    @Throws(ParseException::class)
    fun isSameDayAsNow(day: String): Boolean {
        val currentCalendar = Calendar.getInstance().apply { time = Date(System.currentTimeMillis()) }
        val inputCalendar = Calendar.getInstance()
        // Year and day-of-year are compared in the default time zone. Text after the minutes is
        // ignored, while unparseable text throws a ParseException to the caller.
        val inputDate = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(day)
        inputCalendar.time = inputDate

        return inputCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR) &&
                inputCalendar.get(Calendar.DAY_OF_YEAR) - currentCalendar.get(Calendar.DAY_OF_YEAR) == 0
    }

    /**
     * 判断 Date 类型是否与当前时间为同一天，年份也优先判断
     * @param date Date 对象
     * @return 如果同一天返回 true，否则返回 false
     */
    fun isSameDayAsNow(date: Date?): Boolean {
        if (date == null) return false

        val currentCalendar = Calendar.getInstance().apply { time = Date(System.currentTimeMillis()) }
        val inputCalendar = Calendar.getInstance().apply { time = date }

        return inputCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR) &&
                inputCalendar.get(Calendar.DAY_OF_YEAR) - currentCalendar.get(Calendar.DAY_OF_YEAR) == 0
    }

    // 获取一周前再加一天的日期
    fun formatMonthAgoDate(): String {
        val sdf = SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        // Adding -1 to WEEK_OF_MONTH moves back seven days, and adding 1 to DAY_OF_WEEK moves
        // forward one day. The result is six days before today, e.g. the 9th when today is the
        // 15th.
        calendar.add(Calendar.WEEK_OF_MONTH, -1)
        // 调整日期到下一天
        calendar.add(Calendar.DAY_OF_WEEK, 1)
        return sdf.format(calendar.time)
    }

    fun formatDotDate(timestamp: Long): String {
        val sdf = SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)
        return sdf.format(Date(timestamp))
    }

    // 便捷方法
    fun formatWithPattern(pattern: String, timestamp: Long): String {
        // An invalid caller-supplied pattern makes the SimpleDateFormat constructor throw an
        // IllegalArgumentException.
        return SimpleDateFormat(pattern, Locale.CHINA).format(Date(timestamp))
    }

    /** 获取当前年份 */
    fun getCurrentYear(): Int {
        val calendar = Calendar.getInstance()
        return calendar.get(Calendar.YEAR)
    }

    /**
     * 将秒数格式化为 MM:SS 格式（不足一小时的部分），例如：
     * - 350秒 -> 05:50
     * - 60秒 -> 01:00
     */
    fun formatSecondsDuration(seconds: Int): String {
        // The remainder by 3600 drops whole hours, so 3,950 seconds becomes 350 and prints as
        // 05:50.
        val minutes = (seconds % 3600) / 60  // 分钟部分
        val secs = seconds % 60           // 秒部分

        // 处理分钟数可能超过两位数的情况
        return if (minutes > 99) {
            String.format("%03d", minutes) + ":" + String.format("%02d", secs)
        } else {
            // 正常情况，分钟数保持两位
            String.format("%02d", minutes) + ":" + String.format("%02d", secs)
        }
    }

    /**
     * 判断第一个时间是否晚于第二个时间
     */
    fun isAfter(timestamp1: Long, timestamp2: Long): Boolean {
        // The comparison is strict, so equal timestamps give false.
        return Date(timestamp1).after(Date(timestamp2))
    }
}
