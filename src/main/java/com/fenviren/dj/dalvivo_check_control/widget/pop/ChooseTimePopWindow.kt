/*
 * A drop-down popup for picking an hour range with a two-thumb seek bar that works in 0–100
 * progress units. setRange must run before confirm is tapped, because it sets the lateinit
 * callback. showAt stores the hour bounds, shows the popup and installs the listener that converts
 * progress to hours. Confirm passes the progress pair, defaulting to 0 and 100, and the hour pair
 * to the callback. Reset returns only the bar and the summary text to the unlimited state.
 */
package com.fenviren.dj.dalvivo_check_control.widget.pop

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.floatToInt
import com.fenviren.dj.dalvivo_check_control.common.extra.logI
import com.fenviren.dj.dalvivo_check_control.widget.DoubleSeekBar

class ChooseTimePopWindow(private val context: Context) : PopupWindow() {
    /**
     * Seek-bar progress from 0 to 100. It stays null until setRange, reset or a drag sets it.
     */
    private var minValue: Int? = null
    private var maxValue: Int? = null
    private lateinit var tvTimeDesc: TextView
    private lateinit var mCallback: (minValue: Int?, maxValue: Int?, start: Int?, end: Int?) -> Unit
    private lateinit var seekBar: DoubleSeekBar
    /**
     * Hour values of the chosen range, not progress. showAt overwrites both.
     */
    private var start: Int = 2
    private var end: Int = 48
    private lateinit var tvStartValue: TextView
    private lateinit var tvEndValue: TextView

    init {
        initViews()
        initListener()
    }

    /**
     * 初始化 PopupWindow 的属性和标志
     */
    private fun setupPopup() {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.isFocusable = true
        this.isOutsideTouchable = true
        update()
    }

    // 初始化视图
    private fun initViews() {
        val popView = LayoutInflater.from(context).inflate(R.layout.pop_choose_time, null)
        this.contentView = popView
        tvTimeDesc = popView.findViewById(R.id.tv_time_desc)
        tvStartValue = popView.findViewById(R.id.tv_start_value)
        tvEndValue = popView.findViewById(R.id.tv_end_value)
        seekBar = popView.findViewById(R.id.seek_bar)
    }

    // 初始化监听器
    private fun initListener() {
        contentView.findViewById<View>(R.id.view_bg).clickWithTrigger { dismiss() }
        contentView.findViewById<Button>(R.id.btn_reset).clickWithTrigger {
            minValue = 0
            maxValue = 100
            seekBar.setMinValue(minValue!!)
            seekBar.setMaxValue(maxValue!!)
            tvTimeDesc.setText(R.string.unlimited)
        }
        contentView.findViewById<Button>(R.id.btn_sure).clickWithTrigger {
            mCallback.invoke(
                minValue ?: 0,
                maxValue ?: 100,
                start,
                end
            )
            dismiss()
        }
    }

    /**
     * 显示 PopupWindow
     *
     * @param view 锚点 View
     */
    fun showAt(view: View, start: Int, end: Int) {
        this.start = start
        this.end = end
        setupPopup()
        // Labels and listener are set after showing. The listener captures this call's start and
        // end as its scale bounds.
        showAsDropDown(view)
        updateRangeLabels(start, end)
    }

    // 更新标签
    fun setRange(
        minValue: Int,
        maxValue: Int,
        start: Int,
        end: Int,
        callback: (minValue: Int?, maxValue: Int?, start: Int?, end: Int?) -> Unit
    ) {
        this.mCallback = callback
        this.minValue = minValue
        this.maxValue = maxValue
        seekBar.setMinValue(minValue)
        seekBar.setMaxValue(maxValue)
        // The full range reads as unlimited. Otherwise the text uses the hour arguments, with the
        // open-ended "above" form when the upper thumb sits at 100.
        if (this.minValue == 0 && this.maxValue == 100) {
            tvTimeDesc.setText(R.string.unlimited)
        } else if (this.maxValue != 100) {
            tvTimeDesc.text = "$start-${end}小时"
        } else {
            tvTimeDesc.text = "$start" + "小时以上"
        }
    }

    private fun updateRangeLabels(bgnTime: Int, endTime: Int) {
        val bgnDesc = "${bgnTime}小时"
        // The right label shows one less than endTime, so endTime 48 reads as 47 hours and above.
        val endDesc = "${ (endTime - 1) }小时以上"
        tvStartValue.text = bgnDesc
        tvEndValue.text = endDesc
        seekBar.setCallBack(object : DoubleSeekBar.OnRangeChangeListener {

            override fun onRangeChanged(min: Float, max: Float) {
                logI("seekBar==$min//$max")
                minValue = min.toInt()
                maxValue = max.toInt()
                // 将 0 到 100 的进度值按比例换算为 bgnTime 到 (endTime - 1) 之间的小时数
                val start = floatToInt((endTime - 1 - bgnTime) * min / 100) + bgnTime
                this@ChooseTimePopWindow.start = start
                val end = floatToInt((endTime - 1 - bgnTime) * max / 100) + bgnTime
                this@ChooseTimePopWindow.end = end
                if (min == 0.0f && max == 100.0f) {
                    tvTimeDesc.setText(R.string.unlimited)
                    // At the upper end, the stored end becomes endTime itself rather than endTime
                    // - 1, so the callback receives 48 in the default case.
                    this@ChooseTimePopWindow.end = endTime
                } else if (max == 100.0f) {
                    tvTimeDesc.text = "$start" + "小时以上"
                    this@ChooseTimePopWindow.end = endTime
                } else {
                    tvTimeDesc.text = "${this@ChooseTimePopWindow.start}-${this@ChooseTimePopWindow.end}小时"
                }
            }

        })
    }

}
