/*
 * Shows a scrolling month-by-month calendar and lets the user pick a start day and an end day. The
 * view inflates its layout into itself, then sets up a seven-column grid whose adapter holds
 * DateBean items from CalendarBuilder. Taps go through selectDate, which keeps startDate and
 * endDate and records each item's selection state in its spanSize field. setSelectedRange rebuilds
 * the data and either restores a given range or preselects today, getSelectedDate reads the range
 * back as yyyyMMdd strings, and the listener is told after each accepted tap whether an end day is
 * set.
 */
package com.fenviren.dj.dalvivo_check_control.widget.calendar

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.CalendarAdapter
import com.fenviren.dj.dalvivo_check_control.common.util.DateUtils
import kotlinx.android.synthetic.main.cartask_view_calendar_view.view.*
import java.text.SimpleDateFormat
import java.util.Locale

class CalendarView : FrameLayout {

    private lateinit var mCalendarAdapter: CalendarAdapter
    // 选中的起始日期
    private var startDate: DateBean? = null
    // 选中的结束日期
    private var endDate: DateBean? = null

    /**
     * The same pattern writes dates out in getSelectedDate and matches the strings given to
     * setSelectedRange, so both sides must use eight digits with no separators.
     */
    private val mDateFormat by lazy(LazyThreadSafetyMode.NONE) {
        SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)
    }

    private var selectStatusListener: ((Boolean) -> Unit)? = null

    constructor(context: Context) : super(context) { initView(context) }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) { initView(context) }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) { initView(context) }

    private fun setupCalendar(context: Context) {
        mCalendarAdapter = CalendarAdapter(context, null)
        // 月份标题占满一行 7 列
        mCalendarAdapter.setSpanSizeLookup { _, position ->
            if (DateBean.typeMonth == mCalendarAdapter.data[position].itemType) 7 else 1
        }
        recycler_view_date.layoutManager = GridLayoutManager(context, 7)
        recycler_view_date.adapter = mCalendarAdapter
        recycler_view_date.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The header follows the topmost attached child, so it shows that item's groupTag
                // and changes once the next month's rows reach the top.
                val childView = recyclerView.getChildAt(0)
                val adapterPosition = recyclerView.getChildAdapterPosition(childView)
                val currentGroup = mCalendarAdapter.data[adapterPosition]
                tv_current_month.text = currentGroup.groupTag
            }
        })
        mCalendarAdapter.setOnItemClickListener { adapter, view, position ->
            if (position >= adapter.data.size) return@setOnItemClickListener
            val dateBean = adapter.data[position] as DateBean
            selectDate(dateBean)
        }
    }

    /**
     * A missing start or end comes back as an empty string, so before any tap the caller gets a
     * pair of empty strings.
     */
    fun getSelectedDate(): Pair<String, String> {
        val start = if (null != startDate?.date) {
            mDateFormat.format(startDate?.date)
        } else {
            ""
        }
        val end = if (null != endDate?.date) {
            mDateFormat.format(endDate?.date)
        } else {
            ""
        }
        return Pair(start, end)
    }

    private fun initView(context: Context) {
        addView(LayoutInflater.from(context).let {
            return@let it.inflate(R.layout.cartask_view_calendar_view, this, false)
        })
        // Must follow addView, because the synthetic recycler_view_date lookup searches this
        // view's children.
        setupCalendar(context)
    }

    private fun initCalendarData(startTime: String?) {
        val calendarData = CalendarBuilder.buildCalendarData()
        mCalendarAdapter.replaceData(calendarData)
        // When a start is supplied the caller restores its own selection, so today is neither
        // scrolled to nor selected.
        if (null != startTime) return
        val currentDate = calendarData.find {
            null != it.date && it.kind == DateBean.typeDay
                    && DateUtils.instance.isSameDayAsNow(it.date!!)
        }
        if (null != currentDate) {
            val position = calendarData.indexOf(currentDate)
            recycler_view_date.scrollToPosition(position)
            selectDate(currentDate)
        }
    }

    private fun selectDate(item: DateBean) {
        if (item.kind == DateBean.typeMonth) return
        if (null == item.text || item.text!!.isEmpty()) return
        // Tap order: the first tap sets the start. A second tap on the same day makes a one-day
        // range, a tap on an earlier day moves the start there, and a tap on a later day sets the
        // end. Any tap after both ends are set clears the range and starts again from that day.
        if (null == startDate) {
            startDate = item
            item.spanSize = DateBean.stateStart
        } else if (null == endDate) {
            // 点了同一个起始位置，默认当成结束位置
            if (startDate == item) {
                endDate = item
                item.spanSize = DateBean.stateStartEnd
                highlightRange()
            } else if (item.date!!.time < startDate!!.date!!.time) {
                // 如果结束时间比起始时间还要小，把结束当成起始点来计算
                startDate?.spanSize = DateBean.stateNone
                startDate = item
                item.spanSize = DateBean.stateStart
            } else {
                endDate = item
                item.spanSize = DateBean.stateEnd
                highlightRange()
            }
        } else {
            // clearRange reads startDate and endDate, so it has to run before they are set to
            // null.
            clearRange()
            startDate?.spanSize = DateBean.stateNone
            startDate = null
            endDate?.spanSize = DateBean.stateNone
            endDate = null
            startDate = item
            item.spanSize = DateBean.stateStart
        }
        mCalendarAdapter.notifyDataSetChanged()
        // Gets true only once a range is complete; a restarted selection reports false.
        selectStatusListener?.invoke(endDate != null)
    }

    // 高亮被选中的日期
    private fun highlightRange() {
        val end = endDate ?: return
        val start = startDate ?: return
        val startCompare = mCalendarAdapter.data.indexOf(start)
        val endCompare = mCalendarAdapter.data.indexOf(end)
        // Both ends are excluded because they already hold start and end states; cells with empty
        // text are skipped and stay unmarked.
        for (i in (startCompare + 1) until endCompare) {
            val current = mCalendarAdapter.data[i]
            if (TextUtils.isEmpty(current.text)) continue
            current.spanSize = DateBean.stateRange
        }
    }

    // 清除起止日期之间的选中状态
    private fun clearRange() {
        val end = endDate ?: return
        val start = startDate ?: return
        val startCompare = mCalendarAdapter.data.indexOf(start)
        val endCompare = mCalendarAdapter.data.indexOf(end)
        for (i in (startCompare + 1) until endCompare){
            val item = mCalendarAdapter.data[i]
            item.spanSize = DateBean.stateNone
        }
    }

    /**
     * Both fields are cleared first because the rebuilt list holds new items. A range is restored
     * only when both strings are given, and with only a start given nothing is selected.
     */
    fun setSelectedRange(start: String?, end: String?) {
        startDate = null
        endDate = null
        initCalendarData(start)
        if (start != null && end != null) {
            val currentAdapterData = mCalendarAdapter.data
            selectStartDate(currentAdapterData, start)
            selectEndDate(currentAdapterData, end)
        }
    }

    /**
     * A string that matches no day is ignored; only the start is scrolled into view.
     */
    private fun selectStartDate(calendarData: List<DateBean>, startTime: String) {
        val currentDate = calendarData.find {
            null != it.date && it.kind == DateBean.typeDay
                    && mDateFormat.format(it.date!!) == startTime
        } ?: return
        val position = calendarData.indexOf(currentDate)
        recycler_view_date.scrollToPosition(position)
        selectDate(currentDate)
    }

    private fun selectEndDate(calendarData: List<DateBean>, endTime: String) {
        val currentDate = calendarData.find {
            null != it.date && it.kind == DateBean.typeDay
                    && mDateFormat.format(it.date!!) == endTime
        } ?: return
        // If the end string names a day before the start, selectDate treats it as a new start
        // rather than an end.
        selectDate(currentDate)
    }

    fun setSelectStatusListener(selectStatus: (Boolean) -> Unit) {
        this.selectStatusListener = selectStatus
    }
}
