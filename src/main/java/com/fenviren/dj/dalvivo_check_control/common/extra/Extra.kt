/*
 * Top-level extension helpers shared across the app's screens: regex checks for phone numbers,
 * names, ID cards, codes and reasons; BigDecimal rounding and formatting of doubles; conveniences
 * for TextView, EditText, refresh layouts, popups and dialogs; and event posting onto LiveDataBus
 * keys. Many text helpers read AppPreferences.getWorkMode() on every call and compare it with the
 * CAR_TASK mode id, swapping unit words when another mode is active. The compiled patterns are
 * file-level state that is never modified, and appContext() supplies a Context to helpers without
 * a receiver. Several TextView helpers rewrite the view's current text, so their result depends on
 * what was set before the call.
 */
package com.fenviren.dj.dalvivo_check_control.common.extra

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.fenviren.dj.dalvivo.CarTaskContextUtils
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.LatLngBusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.bean.WorkTypeEnum
import com.fenviren.dj.dalvivo_check_control.bluetooth.BleResult
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences
import com.fenviren.dj.dalvivo_check_control.common.util.ToastUtils
import com.yanzhenjie.permission.AndPermission
import com.dalvivo.base.ext.openSetting as baseOpenSetting

import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.regex.Matcher
import java.util.regex.Pattern

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Matches exactly 11 characters: a leading 1, one character from the bracket class, then nine
 * digits.
 */
private val mobilePattern = Pattern.compile("^[1][3,4,5,6,8,7,9][0-9]{9}$")

private val namePattern = Pattern.compile("^([\\u4e00-\\u9fa5]|\\w){1,6}$")

/**
 * Either 15 digits, or 17 digits followed by a digit or an uppercase X; isLegalIDCard uppercases
 * its input first, so a lowercase x also passes.
 */
private val idCardPattern = Pattern.compile("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)")

private val reserveReasonPattern = Pattern.compile("^([\\u4e00-\\u9fa5]|\\w){1,20}$")

private val nonDigitPattern = Pattern.compile("[^0-9]")

private val machineCodePattern = Pattern.compile("^[0-9]{5,30}$")


private val brandCodePattern = Pattern.compile("^[0-9a-zA-Z]{5,50}$")

/**
 * Applied only to a one-character string by isStartWithNumber, so it effectively tests for a
 * single leading digit.
 */
private val startWithNumberPattern = Pattern.compile("[0-9].*")

fun appContext() = CarTaskContextUtils.appContext

//获取屏幕高度
fun Context.screenHeight() = resources.displayMetrics.heightPixels

//获取屏幕宽度
fun Context.screenWidth() = resources.displayMetrics.widthPixels

//是否连上网络
fun Context.isNetWorkConnected(): Boolean {
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val network = manager.activeNetworkInfo
    // A null activeNetworkInfo, meaning there is no active network, yields false.
    return network?.isConnected ?: false
}

fun String.isMobile() = mobilePattern.matcher(this).matches()

fun String.isValidMachineCode() = machineCodePattern.matcher(this).matches()

/**
 * Only the first character is tested. An empty receiver makes first() throw
 * NoSuchElementException.
 */
fun String.isStartWithNumber() = startWithNumberPattern.matcher(first().toString()).matches()

fun String.replaceScoreUnit(): String {
    // Outside CAR_TASK mode every "分" in the string becomes "佣金"; in CAR_TASK mode the string is
    // returned unchanged.
    return if (AppPreferences.getWorkMode() != CarTaskContextUtils.WorkModeEnum.CAR_TASK.workModeId) replace("分", "佣金") else this
}

@SuppressLint("MissingPermission", "HardwareIds")
fun Context.getDeviceId(): String {
    val telManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    val androidId: String? = getAndroidIdOrSerial()
    // The telephony device id is read only when both ANDROID_ID and Build.SERIAL come back null;
    // if it is also null, the caller gets an empty string.
    val deviceId = androidId ?: telManager.deviceId
    return deviceId ?: ""
}


@SuppressLint("HardwareIds")
fun getAndroidIdOrSerial(): String? {
    // ANDROID_ID is preferred, and Build.SERIAL is the fallback when the secure setting returns
    // null.
    return Settings.Secure.getString(appContext().contentResolver, Settings.Secure.ANDROID_ID)
        ?: Build.SERIAL
}

fun String.isValidBrandCode() = brandCodePattern.matcher(this).matches()

fun TextView.setTextContent(value: String) {
    text = value
}

fun String.isValidReserveReason() = reserveReasonPattern.matcher(this).matches()

fun Context.openMarket() {
    try {
        val uri = Uri.parse("market://details?id=${packageName}")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    } catch (e: Exception) {
        showToast("您的手机没有安装Android应用市场")
    }

}

fun Context.getChannelName(): String {
    var channelName = ""
    try {
        packageManager?.let {
            val applicationInfo: ApplicationInfo? =
                it.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            applicationInfo?.apply {
                metaData?.let { data ->
                    channelName = data.get("UMENG_CHANNEL") as String
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return channelName
}

fun Double.formatTwoDecimals(): String {
    // BigDecimal.valueOf works on the double's shortest decimal text, so 1.005 rounds HALF_UP to
    // 1.01. The result goes back through Double.toString, which drops trailing zeros: 2.5 gives
    // "2.5", not "2.50".
    val bd = BigDecimal.valueOf(this)
    val roundBD = bd.setScale(2, RoundingMode.HALF_UP)
    return roundBD.toDouble().toString()
}

fun Double.roundToIntValue(): Int {
    // The BigDecimal(Double) constructor uses the exact binary value rather than the decimal text,
    // so halves such as 2.5 round up to 3 and -2.5 rounds to -3.
    val bd = BigDecimal(this)
    val roundBD = bd.setScale(0, RoundingMode.HALF_UP)
    return roundBD.toDouble().toInt()
}

fun Double.roundTwoDecimals(): Double {
    val bd = BigDecimal.valueOf(this)
    val roundBD = bd.setScale(2, RoundingMode.HALF_UP)
    return roundBD.toDouble()
}

fun Double.divideTwoDecimals(num: Int): Double {
    // The division happens in double before rounding. With num = 0 the quotient is infinite or
    // NaN, and the BigDecimal constructor rejects that with NumberFormatException.
    val bd = BigDecimal(this / num)
    val roundBD = bd.setScale(2, RoundingMode.HALF_UP)
    return roundBD.toDouble()
}

fun Context.showToast(s: String?) {
    // A null or empty message shows nothing.
    s ?: return
    if (s.isEmpty()) {
        return
    }
    ToastUtils.showToast(this, s)
}

fun Context.showToast(@StringRes id: Int) {
    showToast(getString(id))
}

fun EditText.getContent() = this.text.toString().trim()

fun EditText.getTextContent() = this.text.toString().trim()

fun EditText.setTextContentValue(value: String) {
    setText(value)
}

fun Double.formatDistance(): String {
    // Below 1000 the value is shown as meters, otherwise as kilometers, both to at most two
    // decimals: 1500.0 gives "1.5km" and 12.345 gives "12.35m". Values just under 1000, such as
    // 999.999, round to "1000.0m".
    return if (this < 1000) "${formatTwoDecimals()}m"
    else "${(this / 1000).formatTwoDecimals()}km"
}

fun Context.callPhone(phoneNumber: String?) {
    phoneNumber?.let {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call. A null
        // number starts nothing.
        val intent = Intent(Intent.ACTION_DIAL)
        val data: Uri = Uri.parse("tel:$phoneNumber")
        intent.data = data
        startActivity(intent)
    }
}


/**
 * 获取资源字符串
 */
fun getAppString(strId: Int): String =
    appContext().getString(strId)

/**
 * Ends any refresh and load-more animation that is running and re-enables both gestures, resetting
 * the layout after a request finishes.
 */
fun SmartRefreshLayout.initRefreshLayoutStatus() {
    finishRefresh()
    finishLoadMore()
    setEnableRefresh(true)
    setEnableLoadMore(true)
}
//设置关键text的颜色
fun highlightText(
    text: String,
    specifiedText: String,
    color: Int,
    firstOnly: Boolean? = false,
): SpannableStringBuilder {
    // Matching is case-insensitive because both strings are uppercased, and the returned builder
    // holds the uppercased text rather than the original.
    val mText = text.toUpperCase()
    val mExactText = specifiedText.toUpperCase()
    val arrayList: MutableList<Int> = mutableListOf()
    var index = 0
    var offset = 0

    var txt = mText
    // Collects the start of every non-overlapping match in the full text. For text "abcab" and
    // "ab": a match at 0 sets offset 2, the remainder "CAB" matches at 1+2=3, offset becomes 5,
    // and the empty remainder ends the loop with starts [0, 3].
    do {
        index = txt.indexOf(mExactText)
        if (index != -1) {
            index += offset
            arrayList.add(index)
            offset = index + mExactText.length
            // Searching resumes on the substring after the last match, so each later index is
            // relative to that substring. Adding offset converts it back to a position in mText.
            txt = mText.substring(offset)


        }
    } while (index != -1)

    val spannableString = SpannableStringBuilder(mText)
    for (start in arrayList) {
        spannableString.setSpan(
            ForegroundColorSpan(color),
            start,
            start + mExactText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // With firstOnly true, only the earliest match is colored.
        if (firstOnly == true) break
    }

    return spannableString
}

fun SmartRefreshLayout.initRefreshStatus() {
    finishRefresh()
    setEnableRefresh(true)
}

/**
 * Uppercasing lets a trailing lowercase x pass the pattern's X alternative.
 */
fun String.isLegalIDCard() = idCardPattern.matcher(this.toUpperCase()).matches()

fun PopupWindow.dismissPop() {
    if (this.isShowing) {
        this.dismiss()
    }
}

// AndPermission 2.0.2's setting request has no comeback callback; base.ext's openSetting waits for
// the next resumed activity instead.
fun Context.openSetting(onComeback: () -> Unit) = baseOpenSetting(onComeback)

fun Context.checkPermissions(
    permissions: Array<String>,
    onGranted: () -> Unit,
    onDenied: () -> Unit,
) {
    // Asks for all the given runtime permissions at once. AndPermission then calls exactly one of
    // the two callbacks.
    AndPermission.with(this).runtime().permission(permissions).onGranted {
        onGranted.invoke()
    }.onDenied {
        onDenied.invoke()
    }.start()
}

/**
 * 转换单位
 */
fun String.replaceUnit(unit: String? = null): String {
    val unitStr = unit ?: "分"
    // In CAR_TASK mode the unit (default "分") is appended; in every other mode "元" is appended and
    // the unit argument is ignored.
    return if (AppPreferences.getWorkMode() == CarTaskContextUtils.WorkModeEnum.CAR_TASK.workModeId) "$this${unitStr}" else "${this}元"
}


fun TextView.replaceUnit(unit: String? = null) {
    val unitStr = unit ?: "工分"
    // The replacement is always computed, but it is applied only outside CAR_TASK mode. In
    // CAR_TASK mode the view just gets its own trimmed text back.
    val t = trimmedText().replace(unitStr, "佣金")
    text = if (AppPreferences.getWorkMode() != CarTaskContextUtils.WorkModeEnum.CAR_TASK.workModeId) t else trimmedText()
}

fun TextView.replaceUnitChief() {
    val t = trimmedText().replace("工分", "元")
    text = if (AppPreferences.getWorkMode() != CarTaskContextUtils.WorkModeEnum.CAR_TASK.workModeId) t else trimmedText()
}

fun TextView.replaceInPointsUnit(points: String? = null) {
    val unit = points ?: "得分"
    val t = trimmedText().replace(unit, "佣金")
    text = if (AppPreferences.getWorkMode() != CarTaskContextUtils.WorkModeEnum.CAR_TASK.workModeId) t else trimmedText()
}

fun TextView.replaceUnitDeduction() {
    // Outside CAR_TASK mode, every "分" in the text becomes "款", including a "分" that is part of a
    // longer word.
    val t = trimmedText().replace("分", "款")
    text = if (AppPreferences.getWorkMode() != CarTaskContextUtils.WorkModeEnum.CAR_TASK.workModeId) t else trimmedText()
}

fun TextView.trimmedText(): String {
    return text.toString().trim()
}

fun String.getNumber(): String {
    val p: Matcher = nonDigitPattern.matcher(this)//在这里传入想要提取数字的字符串
    // Removes every non-digit, so "a1-2b3" becomes "123". The result is a concatenation of all
    // digits, not a parsed number.
    val str: String = p.replaceAll("") //将非数字的字符替换为空
    return str.trim()
}

fun String.getPowerName(imageType: Int?): String =
    if (imageType == 1) getAppString(R.string.car_power_ele) + if (!this.contains("%")) "${this}%" else this
    else getAppString(R.string.car_power_oil) + if (!this.contains("升")) "${this}升" else this

fun TextView.setOperatingPowerName(percentage: Int, imageType: Int?) {
    val power: String
    if (imageType == 1) {
        // A full charge of 100 is shown without the "%" sign, and below 30 the low-charge
        // background is used. For fuel the threshold is 40 and the unit is "L".
        power = if (percentage == 100) "$percentage" else "${percentage}%"
        if (percentage >= 30) this.setBackgroundResource(R.mipmap.ic_electric_quantity)
        else this.setBackgroundResource(R.mipmap.ic_electric_low)
    } else {
        power = "${percentage}L"
        if (percentage >= 40) this.setBackgroundResource(R.mipmap.ic_oil_quantity)
        else this.setBackgroundResource(R.mipmap.ic_oil_low)
    }
    this.text = power
}

/**
 * 计算车辆
 * <operateCount,maxCount>
 */
fun Pair<Int, Int>.getCarCount(): Pair<Int, Int> {
    // If first exceeds second, the result is (second, first - second); otherwise it is (first, 0).
    // For example (5, 3) gives (3, 2) and (2, 5) gives (2, 0).
    val operateCount = if (first - second > 0) second else first
    val maxCount = if (first - second > 0) first - second else 0

    return Pair(operateCount, maxCount)
}


fun formatRatio(a: Long, b: Long): String {
    val df = DecimalFormat("0.0")
    // Formats a/b to one decimal with DecimalFormat's default HALF_EVEN rounding: 1/3 gives "0.3"
    // and 2/3 gives "0.7". For 0/0 the quotient is NaN, and its formatted text contains "N", so
    // the check below returns "0.0".
    val formatResult = df.format(a.toFloat() / b)
    return if (formatResult.contains("N")) "0.0" else formatResult
}

fun setOutCarText(canReturnCar: String?, tvOutCar: TextView) {
    if (canReturnCar != null) {
        tvOutCar.visibility = View.VISIBLE
        tvOutCar.text = "${canReturnCar}可还车"
    } else {
        tvOutCar.visibility = View.GONE
    }
}


//设置车辆可营运状态颜色
fun TextView.setCarStatusColor() {
    val text = trimmedText()
    // The branches are checked in order, so text containing "待租" gets the first color even if it
    // also contains a later keyword.
    when {
        text.contains("待租") -> {
            setTextColor(ContextCompat.getColor(context, R.color.c14db4d))
        }
        text.contains("服务中") || text.contains("已预定") -> {
            setTextColor(ContextCompat.getColor(context, R.color.c494949))
        }
        else -> {
            setTextColor(ContextCompat.getColor(context, R.color.cA1216C))
        }
    }
}

//设备在线状态
fun TextView.setCarDeviceStatusColor(text: String?) {
    if (text?.contains("离线") == true) {
        // Only the first occurrence of the given text is colored, and because highlightText
        // uppercases, the view's text is replaced by its uppercased form.
        this.text = highlightText(trimmedText(), text, ContextCompat.getColor(context, R.color.cff0400), true)
    }
}

fun BleResult.postBleBusMsg(msgKey: String = "cartask_bleInfo") {
    // Both BLE helpers publish this result on the bus channel named by msgKey. They differ only in
    // calling the channel's post or setValue.
    LiveDataBus.get().with(msgKey).post(this)
}

fun BleResult.sendBleBusMsg(msgKey: String = "cartask_bleInfo") {
    LiveDataBus.get().with(msgKey).setValue(this)
}

fun LatLngBusState.sendLatLngBusMsg(msgKey: String = "latLngKey") {
    LiveDataBus.get().with(msgKey).setValue(this)
}

fun TextView.sendCollectMsg() {
    // Nothing is sent when the view has no tag. The tag is the payload, and isSelected, set by
    // setCollectStatus, picks between the collect and cancel-collect keys.
    tag?.let {
        if (!isSelected) BusState.StringBusState("cartask_collectParking", it).sendBusMsg()
        else BusState.StringBusState("cartask_cancelCollectParking", it).sendBusMsg()
    }
}

/**
 * @param isCollected 是否已收藏
 */
fun TextView.setCollectStatus(isCollected: Boolean) {
    // isSelected doubles as the collected flag that sendCollectMsg reads later.
    isSelected = isCollected
    if (isSelected) {
        setText(R.string.cancel_collected)
    } else {
        setText(R.string.collect)
    }
}


/**
 * Each call appends to whatever text the view already holds, so calling it again on the same view
 * appends the description a second time.
 */
fun TextView.showUserReserveWorkPointsDesc(reserveScore: Double?, reservePerformance: Double?) {
    val mReserveScore = reserveScore ?: 0.0
    val mReservePerformance = reservePerformance ?: 0.0

    if (mReserveScore == 0.0) {

        val array = if (AppPreferences.getWorkMode() == CarTaskContextUtils.WorkModeEnum.CAR_TASK.workModeId)
            "${trimmedText()}(包含${mReservePerformance}分打扫工分）"
        else {
            "${trimmedText()}(包含${mReservePerformance}元打扫佣金）"
        }
        // A zero or null performance value leaves the text unchanged apart from trimming.
        text = if (mReservePerformance == 0.0) trimmedText() else array

    } else {

        // Example in CAR_TASK mode: reserveScore 5.0 gives point "5.0分", which is appended after a
        // slash and then highlighted wherever it occurs.
        val point = "${mReserveScore}".replaceUnit()
        val array = if (AppPreferences.getWorkMode() == CarTaskContextUtils.WorkModeEnum.CAR_TASK.workModeId)
            "${trimmedText()}/${point}(包含${mReservePerformance}分打工分）"
        else {
            "${trimmedText()}/${point}(包含${mReservePerformance}元打佣金）"
        }
        val description = if (mReservePerformance == 0.0) "${trimmedText()}/${point}" else array

        text = highlightText(description, point, ContextCompat.getColor(context, R.color.cff5a1f), false)
    }

}

fun TextView.showWorkPointsDesc(score: String?) {
    // Null, empty, "0" and "0.0" scores leave the view's text as it is.
    if (score.isNullOrEmpty() || score == "0" || score == "0.0") return

    val point =
        if (trimmedText() == WorkTypeEnum.GRID_TRANSFER.typeValue) {
            (">=$score").replaceUnit()
        } else {
            score.replaceUnit()
        }

    text = highlightText("${trimmedText()}/$point", point, ContextCompat.getColor(context, R.color.cff5a1f), false)
}

fun Uri.handleUri(): Uri {
    var uri = this
    val uriStr = uri.toString()

    if (uriStr.contains("%")) {
        val path = uri.path
        path?.let {
            // Runs only for URI strings containing "%", and the path must contain both "external/"
            // and "/ACTUAL", otherwise substring throws. Example: path
            // "/x/external/images/media/5/ACTUAL" becomes "external/images/media/5" under the
            // authority "media".
            val p = it.substring(it.indexOf("external/"), it.indexOf("/ACTUAL"))

            val builder: Uri.Builder = uri.buildUpon()
            builder.path(p)
            builder.authority("media")
            uri = builder.build()
        }
    }

    return uri
}


fun MultipartBody.Builder.initFileBody(name: String, filePath: String): MultipartBody.Builder {
    val file = File(filePath)
    // The file's own name becomes the part's filename, and its contents are streamed when the
    // request body is written, not when the part is built.
    val fileBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
    return this.addFormDataPart(name, file.name, fileBody)
}


fun TabLayout.setTabLayoutDivider() {
    // Assumes the TabLayout's first child is the LinearLayout that holds the tabs. Dividers are
    // drawn only between tabs, inset by 10dp.
    val linearLayout = getChildAt(0) as LinearLayout
    linearLayout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
    linearLayout.dividerDrawable = ContextCompat.getDrawable(context, R.drawable.cartask_shape_tab_item_divider)
    linearLayout.dividerPadding = context.dp2px(10)
}

fun TextView.setRewardDesc(number: Double?) {
    if (number == null) {
        // A null amount hides the view; any number, including 0, shows the reward sentence.
        isVisible = false
    } else {
        isVisible = true
        text = "完成工单有机会获得${number}元额外奖励"
    }
}

fun String.isValidName() = namePattern.matcher(this).matches()

fun dismissDialog(dialog: Dialog?) {
    if (dialog != null && dialog.isShowing) dialog.dismiss()
}


/**
 * 扩展Context获取DP大小int值方法
 * @param dp dp大小
 * @return px像素值
 */
fun Context.dp2px(dp: Int): Int {
    // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5
    // = 5px, and 10dp at density 3 gives 30px.
    return (dp * resources.displayMetrics.density + 0.5f).toInt();
}

/**
 * Accepts a null receiver and ignores the string, returning Unit.
 */
fun String?.doNothing() = Unit
