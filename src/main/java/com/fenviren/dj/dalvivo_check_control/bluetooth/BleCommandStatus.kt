/*
 * BLE result giving a success flag and an optional, nullable description.
 */
package com.fenviren.dj.dalvivo_check_control.bluetooth

data class BleCommandStatus(val status: Boolean,val desc : String? = "") : BleResult()
