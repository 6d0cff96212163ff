/*
 * UI events for a cancel-send-car flow: show an optional message, or stay idle.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.cancelsendcar

sealed class CancelSendCarEvent {
    class ShowMessage(val message: String?) : CancelSendCarEvent()
    object Idle : CancelSendCarEvent()
}
