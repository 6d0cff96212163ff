/*
 * Bottom-sheet panel for picking either a whole month, with a year wheel and a month wheel, or a
 * start–end range on a CalendarView, then passing the choice to callback as two strings. The
 * RadioGroup listener swaps which picker is shown and keeps the done button's text and enabled
 * state in step with the calendar; the calendar's status listener does the same while dates are
 * tapped. A month result has an empty end string, which setSelectedDate reads as the cue to reopen
 * in month mode.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.content.Context
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.LinearLayoutCompat
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.util.DateUtils
import com.fenviren.dj.dalvivo_check_control.widget.calendar.CalendarView
import com.fenviren.dj.dalvivo_check_control.widget.dialog.base.BaseBottomSheetDialog
import com.fenviren.dj.dalvivo_check_control.widget.loopview.LoopView

/**
 * 日期筛选面板（按月 / 自选日期二合一）。
 *
 * 两种模式由 RadioGroup 切换：
 * 1. 月份模式：双列 LoopView（年 / 月）；
 * 2. 自选模式：委托 [CalendarView] 处理日历选择和状态提示。
 */
class DateDialog(
context: Context,
val callback: (startDate: String, endDate: String) -> Unit
) : BaseBottomSheetDialog(context, 0) {

    override fun getLayoutId(): Int = R.layout.dialog_date

    override fun initListeners() {
        findViewById<AppCompatImageView>(R.id.iv_close).clickWithTrigger { dismiss() }

        findViewById<RadioGroup>(R.id.rg_date_option).setOnCheckedChangeListener { _, checkedId ->
            val isMonthMode = checkedId == R.id.rb_month
            val doneButton = findViewById<AppCompatButton>(R.id.btn_done)
            var isDoneEnabled = true
            if (isMonthMode) {
                findViewById<LinearLayoutCompat>(R.id.ll_month).visibility = View.VISIBLE
                findViewById<CalendarView>(R.id.calendar_view).visibility = View.GONE
                doneButton.setText(R.string.dialog_sure)

            } else {
                findViewById<LinearLayoutCompat>(R.id.ll_month).visibility = View.GONE
                findViewById<CalendarView>(R.id.calendar_view).visibility = View.VISIBLE
                //结束日期为空时按钮不可点击，并提示选择结束日期
                if (selectedDateRange.second.isEmpty()){
                    doneButton.setText(R.string.date_choose_end_date)
                    isDoneEnabled = false
                }else{
                    doneButton.setText(R.string.dialog_sure)
                }
            }
            // Enabled state is applied once at the end, so month mode re-enables a button that
            // calendar mode may have disabled.
            doneButton.isEnabled = isDoneEnabled

        }

        findViewById<AppCompatButton>(R.id.btn_done).clickWithTrigger {
            val result =if (findViewById<AppCompatRadioButton>(R.id.rb_month).isChecked){
                // Example: the year item's 年 becomes a dot, and month item 3月 becomes 3, is padded
                // to 03 and appended, giving year.03; 11月 is appended as 11.
                var result = getYearItems[findViewById<LoopView>(R.id.loop_view_year).getSelectedItem()].replace("年",".")
                val monthValue = getMonthItems[findViewById<LoopView>(R.id.loop_view_month).getSelectedItem()].replace("月","")
                if (monthValue.length == 1){
                    result += "0$monthValue"
                }else{
                    result +=monthValue
                }
                // An empty second value marks a month choice, both for the caller and for
                // setSelectedDate.
                Pair(result,"")
            }else{
                Pair(selectedDateRange.first,selectedDateRange.second)
            }


            callback.invoke(result.first,result.second)
            dismiss()
        }
    }

    override fun initView() {
        refreshLoopViews()

        // While the calendar is in use, its status flag drives the done button: false disables it
        // and asks for an end date.
        findViewById<CalendarView>(R.id.calendar_view).setSelectStatusListener {
            findViewById<AppCompatButton>(R.id.btn_done).isEnabled = it
            findViewById<AppCompatButton>(R.id.btn_done).setText(if (!it) R.string.date_choose_end_date else R.string.dialog_sure)
        }
    }

    /** 日历中当前选中的起止日期 */
    private val selectedDateRange: Pair<String,String>
        get() = findViewById<CalendarView>(R.id.calendar_view).getSelectedDate()

    /**
     * Both getters build a new list on every read; the done handler and setSelectDate index into
     * them, so they must match what setLoopViewItems loaded.
     */
    private val getMonthItems: List<String>
        get() = context.resources.getStringArray(R.array.date_month).toMutableList()

    /**
     * Only two years are offered: the previous one and the current one.
     */
    private val getYearItems: List<String>
        get() = mutableListOf("${(DateUtils.getCurrentYear() - 1)}年","${(DateUtils.getCurrentYear())}年")

    private fun setLoopViewItems(){
        findViewById<LoopView>(R.id.loop_view_year).setItems(getYearItems)
        findViewById<LoopView>(R.id.loop_view_month).setItems(getMonthItems)
    }

    fun refreshLoopViews(){
        setLoopViewItems()
    }


    /**
     * Expects year.month text; without a dot split[1] throws. A leading zero is stripped, so 03
     * looks up 3月, while 10 is left as is.
     */
    private fun setSelectDate(date:String){
        val split = date.split(".")
        val year = split[0]
        val month = split[1]

        findViewById<LoopView>(R.id.loop_view_year).setCurrentPosition(getYearItems.indexOf("${year}年"))


        val monthValue = (if (month.startsWith("0")) month.replace("0","") else month)
        findViewById<LoopView>(R.id.loop_view_month).setCurrentPosition(getMonthItems.indexOf("${monthValue}月"))
    }
    /** 二次进入设置选中日期[日历选择/月份选择]*/
    fun setSelectedDate(startDate: String?, endDate: String?) {
        val selectDate =if (endDate.isNullOrEmpty()){
            findViewById<CalendarView>(R.id.calendar_view).setSelectedRange(null, null)
            findViewById<AppCompatRadioButton>(R.id.rb_month).isChecked = true; findViewById<AppCompatRadioButton>(R.id.rb_day).isChecked = false
            findViewById<AppCompatButton>(R.id.btn_done).isEnabled = true
            startDate ?:DateUtils.formatCurrentMonth()
        }else{
            // The range is set before rb_day is checked, so the RadioGroup listener that runs on
            // that change reads the new end date when it picks the button text.
            findViewById<CalendarView>(R.id.calendar_view).setSelectedRange(startDate, endDate)
            findViewById<AppCompatRadioButton>(R.id.rb_month).isChecked = false; findViewById<AppCompatRadioButton>(R.id.rb_day).isChecked = true
            // In calendar mode the month wheels are reset to the current month rather than kept at
            // an old position.
            DateUtils.formatCurrentMonth()
        }
        setSelectDate(selectDate)
    }
}
