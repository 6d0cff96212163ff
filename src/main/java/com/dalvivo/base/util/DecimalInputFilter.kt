/*
 * Limits decimal input in a text field: filter returns null to accept the typed text or "" to
 * reject it, and only acts once the field already holds text containing a '.' or ','.
 */
package com.dalvivo.base.util

import android.text.InputFilter
import android.text.Spanned

class DecimalInputFilter(private val decimalDigits: Int) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // 原内容为空时不做限制，直接返回
        if (dest.isEmpty()) {
            return null
        }

        // 查找小数点下标
        var dotindex = -1
        // Only the first '.' or ',' counts, and both are treated as the decimal separator.
        for (i in dest.indices) {
            val c = dest[i]
            if (c == '.' || c == ',') {
                dotindex = i
                break
            }
        }

        // 如果是小数点，限制只能输入一个
        if (dotindex >= 0) {
            if (source == "." || source == ",") {
                return ""
            }
            // 如果光标位置在小数点之后，则输入内容限制 decimal digits
            if (dend > dotindex && (dest.length - dotindex) > decimalDigits) {
                return ""
            }
        }

        return null
    }

}
