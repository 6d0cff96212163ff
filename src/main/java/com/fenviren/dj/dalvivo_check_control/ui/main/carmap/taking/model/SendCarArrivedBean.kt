/*
 * Wraps one nullable flag, existCarCheckInfo, so an absent value stays distinct from false.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model

data class SendCarArrivedBean(
    val existCarCheckInfo: Boolean?
) {
}
