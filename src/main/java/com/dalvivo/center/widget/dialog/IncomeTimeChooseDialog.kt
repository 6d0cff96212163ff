/*
 * Bottom dialog with two linked wheels, one for the year and one for the month, that reports the
 * chosen period through callback. The year list is rebuilt from the current year whenever it is
 * needed. The shared months list holds what the month wheel shows, so the year listener,
 * setSelectedDate and the confirm button must keep it in step with that wheel. Index 0 of the year
 * wheel is "所有", paired with a single empty month entry.
 */
package com.dalvivo.center.widget.dialog

import android.content.Context
import androidx.appcompat.widget.AppCompatButton
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.util.DateUtils
import com.dalvivo.center.R
import com.dalvivo.common.widget.base.BaseDialog
import com.fenviren.dj.dalvivo_check_control.widget.loopview.LoopView
import com.fenviren.dj.dalvivo_check_control.widget.loopview.OnItemSelectedListener

class IncomeTimeChooseDialog(context: Context, val callback: (String, String) -> Unit) : BaseDialog(context) {

    /**
     * Backing list of the month wheel; indexes read from that wheel are looked up here, so it is
     * refilled together with each setItems call.
     */
    private val months = mutableListOf<String>()

    /**
     * Returns "所有" followed by labels such as "2021年"; when the current year is 2020 the previous
     * year is left out, giving three entries instead of four.
     */
    private fun loadYears(): List<String> =
            if (DateUtils.getCurrentYear() == 2020) {
                mutableListOf("所有", "${DateUtils.getCurrentYear()}年", "${DateUtils.getCurrentYear() + 1}年")
            } else {
                mutableListOf("所有", "${DateUtils.getCurrentYear() - 1}年", "${DateUtils.getCurrentYear()}年", "${DateUtils.getCurrentYear() + 1}年")
            }

    /**
     * Fills both wheels once the base window setup has run, so the wheels hold items before any
     * selection is read.
     */
    override fun applyDialogWindow() {
        super.applyDialogWindow()
        initView()
    }

    override fun initListener() {
        findViewById<LoopView>(R.id.loop_view_year).setListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                months.clear()
                if (index == 0) {
                    months.add("")
                } else {
                    // Strips the 年 suffix to get the number, e.g. "2022年" becomes 2022.
                    val realYear = loadYears()[index].replace("年", "").toInt()
                    months.addAll(buildMonths(realYear))
                }
                findViewById<LoopView>(R.id.loop_view_month).setItems(months)
            }
        })
        findViewById<AppCompatButton>(R.id.btn_cancel).setOnClickWithTrigger {
            dismiss()
        }
        findViewById<AppCompatButton>(R.id.btn_sure).setOnClickWithTrigger {
            if (findViewById<LoopView>(R.id.loop_view_year).selectedItem == 0) {
                // Choosing "所有" ignores the month wheel and sends an empty second value.
                callback("所有", "")
            } else {
                val years = loadYears()
                val year = years[findViewById<LoopView>(R.id.loop_view_year).selectedItem]
                val month = months[findViewById<LoopView>(R.id.loop_view_month).selectedItem]
                // Example: year "2021年" and month "3月" give "2021-" and "03", so the callback
                // receives "2021年3月" and "2021-03"; "11月" stays "11".
                val yearParam = year.replace("年", "-")
                val monthParam = month.replace("月", "").let {
                    if (it.length == 1) {
                        "0$it"
                    } else {
                        it
                    }
                }
                callback(year + month, yearParam + monthParam)
            }
            dismiss()
        }
    }

    override fun initView() {
        findViewById<LoopView>(R.id.loop_view_year).setItems(loadYears())
        months.add("")
        findViewById<LoopView>(R.id.loop_view_month).setItems(months)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_income_time_choose
    }

    override fun usesBottomWindow(): Boolean {
        return true
    }

    /**
     * 设置默认时间，格式：2021-03
     */
    fun setSelectedDate(time: String?) {
        months.clear()
        if (time != null && time.contains("-")) {
            // Expects "year-month" such as "2021-03"; only the first two parts are used.
            val splitText = time.split("-")
            val year = splitText[0]
            val month = splitText[1]
            // 年份的下标
            val yearIndex = loadYears().indexOf("${year}年")
            findViewById<LoopView>(R.id.loop_view_year).setCurrentPosition(yearIndex)
            months.addAll(buildMonths(year.toInt()))
            findViewById<LoopView>(R.id.loop_view_month).setItems(months)

            // 月份的下标
            val monthIndex = months.indexOf("${month.toInt()}月")
            // toInt drops a leading zero, so "03" matches the label "3月".
            findViewById<LoopView>(R.id.loop_view_month).setCurrentPosition(monthIndex)
        } else {
            // Null or dash-less input selects "所有" and leaves only the empty month entry.
            findViewById<LoopView>(R.id.loop_view_year).setCurrentPosition(0)
            months.add("")
            findViewById<LoopView>(R.id.loop_view_month).setItems(months)
        }
    }

    /**
     * For 2020 only "11月" and "12月" are returned; every other year gives "1月" through "12月".
     */
    private fun buildMonths(year: Int): List<String> {
        val result = mutableListOf<String>()
        if (year == 2020) {
            result.add("11月")
            result.add("12月")
        } else {
            for (item in 0 until 12) {
                result.add("${item + 1}月")
            }
        }
        return result
    }
}
