package com.fenviren.dj.dalvivo_check_control.common.util

import com.fenviren.dj.dalvivo_check_control.common.extra.highlightText

object SpanUtils {

    /** Colours every occurrence of keyword in text (see highlightText); null counts as "". */
    @JvmStatic
    fun highlightKeyword(color: Int, text: String?, keyword: String?) =
        highlightText(text ?: "", keyword ?: "", color)
}
