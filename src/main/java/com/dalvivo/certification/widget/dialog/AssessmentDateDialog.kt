/*
 * A bottom sheet that shows upcoming dates from DateUtils on a LoopView wheel and reports the
 * chosen date as a string. The dates are loaded once in onCreate and copied into items, which
 * mirrors the wheel so its selected index can be turned back into a string. Done calls
 * onDateSelected and dismisses; close dismisses without calling it.
 */
package com.dalvivo.certification.widget.dialog

import android.content.Context
import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.util.DateUtils
import com.dalvivo.base.widget.TypefaceButton
import com.dalvivo.certification.R
import com.fenviren.dj.dalvivo_check_control.widget.loopview.LoopView
import com.dalvivo.common.widget.base.BaseBottomSheetDialog

class AssessmentDateDialog(context: Context) : BaseBottomSheetDialog(context, 0) {

    private val items = mutableListOf<String>()

    /**
     * Defaults to a no-op, so pressing Done without assigning a handler only dismisses the dialog.
     */
    var onDateSelected: (String) -> Unit = {}

    private fun initDateItems() {
        val dates = DateUtils.listUpcomingDates()
        findViewById<LoopView>(R.id.loop_view_date)!!.setItems(dates)
        // items must keep the same order as the wheel, because selectedItem is used as an index
        // into it.
        items.addAll(dates)
    }

    override fun inflateContent() {
        setContentView(layoutInflater.inflate(R.layout.dialog_assessment_date, null))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDateItems()
    }

    override fun initListeners() {
        findViewById<AppCompatImageView>(R.id.iv_close)!!.setOnClickWithTrigger { dismiss() }
        findViewById<TypefaceButton>(R.id.btn_done)!!.setOnClickWithTrigger {
            // If the wheel reports an index outside items, for example -1 or any index when the
            // list is empty, Done does nothing and the dialog stays open.
            if (findViewById<LoopView>(R.id.loop_view_date)!!.selectedItem >= 0
                && findViewById<LoopView>(R.id.loop_view_date)!!.selectedItem < items.size
            ) {
                val selected = items[findViewById<LoopView>(R.id.loop_view_date)!!.selectedItem]
                onDateSelected.invoke(selected)
                dismiss()
            }
        }
    }
}
