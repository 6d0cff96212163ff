/*
 * Gives the helpers of Extra.kt and a few neighbouring helper files the many names their callers
 * use, so most lines are one-expression forwards with no logic of their own. A few do their own
 * work: the status bar height lookup, the Log wrappers under one tag, the bold and marquee
 * styling, the two bus posts and the Bluetooth check. Every alias that reaches a unit helper reads
 * the stored work mode from AppPreferences, so the same call gives 分 text in CAR_TASK mode and 元
 * or 佣金 text otherwise. The bus helpers share LiveDataBus channels by string key, so a sender and
 * its listener must use the same key.
 */
package com.fenviren.dj.dalvivo_check_control.common.extra

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.LatLngBusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo_check_control.bluetooth.BleResult
import com.fenviren.dj.dalvivo_check_control.bluetooth.BluetoothUtils
import com.fenviren.dj.dalvivo_check_control.common.route.RoutePlanner
import com.fenviren.dj.dalvivo_check_control.ui.main.reserve.model.WorkDescInfo
import com.fenviren.dj.dalvivo_check_control.common.extra.getDeviceId as deviceIdOf
import okhttp3.MultipartBody

// The names below are the ones the callers use for the helpers in ExtraKt, ActivityExtKt,
// AnimatorExtKt, ViewClickTriggerKt and AMapExtKt; each one hands straight on to its helper.

private const val LOG_TAG = "CarTask"

// ---- context and resources ----
fun getApp() = appContext() as Application
fun getAppContext() = appContext()
fun getContext() = appContext()
fun extraContext() = appContext()
/**
 * Inside code with a Context receiver, Kotlin picks the receiver's member getString over this
 * top-level function, so this one is reached only where no Context member is in scope.
 */
fun getString(id: Int) = getAppString(id)
fun getResString(id: Int) = getAppString(id)
fun resString(id: Int) = getAppString(id)
fun getStringById(id: Int) = getAppString(id)
fun Int.getStringRes() = getAppString(this)
fun stringOf(id: Int) = getAppString(id)
fun resIdToString(id: Int) = getAppString(id)
fun Int.toResString() = getAppString(this)
fun Int.toDisplayText() = getAppString(this)

// ---- sizes ----
fun Context.dpToPx(dp: Int) = dp2px(dp)
fun dp(context: Context, dp: Int) = context.dp2px(dp)
fun Context.getScreenWidth() = screenWidth()
fun getScreenHeight(context: Context) = context.screenHeight()
/**
 * The height is looked up as the framework dimen named status_bar_height; getIdentifier returns 0
 * when no such resource exists, and then 0 is returned.
 */
fun Context.getStatusBarHeight(): Int {
    val id = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) resources.getDimensionPixelSize(id) else 0
}

// ---- logging ----
fun logInfo(msg: String?) { Log.i(LOG_TAG, msg ?: "null") }
fun logI(msg: String?) = logInfo(msg)
fun log(msg: String?) = logInfo(msg)
fun logMessage(msg: String?) = logInfo(msg)
fun logMsg(msg: String?) = logInfo(msg)
fun printLog(msg: String?) = logInfo(msg)
fun logDebug(msg: String?) { Log.d(LOG_TAG, msg ?: "null") }
fun logError(msg: String?) { Log.e(LOG_TAG, msg ?: "null") }
fun logJsCall(msg: String?) = logInfo(msg)
fun i(msg: String?) = logInfo(msg)

// ---- toasts ----
fun Context.toast(s: String?) = showToast(s)
/**
 * This is the plain-function form of the Context extension, so null or empty messages also show no
 * toast here.
 */
fun showToast(context: Context, s: String?) = context.showToast(s)
fun msg(context: Context, s: String?) = context.showToast(s)
fun Context.showError(errorMsg: String?) = showToast(errorMsg)
fun Context.showErrorMsg(errorMsg: String?) = showToast(errorMsg)
fun Context.showErrorToast(errorMsg: String?) = showToast(errorMsg)
fun showErrorMessage(context: Context, errorMsg: String?) = context.showToast(errorMsg)
fun Context.showMessage(s: String?) = showToast(s)
fun Context.showMsg(s: String?) = showToast(s)
fun Context.showCommonToast(s: String?) = showToast(s)
fun Context.showPermissionDeniedTip(s: String?) = showToast(s)
fun Context.dialPhone(phoneNumber: String?) = callPhone(phoneNumber)

// ---- dialogs and pop windows ----
fun Dialog.dismissSafely() = dismissDialog(this)
/**
 * This overload is chosen by the receiver's static type, so a PopupWindow and a Dialog can share
 * the name dismissSafely; it dismisses only a window that is showing.
 */
fun PopupWindow.dismissSafely() = dismissPop()
fun Dialog.safeDismiss() = dismissDialog(this)
fun Dialog.dismissSafe() = dismissDialog(this)
fun Dialog.releaseDialog() = dismissDialog(this)
fun dismissTipDialog(dialog: Dialog?) = dismissDialog(dialog)
fun PopupWindow.dismissPopSafe() = dismissPop()

// ---- refresh layout ----
fun SmartRefreshLayout.finishLoading() = initRefreshLayoutStatus()
fun SmartRefreshLayout.finishRefreshAndLoad() = initRefreshLayoutStatus()
fun SmartRefreshLayout.hideRefreshLoading() = initRefreshLayoutStatus()
fun SmartRefreshLayout.resetRefreshState() = initRefreshLayoutStatus()
fun SmartRefreshLayout.clearRefreshState() = initRefreshLayoutStatus()
fun SmartRefreshLayout.finishRefreshing() = initRefreshLayoutStatus()
fun SmartRefreshLayout.enableLoadMore() = initRefreshLayoutStatus()
fun SmartRefreshLayout.resetLayout() = initRefreshLayoutStatus()
fun SmartRefreshLayout.resetLoadMore() = initRefreshLayoutStatus()
fun SmartRefreshLayout.resetLoadState() = initRefreshLayoutStatus()
fun SmartRefreshLayout.resetLoadingState() = initRefreshLayoutStatus()
fun resetRefresh(layout: SmartRefreshLayout) = layout.initRefreshLayoutStatus()
fun resetRefreshLayout(layout: SmartRefreshLayout) = layout.initRefreshLayoutStatus()
fun dismissRefreshing(layout: SmartRefreshLayout) = layout.initRefreshLayoutStatus()
/**
 * This refresh-only form leaves the load-more state untouched, so a running load-more animation
 * keeps going.
 */
fun SmartRefreshLayout.hideRefresh() = initRefreshStatus()
fun SmartRefreshLayout.stopRefreshing() = initRefreshStatus()
/**
 * This does not clash with SmartRefreshLayout's own no-argument finishRefresh(), because it takes
 * the layout as a parameter.
 */
fun finishRefresh(layout: SmartRefreshLayout) = layout.initRefreshStatus()
fun finishRefreshLayout(layout: SmartRefreshLayout) = layout.initRefreshStatus()

// ---- permissions ----
fun Context.askPermissions(permissions: Array<String>, onGranted: () -> Unit, onDenied: () -> Unit) =
    checkPermissions(permissions, onGranted, onDenied)
fun checkAndRequestPermissions(context: Context, permissions: Array<String>, onGranted: () -> Unit, onDenied: () -> Unit) =
    context.checkPermissions(permissions, onGranted, onDenied)
fun requestPermissions(context: Context, permissions: Array<String>, onGranted: () -> Unit, onDenied: () -> Unit) =
    context.checkPermissions(permissions, onGranted, onDenied)
fun requestPermissionsWithCallbacks(context: Context, permissions: Array<String>, onGranted: () -> Unit, onDenied: () -> Unit) =
    context.checkPermissions(permissions, onGranted, onDenied)
fun Context.doAfterPermissionGranted(permissions: Array<String>, doOnSuccess: () -> Unit, doOnFail: () -> Unit) =
    checkPermissions(permissions, doOnSuccess, doOnFail)
/**
 * Because the callbacks come after a vararg, permissionResp must be passed by name, and onDenied
 * by name or as a trailing lambda. The spread copies the permissions into the array
 * checkPermissions expects.
 */
fun Context.request(vararg permissions: String, permissionResp: () -> Unit, onDenied: () -> Unit) =
    checkPermissions(arrayOf(*permissions), permissionResp, onDenied)
/**
 * The comeback callback is empty, so nothing runs when the user returns from the settings screen.
 */
fun Context.openSystemSettings() = openSetting {}

// ---- reading and setting text ----
fun TextView.getEditTextValue() = trimmedText()
fun TextView.getInputText() = trimmedText()
fun TextView.inputText() = trimmedText()
fun TextView.inputValue() = trimmedText()
fun TextView.getTextString() = trimmedText()
fun TextView.getTextValue() = trimmedText()
fun TextView.getTextOf() = trimmedText()
fun TextView.getViewText() = trimmedText()
/**
 * Any view that is not a TextView gives "". EditText and Button are TextView subclasses, so their
 * text is returned.
 */
fun getViewText(view: View) = (view as? TextView)?.trimmedText() ?: ""
fun TextView.textOf() = trimmedText()
fun trimmedTextOf(view: TextView) = view.trimmedText()
fun TextView.getTrimmedText() = trimmedText()
fun TextView.textString() = trimmedText()
fun TextView.textValue() = trimmedText()
fun TextView.buttonText() = trimmedText()
fun TextView.getTimerText() = trimmedText()
fun TextView.highlightKeyOf() = trimmedText()
/**
 * A view without a tag gives "" rather than null.
 */
fun View.getTagText() = tag?.toString() ?: ""
fun EditText.setTextValue(value: String) = setTextContentValue(value)
fun setButtonText(view: TextView, value: String) = view.setTextContent(value)
/**
 * Keeps digits only: "a-1 2" gives "12".
 */
fun String.sanitize() = getNumber()

// ---- validation ----
fun isValidPhone(s: String) = s.isMobile()
fun String.isValidIdNumber() = isLegalIDCard()
fun String.isValidChargeCode() = isValidBrandCode()
fun isValidReason(s: String) = s.isValidReserveReason()
fun String.isValidReasonText() = isValidReserveReason()
fun isValidNumber(s: String) = s.toDoubleOrNull() != null
fun String.isDecimal() = toDoubleOrNull() != null
fun String.isNumeric() = toDoubleOrNull() != null

// ---- units, points and rewards ----
fun String.appendUnit() = replaceUnit()
fun formatAmount(s: String) = s.replaceUnit()
fun Double.formatAmount() = roundTwoDecimals()
fun String.formatHtml() = replaceUnit()
/**
 * The given unit is used only in CAR_TASK mode; in other modes 元 is still appended.
 */
fun String.formatScore(unit: String) = replaceUnit(unit)
fun String.formatValue() = replaceUnit()
/**
 * A null s goes through the string template as the text null, so the unit is appended after that
 * text.
 */
fun formatNumber(s: String?) = "$s".replaceUnit()
/**
 * Outside CAR_TASK mode every 分 in the string becomes 佣金; in CAR_TASK mode the string is returned
 * as it is.
 */
fun String.formatTip() = replaceScoreUnit()
/**
 * This and the next three lines replace 工分 with 佣金 in the shown text outside CAR_TASK mode; in
 * every mode the text is trimmed.
 */
fun TextView.setTextDefaults() = replaceUnit()
fun TextView.resetText() = replaceUnit()
fun refreshTipText(view: TextView) = view.replaceUnit()
fun setPointsTipsStyle(view: TextView) = view.replaceUnit()
/**
 * Replaces 得分 with 佣金 in the shown text, but only outside CAR_TASK mode.
 */
fun setDoubtStyle(view: TextView) = view.replaceInPointsUnit()
fun setDeductionTipsStyle(view: TextView) = view.replaceUnitDeduction()
/**
 * Replaces 工分 with 元 in the shown text outside CAR_TASK mode.
 */
fun TextView.styleUnit() = replaceUnitChief()
fun TextView.setAwardAmount(number: Double?) = setRewardDesc(number)
fun TextView.showAwardAmount(number: Double?) = setRewardDesc(number)
fun TextView.setRewardAmount(number: Double?) = setRewardDesc(number)
fun TextView.setRewardText(number: Double?) = setRewardDesc(number)
/**
 * A null, empty, "0" or "0.0" score leaves the view alone. When the view's text equals the
 * GRID_TRANSFER type value, the score gets a >= prefix before its unit.
 */
fun TextView.setScoreText(score: String?) = showWorkPointsDesc(score)
fun TextView.setRescuePoint(score: String?) = showWorkPointsDesc(score)
fun TextView.setWorkPoints(reserveScore: Double?, reservePerformance: Double?) =
    showUserReserveWorkPointsDesc(reserveScore, reservePerformance)

// ---- energy and status styling ----
fun formatPowerEnergy(powerName: String?, energy: Int?) = powerName.orEmpty().getPowerName(energy)
fun formatPowerText(powerName: String?, energy: Int?) = powerName.orEmpty().getPowerName(energy)
fun String.appendEnergy(energy: Int?) = getPowerName(energy)
/**
 * A null power is shown as 0, which is below both thresholds, so the low-level icon is set.
 */
fun TextView.setPowerEnergy(power: Int?, energy: Int?) = setOperatingPowerName(power ?: 0, energy)
fun TextView.setEnergyStatus(power: Int?, energy: Int?) = setOperatingPowerName(power ?: 0, energy)
fun TextView.setEnergyText(power: Int?, energy: Int?) = setOperatingPowerName(power ?: 0, energy)
fun setEnergyPower(view: TextView, power: Int?, energy: Int?) = view.setOperatingPowerName(power ?: 0, energy)
/**
 * The colour is chosen by keywords in the view's current text: 待租 gets one colour, 服务中 or 已预定
 * another, and anything else the third.
 */
fun TextView.applyStateStyle() = setCarStatusColor()
fun TextView.styleSubStatus() = setCarStatusColor()
fun TextView.setSubStatusStyle() = setCarStatusColor()
fun applyTextStyle(view: TextView) = view.setCarStatusColor()
/**
 * Only text containing 离线 changes the view. The first match is coloured, and the whole text comes
 * back upper-cased from highlightText.
 */
fun TextView.applyStatusText(text: String?) = setCarDeviceStatusColor(text)
fun TextView.setColorByOnline(text: String?) = setCarDeviceStatusColor(text)
fun TextView.setDeviceStatusStyle(text: String?) = setCarDeviceStatusColor(text)
/**
 * firstOnly keeps its default of false here, so every match is coloured; matching ignores case and
 * the result is upper-cased.
 */
fun String.highlightKeyword(keyword: String, color: Int) = highlightText(this, keyword, color)
fun String.buildSpannable(keyword: String, color: Int) = highlightText(this, keyword, color)
fun buildTipSpannable(text: String, keyword: String, color: Int) = highlightText(text, keyword, color)
fun TextView.boldText() { paint.isFakeBoldText = true }
/**
 * A marquee scrolls only on a single-line view that is selected, which is why isSelected is set.
 * The collect helpers also use isSelected, so one view cannot hold both states.
 */
fun TextView.setMarquee() {
    ellipsize = TextUtils.TruncateAt.MARQUEE
    isSingleLine = true
    isSelected = true
}
fun TextView.enableMarquee() = setMarquee()

// ---- counts, distances, list state ----
fun normalizeCount(pair: Pair<Int, Int>) = pair.getCarCount()
fun normalizeParkCounts(pair: Pair<Int, Int>) = pair.getCarCount()
fun calcSpaceCounts(pair: Pair<Int, Int>) = pair.getCarCount()
fun splitCountPair(pair: Pair<Int, Int>) = pair.getCarCount()
fun Pair<Int, Int>.normalizePair() = getCarCount()
fun Pair<Int, Int>.calcSpaceCount() = getCarCount()
fun Pair<Int, Int>.normalizeParkingCount() = getCarCount()
fun Double.formatKilometers() = formatTwoDecimals()
fun Double.formatMileage() = formatTwoDecimals()
fun formatDecimal(d: Double) = d.formatTwoDecimals()
/**
 * BigDecimal throws NumberFormatException for NaN or infinite values.
 */
fun Double.toPercent() = roundToIntValue()
/**
 * The float is widened to double before rounding half up, so 2.5f gives 3.
 */
fun floatToInt(f: Float) = f.toDouble().roundToIntValue()
/**
 * Example: 5 and 2 give "2.5". With b zero and a not zero the result is infinite, and its
 * formatted text is returned as it is.
 */
fun Long.divideToText(b: Long) = formatRatio(this, b)
/**
 * Example: 10.0 with 3 gives 3.33. A priceGun of zero throws, as described at divideTwoDecimals.
 */
fun calcLiters(priceUnits: Double, priceGun: Int) = priceUnits.divideTwoDecimals(priceGun)
fun TextView.setCollectView(isCollected: Boolean) = setCollectStatus(isCollected)
fun TextView.setCollected(isCollected: Boolean) = setCollectStatus(isCollected)
fun TextView.setCollectedState(isCollected: Boolean) = setCollectStatus(isCollected)
/**
 * Only the bus message is sent. isSelected is not flipped, so the view keeps its state until
 * setCollectStatus is called.
 */
fun TextView.toggleCollect() = sendCollectMsg()
fun TextView.toggleCollected() = sendCollectMsg()
fun TextView.markCollectView() = sendCollectMsg()
/**
 * A null period hides the view; otherwise the view is shown and 可还车 is appended.
 */
fun setReturnTimePeriod(period: String?, view: TextView) = setOutCarText(period, view)
fun setCanReturnTime(period: String?, view: TextView) = setOutCarText(period, view)
fun String?.setTimePeriodText(view: TextView) = setOutCarText(this, view)
fun RecyclerView.interceptOnTouch(itemView: View) = interceptOnTouchListener(itemView)
fun TabLayout.setTabLayoutStyle() = setTabLayoutDivider()

// ---- uris, multipart, results ----
fun Uri.resolveUri() = handleUri()
fun Uri.toContentUri() = handleUri()
fun Uri.toPickUri() = handleUri()
fun Uri.toShareableUri() = handleUri()
fun toReadableUri(uri: Uri) = uri.handleUri()
/**
 * The whole file becomes one part, with the file's own name as the filename. OkHttp reads the file
 * only when the request body is written, so a missing file fails then, not here.
 */
fun MultipartBody.Builder.addFilePart(name: String, filePath: String) = initFileBody(name, filePath)
fun MultipartBody.Builder.addFileFormDataPart(name: String, filePath: String) = initFileBody(name, filePath)
fun MultipartBody.Builder.addFormField(name: String, filePath: String) = initFileBody(name, filePath)
fun MultipartBody.Builder.addFormFile(name: String, filePath: String) = initFileBody(name, filePath)
fun MultipartBody.Builder.addFormPart(name: String, filePath: String) = initFileBody(name, filePath)
fun MultipartBody.Builder.addPart(name: String, filePath: String) = initFileBody(name, filePath)
fun MultipartBody.Builder.addPhotoPart(name: String, filePath: String) = initFileBody(name, filePath)
fun MultipartBody.Builder.addPhotosToBuilder(name: String, filePath: String) = initFileBody(name, filePath)
fun addImagePart(builder: MultipartBody.Builder, name: String, filePath: String) = builder.initFileBody(name, filePath)
fun Activity.setResultWithStrings(vararg params: Pair<String?, String?>?) = backActivitySetResult(*params)
/**
 * Without the JvmName this function and the vararg extension above would compile to the same JVM
 * signature, setResultWithStrings(Activity, Pair[]), and clash.
 */
@JvmName("setResultWithStringArray")
fun setResultWithStrings(activity: Activity, params: Array<Pair<String?, String?>?> = arrayOf()) =
    activity.backActivitySetResult(*params)
fun Activity.setResultWithBundles(vararg params: Pair<String, Bundle>) = backActivityBundleSetResult(*params)
fun <T> extra(extraName: String, value: T) = extraProperty(extraName, value)

// ---- clicks and animation ----
fun <T : View> clickWithTrigger(view: T, time: Long = 600, action: (T) -> Unit) = view.clickWithTrigger(time, action)
fun <T : View> T.singleClick(time: Long = 600, action: (T) -> Unit) = clickWithTrigger(time, action)
fun View.createRotationAnimator() = setAnimator()

// ---- bus and bluetooth ----
fun postEvent(result: BleResult) = result.postBleBusMsg()
fun LatLngBusState.postBusMsg(msgKey: String = "latLngKey") {
    LiveDataBus.get().with(msgKey).post(this)
}
/**
 * Uses the busKey channel unless another key is given, so listeners must observe that same key.
 */
fun postBusMsg(state: BusState, msgKey: String = "busKey") {
    LiveDataBus.get().with(msgKey).post(state)
}
/**
 * The enabled state is checked only when Bluetooth is supported, because && stops at the first
 * false.
 */
fun isBleUsable() = BluetoothUtils.isBluetoothSupported() && BluetoothUtils.isBluetoothEnabled()

// ---- map ----
fun nearDistance() = nearDistanceMeters
fun nearbyDistance() = nearDistanceMeters
fun AMap.setMapBounds(startLatLng: LatLng, endLatLng: LatLng) = pairPoints(startLatLng, endLatLng)
fun AMap.addCarLocationMarker(context: Context, latLng: LatLng) = addCarMarker(context, latLng)
fun AMap.startRoute(context: Context, planner: RoutePlanner, startPoint: LatLonPoint, endPoint: LatLonPoint, isWalk: Boolean = false) =
    initRoute(context, planner, startPoint, endPoint, isWalk)

// ---- plain-function forms of extension helpers ----
fun formatDistance(distance: Double?) = (distance ?: 0.0).formatDistance()
fun dp2px(context: Context, dp: Int) = context.dp2px(dp)
fun setCarWorkListView(context: Context, recyclerView: RecyclerView, work: List<WorkDescInfo>?, isGrid: Boolean? = false) =
    context.setCarWorkListView(recyclerView, work, isGrid)

/**
 * The id from ExtraKt's Context.getDeviceId, reached through an import alias: since API 34 Context
 * has a member getDeviceId(): Int (the virtual device), which `context.getDeviceId()` reaches instead.
 */
fun getDeviceId(context: Context): String = context.deviceIdOf()
