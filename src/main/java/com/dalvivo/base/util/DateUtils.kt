/*
 * Converts between epoch milliseconds, second or minute counts and display strings, the date ones
 * through SimpleDateFormat or Calendar under Locale.CHINA in the device's default time zone. The
 * label formatters render a time with formatFullDateTime and pass that string to isToday or
 * isTomorrow, which parse it back and compare calendar days with the current moment. Because of
 * this, the pattern they choose depends on when the call is made. Each method creates its own
 * formatter and calendar, so calls share no state.
 */
package com.dalvivo.base.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {
    /** The object itself, for callers that reach it as X.instance. */
    val instance: DateUtils
        get() = this

    /**
     * Splits the time since startTime into whole hours, minutes and seconds by integer division;
     * e.g. a difference of 3,725,000 ms gives 1, 2 and 5, returned as "01:02:05". Hours are not
     * capped, so 100 or more hours print with three or more digits.
     */
    fun formatElapsed(startTime: Long): String {
        val currentTime = System.currentTimeMillis()
        val timeDiff = currentTime - startTime

        val hours = timeDiff / 3600000
        val minutes = (timeDiff - hours * 3600000) / 60000
        val seconds = (timeDiff - hours * 3600000 - minutes * 60000) / 1000

        return formatHms(hours, minutes, seconds).toString()
    }

    /**
     * Zero-pads each part below 10 to two digits and joins the parts with colons; values of 10 or
     * more are appended as they are.
     */
    private fun formatHms(h: Long, m: Long, s: Long): StringBuffer {
        val time = StringBuffer()
        time.setLength(0)

        if (h < 10L) {
            time.append("0" + h)
        } else {
            time.append(h)
        }
        time.append(":")

        if (m < 10L) {
            time.append("0" + m)
        } else {
            time.append(m)
        }
        time.append(":")

        if (s < 10L) {
            time.append("0" + s)
        } else {
            time.append(s)
        }

        return time
    }

    /**
     * Turns a second count into "HH:mm:ss"; e.g. 3725 gives second 5 and minute 62, which is split
     * into hour 1 and minute 2, so "01:02:05". Below 3600 the hour is 00.
     */
    fun formatDuration(seconds: Int): String {
        val second = seconds % 60
        var minute = seconds / 60
        val hour: Int
        if (minute >= 60) {
            hour = minute / 60
            minute %= 60
        } else {
            hour = 0
        }

        val sec = if (second < 10) "0$second" else second.toString()
        val min = if (minute < 10) "0$minute" else minute.toString()
        val hour0 = if (hour < 10) "0$hour" else hour.toString()

        return "$hour0:$min:$sec"
    }

    /**
     * expl: the day format is like yyyy-MM-dd HH:mm:ss
     */
    fun isToday(day: String): Boolean {
        val pre = Calendar.getInstance()
        val predate = Date(System.currentTimeMillis())
        pre.time = predate

        val cal = Calendar.getInstance()
        // Parsing reads only the leading "yyyy-MM-dd HH:mm" part, so a formatFullDateTime string
        // is accepted and its seconds are ignored; text that doesn't match throws ParseException
        // to the caller.
        val date = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(day)
        cal.time = date

        // Same year and same day-of-year means the same calendar day; a different year always
        // yields false.
        return if (cal[Calendar.YEAR] == pre[Calendar.YEAR]) {
            val diffDay = cal[Calendar.DAY_OF_YEAR] - pre[Calendar.DAY_OF_YEAR]

            diffDay == 0

        } else false
    }

    /**
     * expl: the day format is like yyyy-MM-dd HH:mm:ss
     */
    fun isTomorrow(day: String): Boolean {
        val pre = Calendar.getInstance()
        val predate = Date(System.currentTimeMillis())
        pre.time = predate
        // Moving the reference to tomorrow lets the same year and day-of-year check used by
        // isToday test for the next day.
        pre.add(Calendar.DAY_OF_YEAR, 1)

        val cal = Calendar.getInstance()
        val date = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(day)
        cal.time = date

        // True only when the date falls on the day after today, including across a year end.
        return if (cal[Calendar.YEAR] == pre[Calendar.YEAR]) {
            val diffDay = cal[Calendar.DAY_OF_YEAR] - pre[Calendar.DAY_OF_YEAR]

            diffDay == 0

        } else false
    }

    /**
     *  format minutes into time like 01 : 16
     */
    fun formatHourMinute(minutes: Int): String {
        // Renders a minute count as hours and minutes separated by " : " with spaces, each part
        // zero-padded; e.g. 75 gives "01 : 15", 45 gives "00 : 45", and 0 keeps the "00 : 00"
        // defaults.
        var hour: Int
        var minute: Int
        var dayMinute = minutes % 60
        var hour0 = "00"
        var min = "00"

        // Hours are not wrapped at 24, so 1500 minutes gives "25 : 00".
        if (minutes != 0) {
            if (minutes >= 60) {
                hour = minutes / 60
                minute = minutes % 60
            } else {
                minute = dayMinute
                hour = 0
            }


            if (minute < 10) {
                min = "0$minute"
            }
            else{
                min = minute.toString()
            }

            if (hour < 10) {
                hour0 = "0$hour"
            }
            else{
                hour0 = hour.toString()
            }
        }

        return "$hour0 : $min"
    }

    /**
     *  get the current year
     */
    fun getCurrentYear(): Int {
        val instance = Calendar.getInstance()
        return instance.get(Calendar.YEAR)
    }

    fun listUpcomingDates(): MutableList<String> {
        val list = mutableListOf<String>()

        val calendar = Calendar.getInstance()
        // Produces seven dates. Index 0 adds nothing, giving today, and every later index adds
        // exactly one day to the same calendar, so the list runs from today through six days
        // ahead.
        for (i in 0..6){
            var day = i
            if (day > 0){
                day = 1
            }

            // A DAY_OF_YEAR past the year's last day rolls into the next year because Calendar is
            // lenient by default; e.g. Dec 31 plus one becomes Jan 1.
            calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + day)
            val time = calendar.time
            val dateFormat = SimpleDateFormat("yyyy年 MM月 dd日", Locale.CHINA)
            val currentDate = dateFormat.format(time)
            list.add(currentDate)
        }
        return list
    }

    fun parseTimeToSeconds(time: String) : Int {
        // Expects "h:m:s" with two colons; e.g. "01:02:05" gives 3600 + 120 + 5 = 3725, the
        // reverse of formatDuration. With fewer colons the substring bounds are invalid and an
        // exception is thrown; a non-numeric part also throws, from toInt.
        val hourIndex = time.indexOf(":")
        val minuteIndex = time.indexOf(":", hourIndex + 1)

        val hour = time.substring(0, hourIndex).toInt()
        val minute = time.substring(hourIndex + 1, minuteIndex).toInt()
        val second = time.substring(minuteIndex + 1).toInt()

        return (hour * 3600) + (minute * 60) + second
    }

    /**
     * Formats the current moment with a pattern the caller supplies; an invalid pattern makes
     * SimpleDateFormat throw IllegalArgumentException.
     */
    fun formatNow(format: String): String {
        val now = System.currentTimeMillis()
        val time = Date(now)
        val sdf = SimpleDateFormat(format, Locale.CHINA)
        return sdf.format(time)
    }

    fun formatHour(millis: Long): String {
        val time = Date(millis)
        // Yields only the two-digit hour of day, 00 to 23.
        val sdf = SimpleDateFormat("HH", Locale.CHINA)
        return sdf.format(time)
    }

    fun formatDotDate(millis: Long): String {
        val time = Date(millis)
        return SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(time)
    }

    fun formatDateMinute(millis: Long): String {
        val time = Date(millis)
        return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(time)
    }

    fun formatChineseDate(millis: Long): String {
        val date = Date(millis)
        val sdf = SimpleDateFormat("yyyy年 MM月 dd日", Locale.CHINA)
        return sdf.format(date)
    }

    fun formatWithPattern(millis: Long?, pattern: String): String {
        // A null time yields an empty string rather than a formatted epoch.
        if (millis == null) return ""
        val time = Date(millis)
        return SimpleDateFormat(pattern, Locale.CHINA).format(time)
    }

    fun formatSmartTime(millis: Long): String {
        // The time is formatted and checked with isToday before a pattern is chosen: a time today
        // shows as "HH:mm", any other as "MM-dd HH:mm".
        val timeStr = formatFullDateTime(millis)
        val pattern = if (isToday(timeStr)) "HH:mm" else "MM-dd HH:mm"
        return SimpleDateFormat(pattern, Locale.CHINA).format(Date(millis))
    }

    fun formatShortTime(millis: Long): String {
        // Produces the same output as formatSmartTime for every input.
        val timeStr = formatFullDateTime(millis)
        val pattern = if (isToday(timeStr)) "HH:mm" else "MM-dd HH:mm"
        return SimpleDateFormat(pattern, Locale.CHINA).format(Date(millis))
    }

    fun formatStartLabel(millis: Long): String {
        // Chooses among three labels. Today gives the 今日 prefix with the time, tomorrow the 明日
        // prefix, and any other day the month-day and time, each followed by 前开始; e.g. 14:30 today
        // gives "今日14:30前开始".
        val timeStr = formatFullDateTime(millis)
        val timePart = SimpleDateFormat("HH:mm", Locale.CHINA).format(Date(millis))

        return when {
            isToday(timeStr) -> "今日${timePart}前开始"
            isTomorrow(timeStr) -> "明日${timePart}前开始"
            else -> "${SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(millis))}前开始"
        }
    }

    fun formatFullDateTime(millis: Long): String {
        val time = Date(millis)
        // This "yyyy-MM-dd HH:mm:ss" string is the form that isToday and isTomorrow parse.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        return sdf.format(time)
    }

    fun formatFinishLabel(millis: Long): String {
        // Like formatStartLabel but ending in 前完成 and with no tomorrow case, so times tomorrow
        // also show month and day.
        val timeStr = formatFullDateTime(millis)
        val timePart = SimpleDateFormat("HH:mm", Locale.CHINA).format(Date(millis))

        return when {
            isToday(timeStr) -> "今日${timePart}前完成"
            else -> "${SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(millis))}前完成"
        }
    }

    fun formatMonthDayTime(millis: Long?): String {
        if (millis == null) return ""
        return SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(Date(millis))
    }

    fun formatRemainingMinutes(millis: Long?): String {
        // A null end is treated as 0, so the duration is negative and the result is empty.
        val end = millis ?: 0L
        val duration = end - System.currentTimeMillis()
        // Integer division truncates: 150,000 ms left gives 2, shown as "2分钟", while anything
        // under one full minute gives 0 and an empty string.
        val m = duration / (60 * 1000)
        return if (m > 0) "${m}分钟" else ""
    }
}
