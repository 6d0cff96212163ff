/*
 * Limits how many digits an EditText accepts after its first '.' or ',' and blocks a second
 * separator. Returning "" rejects an edit and returning null keeps it.
 */
package com.fenviren.dj.dalvivo_check_control.common.util

import android.text.InputFilter
import android.text.Spanned

class DecimalInputFilter(private val maxDecimalPlaces: Int) : InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val originalLength = dest.length
        if (originalLength == 0) {
            // 允许第一次输入任意内容
            return null
        }

        // 查找小数点或逗号的位置
        var dotPos = -1
        for (i in 0 until dest.length) {
            val c = dest[i]
            if (c == '.' || c == ',') {
                dotPos = i
                break
            }
        }

        // 如果没有找到小数点或逗号 直接接受
        if (dotPos < 0) {
            return null
        }

        // 已有小数点或逗号时 不允许再输入小数点或逗号
        if (source == "." || source == ",") {
            return ""
        }

        // 如果找到了小数点或逗号
        if (dend <= dotPos) {
            // 如果正在修改小数点或逗号之前的数字
            return null
        }

        // 如果正在修改小数点或逗号之后的数字
        if (originalLength - dotPos > maxDecimalPlaces) {
            // 如果超出最大小数位数 则抛弃更改
            return ""
        }

        return null
    }
}
