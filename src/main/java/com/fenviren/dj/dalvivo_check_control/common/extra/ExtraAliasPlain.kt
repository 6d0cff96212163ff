package com.fenviren.dj.dalvivo_check_control.common.extra

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

// Plain-function forms of helpers whose extension form sits in ExtraAliasKt (kept in their own
// file, since both forms of a pair have the same JVM signature), and the property forms of two
// text readers.

fun getStringRes(id: Int) = getAppString(id)
fun dpToPx(context: Context, dp: Int) = context.dp2px(dp)
fun String.logInfo() = logInfo(this)
fun showErrorToast(context: Context, errorMsg: String?) = context.showToast(errorMsg)
fun showMessage(context: Context, s: String?) = context.showToast(s)
fun dismissSafely(dialog: Dialog?) = dismissDialog(dialog)
fun finishLoading(layout: SmartRefreshLayout) = layout.initRefreshLayoutStatus()
val TextView.inputText: String get() = trimmedText()
val TextView.textOf: String get() = trimmedText()
fun textOf(view: TextView) = view.trimmedText()
fun setAwardAmount(view: TextView, number: Double?) = view.setRewardDesc(number)
fun setRewardAmount(view: TextView, number: Double?) = view.setRewardDesc(number)
fun setScoreText(view: TextView, score: String?) = view.showWorkPointsDesc(score)
fun setEnergyStatus(view: TextView, power: Int?, energy: Int?) = view.setOperatingPowerName(power ?: 0, energy)
fun styleSubStatus(view: TextView) = view.setCarStatusColor()
fun highlightKeyword(text: String, keyword: String, color: Int) = highlightText(text, keyword, color)
fun normalizePair(pair: Pair<Int, Int>) = pair.getCarCount()
fun formatKilometers(d: Double) = d.formatTwoDecimals()
fun setCollectedState(view: TextView, isCollected: Boolean) = view.setCollectStatus(isCollected)
