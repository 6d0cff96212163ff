/*
 * Extension helpers that format and colour text in Android views, reset a refresh layout and
 * dismiss dialogs. They share no state, except that handleWorkStatusDesc also stores a work flag
 * in AppPreferences. The colouring helpers all find match ranges, attach colour spans to a
 * SpannableStringBuilder, and then set it as the view's text.
 */
package com.dalvivo.base.ext

import android.app.Dialog
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.dalvivo.base.bean.EnergyType
import com.dalvivo.base.bean.WorkStatusEnum
import com.dalvivo.base.util.AppPreferences
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.util.regex.Pattern

/**
 * Ends any running refresh or load-more and re-enables both.
 */
fun SmartRefreshLayout.initRefreshLayoutStatus() {
    finishRefresh()
    finishLoadMore()
    setEnableRefresh(true)
    setEnableLoadMore(true)
}

/**
 * Reads trimmed text but writes the value unchanged.
 */
var TextView.textContent: String
    get() = text.toString().trim()
    set(value) {
        text = value
    }

/**
 * A null type counts as non-electric. Electric 100 shows as "100" and 80 as "80%", while any other
 * type shows litres, e.g. "40L".
 */
fun TextView.setCarEnergyInfo(energyData: Int, energyType: Int?) {
    text = if (energyType != null && energyType == EnergyType.ELECTRIC) {
        "${if (energyData == 100) energyData else "${energyData}%"}"
    } else {
        "${energyData}L"
    }
}

/**
 * Skips null or hidden dialogs, and exceptions from dismissal are printed rather than thrown.
 */
fun dismissSafely(dialog: Dialog?) {
    try {
        if (dialog == null) return
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

val EditText.textContent: String
    get() = text.toString().trim()

fun TextView.setCarEnergyDesc(energyData: Int, energyType: Int?) {
    text = if (energyType != null && energyType == EnergyType.ELECTRIC) {
        "电量" + energyData + "%"
    } else {
        "油量" + energyData + "L"
    }
}

/**
 * Each known status also stores whether the user is working, while an unknown one clears the text
 * and keeps the stored flag.
 */
fun TextView.handleWorkStatusDesc(workStatusDesc: String) {

    text = when (workStatusDesc) {
        WorkStatusEnum.REST.statusDesc -> {
            AppPreferences.setWorkNo(false)
            "休息中"
        }
        WorkStatusEnum.PERSON.statusDesc -> {
            AppPreferences.setWorkNo(true)
            "接单中"
        }
        WorkStatusEnum.LISTEN_OPEN.statusDesc -> {
            AppPreferences.setWorkNo(true)
            "听单中"
        }
        else -> ""
    }

}

/**
 * 设置TextView 给TextView添加下滑线
 */
fun TextView.addUnderLine(@ColorRes id: Int) {
    val color = ContextCompat.getColor(context, id)
    this.paint.let {
        this.setTextColor(color)
        it.color = color
        // Assigning flags replaces all paint flags with underline, so anti-aliasing has to be set
        // again afterwards.
        it.flags = Paint.UNDERLINE_TEXT_FLAG
        it.isAntiAlias = true
    }
}

/**
 * 设置关键字改变颜色，及文字内容
 */
fun TextView.setKeywordColor(text: String, specifiedText: String, @ColorRes id: Int) {
    val color = ContextCompat.getColor(context, id)
    val builder = SpannableStringBuilder(text)
    // specifiedText is treated as a regular expression, so characters such as . or ( act as
    // syntax, and every match is coloured.
    val pattern = Pattern.compile(specifiedText)
    val matcher = pattern.matcher(builder)
    while (matcher.find()) {
        val start = matcher.start()
        val end = matcher.end()
        builder.setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    setText(builder)
}

/**
 * 设置关键字改变颜色，及文字内容
 */
fun TextView.setSpecifiedTextColor(_text: String, _specifiedText: String, id: Int, onlyOnce:Boolean? = false) {
    // Upper-casing makes the matching ignore case, and the view then shows the upper-cased text.
    val text = _text.toUpperCase()
    val specifiedText = _specifiedText.toUpperCase()
    val indexArray = ArrayList<Int>()
    val length = specifiedText.length
    var cutText = text
    var cutIndex = 0
    // The search resumes after each hit, so occurrences never overlap: "ABCABC" with "BC" records
    // positions 1 and 4.
    do {
        // an empty keyword would match at the same position forever
        val index = if (length > 0) cutText.indexOf(specifiedText) else -1
        if (index != -1) {
            indexArray.add(index + cutIndex)
            cutIndex += index + length
            cutText = text.substring(cutIndex)
        }
    } while (index != -1)

    val builder = SpannableStringBuilder(text)
    for (i in indexArray) {
        // id is used as the colour value itself, not as a resource, and onlyOnce colours just the
        // first occurrence.
        builder.setSpan(
            ForegroundColorSpan(id),
            i,
            i + length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        if (onlyOnce == true) {
            break
        }
    }
    this.setText(builder)
}


/**
 * 设置预约页面预计费用倒计时文品字颜色
 */
fun TextView.setReserveCountDownTextStyle(text: String, timeText: String, @ColorRes id: Int, @ColorRes colorId: Int) {
    try {
        if (timeText.contains(":")) {
            val color = ContextCompat.getColor(context, id)
            val textColor = ContextCompat.getColor(context, colorId)
            val builder = SpannableStringBuilder(text)
            val totalSpan = timeText.split(":")
            val totalHourSubText = totalSpan[0]
            val totalMinitueSubText = totalSpan[1]

            // The hour is found at its first occurrence anywhere in text, and the minute is
            // assumed to start one character after it.
            val totalHourStartIndex = text.indexOf(totalHourSubText)
            val totalHourEndIndex = totalHourStartIndex + totalHourSubText.length
            // The highlights reach one character past the digits: for "T 05:30 x" the spans cover
            // " 05" and "30 ".
            builder.setSpan(BackgroundColorSpan(color), totalHourStartIndex - 1, totalHourEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(ForegroundColorSpan(textColor), totalHourStartIndex - 1, totalHourEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            val totalMinuteStartIndex = totalHourEndIndex + 1
            val totalMinuteEndIndex = totalMinuteStartIndex + totalMinitueSubText.length
            builder.setSpan(BackgroundColorSpan(color), totalMinuteStartIndex, totalMinuteEndIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.setSpan(ForegroundColorSpan(textColor), totalMinuteStartIndex, totalMinuteEndIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            this.setText(builder)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
