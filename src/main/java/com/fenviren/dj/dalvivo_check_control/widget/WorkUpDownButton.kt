package com.fenviren.dj.dalvivo_check_control.widget

/** The work up/down button of the user centre, under the name the car-task home uses. */
typealias WorkUpDownButton = com.dalvivo.center.widget.WorkUpDownButton
