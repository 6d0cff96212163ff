/*
 * Extension functions that fill or recolor a TextView's text for car device status, work points,
 * rewards and reserved points. Most of them build on the view's current trimmed text, so the view
 * should hold only its base label when they are called. Units and the wording of the included
 * amount follow the car-task work mode stored in AppPreferences, directly or through appendUnit.
 */
package com.dalvivo.work.display

import android.view.View
import android.widget.TextView
import com.dalvivo.base.ext.getTrimmedText
import com.dalvivo.base.ext.setKeywordColor
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.work.R
import com.fenviren.dj.dalvivo.CarTaskContextUtils

/**
 * Only a status containing 离线 (offline) changes anything, by passing the current text to
 * setKeywordColor with that status in cFF2222. A null or any other status leaves the view as it
 * is.
 */
fun TextView.setCarDeviceStatusColor(statues: String?) {
    if (statues?.contains("离线") == true) {
        setKeywordColor(
            this.getTrimmedText(),
            statues, R.color.cFF2222
        )
    }
}

/**
 * Null, empty, "0" and "0.0" leave the text alone. For "12" in car-task mode it passes "Label/12分"
 * with "12分" as the keyword, and otherwise "Label/12元".
 */
fun TextView.showWorkPointsDesc(work_work_point: String?) {
    if (!work_work_point.isNullOrEmpty() && work_work_point != "0" && work_work_point != "0.0") {
        val appendUnit = appendUnit(work_work_point)
        setKeywordColor(
            this.getTrimmedText() + "/" + appendUnit,
            appendUnit, R.color.cFF7540
        )
    }
}

/**
 * A null amount hides the view. An amount of 5.0 shows the sentence with "5.0", because the Double
 * is concatenated as is.
 */
fun TextView.setRewardDesc(rewardMoney: Double?) {
    if (rewardMoney == null) {
        visibility = View.GONE
    } else {
        visibility = View.VISIBLE
        text = "完成工单有机会获得" + rewardMoney + "元额外奖励"
    }
}


fun TextView.showUserReserveWorkPointsDesc(
    work_work_point: Double?,
    work_moneyAmount: Double?
) {
    // Null amounts count as zero, so when both are null the text is set to its own trimmed value
    // and nothing more.
    val point = work_work_point ?: 0.00
    val moneyAmount = work_moneyAmount ?: 0.00
    if (point == 0.0) {
        val textWithAmount = if (AppPreferences.instance.crowdSourceCarTaskPermissionPreferences == CarTaskContextUtils.WorkModeEnum.CAR_TASK.workModeId) {
            this.getTrimmedText() + "(包含" + moneyAmount + "分打扫工分）"
        } else {
            this.getTrimmedText() + "(包含" + moneyAmount + "元打扫佣金）"
        }
        text = if (moneyAmount == 0.0) this.getTrimmedText() else textWithAmount
    } else {
        // point.toString() keeps the decimal, so 8.0 becomes "8.0分" in car-task mode.
        val append = appendUnit(point.toString())
        if (moneyAmount == 0.0) {
            setKeywordColor(
                this.getTrimmedText() + "/" + append,
                append, R.color.cFF7540
            )
        } else {
            val textWithAmount = if (AppPreferences.instance.crowdSourceCarTaskPermissionPreferences == CarTaskContextUtils.WorkModeEnum.CAR_TASK.workModeId) {
                this.getTrimmedText() + "/" + append + "(包含" + moneyAmount + "分打工分）"
            } else {
                this.getTrimmedText() + "/" + append + "(包含" + moneyAmount + "元打佣金）"
            }
            setKeywordColor(
                textWithAmount,
                append, R.color.cFF7540
            )
        }
    }

}
