/*
 * Groups a bank card number into blocks of four digits as it is typed and checks its last digit
 * with the Luhn check digit method. A watcher calls formatText after every change, and formatText
 * calls setText, which fires the watcher again. The isFormatting flag makes that nested call
 * return at once and clears itself. mBankCardText gives the digits without separators, and isValid
 * tests them.
 */
package com.dalvivo.center.widget

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.dalvivo.base.ext.getTrimmedText
import com.dalvivo.base.text.DefaultTextWatcher

class BankCardEditText : AppCompatEditText {

    private val separator = " "

    private var isFormatting = false

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        init()
    }

    constructor(context: Context) : this(context, null, android.R.attr.editTextStyle)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.editTextStyle)

    private fun init() {
        formatText(text)
        // formatText set the flag, but no watcher is attached yet to clear it, so without this
        // reset the first typed change would be skipped.
        isFormatting = false
        isFocusable = true
        isEnabled = true
        isFocusableInTouchMode = true
        addTextChangedListener(CardTextWatcher())
    }

    val mBankCardText: String
        get() {
            var str = this.getTrimmedText().trim { it <= ' ' }
            str = str.replace(separator.toRegex(), "")
            return str
        }

    private fun formatText(editable: Editable?) {
        if (isFormatting) {
            isFormatting = false
            return
        }

        isFormatting = true

        var str = editable.toString().trim { it <= ' ' }
        str = str.replace(separator.toRegex(), "")
        val length = str.length
        val result = StringBuilder()

        for (i in 0 until length) {
            result.append(str[i])
            // Puts a separator after the 4th, 8th, 12th and 16th digit but never at the end, so
            // "12345678" becomes "1234 5678", not "1234 5678 ".
            if ((i == 3 || i == 7 || i == 11 || i == 15) && i != length - 1) {
                result.append(separator)
            }
        }

        val realLength = result.length
        setText(result.toString())
        // setText moves the caret, so it is put back at the end of the formatted text.
        setSelection(realLength)
    }



 // region TextWatcher
    inner class CardTextWatcher : DefaultTextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            super.afterTextChanged(editable)
            formatText(editable)
        }
    }
    // endregion

    fun isValid(): Boolean = hasValidCheckDigit(mBankCardText)

     private fun computeCheckDigit(cardNo: String): Char {
        if (TextUtils.isEmpty(cardNo)) return 'N'
        if (cardNo.matches("\\d+".toRegex())) {
            // The number here excludes the check digit, so full card numbers of 16 to 19 digits
            // pass; 'N' marks any input that cannot get a digit.
            if (cardNo.length < 15 || cardNo.length > 19) return 'N'
            val digits: CharArray = cardNo.trim { it <= ' ' }.toCharArray()
            var sum = 0
            var num: Int
            var i = digits.size - 1
            var j = 0
            while (i >= 0) {
                num = digits[i] - '0'
                if (j % 2 == 0) {
                    // j = 0 is the rightmost digit, and every other digit is doubled and its two
                    // digits summed, so 7 gives 14, then 1 + 4 = 5.
                    num = (num * 2) / 10 + (num * 2) % 10
                }
                sum += num
                i--;j++
            }
            sum %= 10
            // A total of 67 leaves 7, so the check digit is 10 − 7 = 3; a total ending in 0 gives
            // '0'.
            return if (sum == 0) '0' else (10 - sum + '0'.toInt()).toChar()
        }
        return 'N'
    }
    private fun hasValidCheckDigit(cardNo: String): Boolean {
        if (TextUtils.isEmpty(cardNo)) {
            return false
        }
        // Splits off the last character as the expected check digit; a one-character input leaves
        // an empty string, which yields 'N' and so false.
        val number = cardNo.substring(0, cardNo.length - 1)
        val checkDigit = computeCheckDigit(number)
        return checkDigit != 'N' && cardNo[cardNo.length - 1] == checkDigit
    }
}
