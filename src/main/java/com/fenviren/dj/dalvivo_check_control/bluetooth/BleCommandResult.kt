/*
 * Immutable BLE result pairing a command with its status and code.
 */
package com.fenviren.dj.dalvivo_check_control.bluetooth

data class BleCommandResult(val command: Int,val status: Int,val code: Int) : BleResult()
