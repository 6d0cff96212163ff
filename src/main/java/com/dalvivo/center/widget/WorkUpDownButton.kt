/*
 * Button that starts with the center_work_up text, in the unselected state, and with the
 * sel_work_up_down_bg background.
 */
package com.dalvivo.center.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.dalvivo.center.R

class WorkUpDownButton : AppCompatButton {

    /**
     * Chains to the two-argument constructor, so init runs for both.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    private fun init() {
        text = context.getString(R.string.center_work_up)
        isSelected = false
        setBackgroundResource(R.drawable.sel_work_up_down_bg)
    }

}
