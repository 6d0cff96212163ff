/*
 * Shows a bottom sheet with a scrolling date picker and passes the chosen date string to callback.
 * The caller loads the picker with setDates and may preselect one with selectDate; dates mirrors
 * the picker's items, so Done can turn the picker's selected index back into a string before
 * closing.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.content.Context
import android.widget.Button
import androidx.appcompat.widget.AppCompatImageView
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.widget.dialog.base.BaseBottomSheetDialog
import com.fenviren.dj.dalvivo_check_control.widget.loopview.LoopView

class CarMeterDateDialog(
    context: Context,
    val callback: (String) -> Unit
) : BaseBottomSheetDialog(context, 0) {

    private val dates = mutableListOf<String>()

    override fun getLayoutId(): Int = R.layout.dialog_car_meter_date

    override fun initView() {}

    override fun initListener() {
        findViewById<AppCompatImageView>(R.id.iv_close).clickWithTrigger {
            dismiss()
        }
        findViewById<Button>(R.id.btn_done).clickWithTrigger {
            // The picker's index is used directly as an index into dates, so setDates must have
            // filled the list before Done is tapped.
            val currentIndex: Int = this@CarMeterDateDialog.findViewById<LoopView>(R.id.loop_view_date).selectedItem
            val date: String = this@CarMeterDateDialog.dates[currentIndex]
            this@CarMeterDateDialog.callback(date)
            dismiss()
        }
    }

    fun setDates(list: List<String>) {
        dates.clear()
        dates.addAll(list)
        findViewById<LoopView>(R.id.loop_view_date).let { loopView ->
            loopView.setItems(list)
            loopView.setCurrentPosition(0)
        }
    }

    fun selectDate(date: String) {
        // A date not in the list gives -1, which is passed to the picker unchanged.
        val index = dates.indexOf(date)
        findViewById<LoopView>(R.id.loop_view_date).setCurrentPosition(index)
    }
}
