/*
 * Sealed set of BLE states; only a Boolean-valued state exists.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.ble

sealed class BleState {
    class BooleanState(val value: Boolean) : BleState()

}
