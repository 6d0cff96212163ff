/*
 * Bottom sheet dialog that, every time it is shown, sizes its sheet to wrap its content and opens
 * it collapsed.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.fenviren.dj.dalvivo_check_control.R

class CarRescueDialog(context: Context) : BottomSheetDialog(context) {
    override fun show() {
        // The sheet container is looked up in the window's decor view, so the sizing runs after
        // super.show() has put the dialog up; with no window, nothing is changed.
        super.show()
        window?.let {
            val container = it.decorView.findViewById<View>(R.id.design_bottom_sheet)
            val layoutParams = container.layoutParams
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            container.layoutParams = layoutParams
            val sheetBehavior = BottomSheetBehavior.from(container)
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }
}
