/*
 * String, number, Uri and multipart helpers: precompiled regex patterns back the validators,
 * BigDecimal rounding backs the number and distance formatting, and normalizeMediaUri rewrites one
 * percent-encoded media Uri form into a Uri under the media authority.
 */
package com.dalvivo.base.ext

import android.net.Uri
import androidx.annotation.StringRes
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale
import java.util.regex.Pattern
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

fun MultipartBody.Builder.addFilePart(name: String, filePath: String): MultipartBody.Builder {
    val imageFile = File(filePath)
    val requestFile = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), imageFile)
    return this.addFormDataPart(name, imageFile.name, requestFile)
}

fun String.maskPhone():String{
    // The pattern is unanchored, so every run of 11 digits is masked in place: 13812345678 becomes
    // 138****5678.
    return this.replace("(\\d{3})\\d{4}(\\d{4})".toRegex(), "$1****$2")
}

//-----------------------------------------------正则验证-----------------------------------------------------------------------//
private val mobilePattern = Pattern.compile("^[1][3-9][0-9]{9}$")
fun String.isMobile(): Boolean {
    return mobilePattern.matcher(this).matches()
}

private val brandCodePattern = Pattern.compile("^[0-9a-zA-Z]{5,50}$")
fun isBrandCode(code: String?): Boolean {
    // A null code is checked as the empty string and so fails.
    return brandCodePattern.matcher(code ?: "").matches()
}

private val idCardPattern = Pattern.compile("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)")
fun String.isLegalIDCard(): Boolean {
    // Uppercasing first lets a final lowercase x pass the 18-character form.
    return idCardPattern.matcher(uppercase(Locale.getDefault())).matches()
}

private val namePattern = Pattern.compile("^[A-Za-z\\u4e00-\\u9fa5]+$")
fun String.isValidName(): Boolean {
    return namePattern.matcher(this).matches()
}

private val digitsOnlyPattern = Pattern.compile("[^0-9]")
private val digitStartPattern = Pattern.compile("[0-9].*")
fun String.startsWithNumber(): Boolean {
    // Only the first character is tested, so an empty string returns false.
    return digitStartPattern.matcher(this.take(1)).matches()
}

fun String?.maskAllButLastFour(): String {
    if (isNullOrEmpty()) return ""
    val masked = StringBuilder()
    // For length 9 the range 1..5 adds five stars, so 123456789 becomes *****6789; a
    // four-character string gets no stars.
    for (i in 1..this.length - 4) {
        masked.append("*")
    }
    return masked.append(this.substring(this.length - 4, this.length)).toString()
}

fun getStringRes(@StringRes resId: Int): String {
    return context.getString(resId)
}

fun Double.roundToTwoDecimals(): String {
    val bigDecimal = BigDecimal.valueOf(this)
    val roundedDecimal = bigDecimal.setScale(2, RoundingMode.HALF_UP)
    // Rounding applies to the shown decimal value, so 2.675 gives "2.68". Going back through Double
    // drops trailing zeros, so 1.5 gives "1.5", not "1.50".
    return roundedDecimal.toDouble().toString()
}
fun Double.divideToTwoDecimals(num:Int): Double {
    // Unlike roundToTwoDecimals, this builds the BigDecimal from the quotient's exact binary
    // value, so 2.675 / 1 is 2.67499... and rounds to 2.67.
    val bigDecimal = BigDecimal(this / num )
    return bigDecimal.setScale(2, RoundingMode.HALF_UP).toDouble()
}

fun formatDistance(distanceInMeters: Double): String {
    // Under 1000 the value stays in metres, so 999.999 prints as 1000.0m; from 1000 up it is
    // divided, so 1500 prints as 1.5km.
    return if (distanceInMeters < 1000) {
        "${distanceInMeters.roundToTwoDecimals()}m"
    } else {
        "${(distanceInMeters / 1000).roundToTwoDecimals()}km"
    }
}

fun Uri.normalizeMediaUri(): Uri {
    val uri = this
    // 判断是否是百分号编码的 Uri
    if (uri.toString().contains("%")) {
        // 提取出真正的 Uri 部分
        val path = uri.path
        if (path != null){
            val startIndex = path.indexOf("external/")
            val endIndex = path.indexOf("/ACTUAL")
            // A path without both markers, in that order, is not this form and the Uri stays as it is.
            if (startIndex < 0 || endIndex < startIndex) return uri
            // For a path like .../external/images/media/42/ACTUAL/x this keeps
            // external/images/media/42, and the rebuilt Uri keeps its scheme with media as
            // authority.
            val cleanPath = path.substring(startIndex, endIndex)
            // 重新构造为标准 Uri
            return uri.buildUpon().apply {
                path(cleanPath)
                authority("media")
            }.build()
        }else{
            return uri
        }
    } else {
        // 不是百分号编码，直接返回原始 Uri
        return uri
    }
}
