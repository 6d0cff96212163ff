package com.fenviren.dj.dalvivo_check_control.widget

import com.fenviren.dj.dalvivo_check_control.R

/** The work up/down button of the user centre, under the name the car-task home uses. */
typealias WorkUpDownButton = com.dalvivo.center.widget.WorkUpDownButton

/**
 * After a clock on or off has gone through: flips the button to the other state, shows that state's label
 * (selected = on duty, labelled "clock off") and hands the new on-duty state to block.
 */
fun WorkUpDownButton.setWorkClick(block: (Boolean) -> Unit) {
    isSelected = !isSelected
    text = context.getString(if (isSelected) R.string.work_down else R.string.work_up)
    block(isSelected)
}
