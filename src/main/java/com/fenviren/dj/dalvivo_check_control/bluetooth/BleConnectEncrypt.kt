/*
 * BLE result that carries the string bleLoc and the integer bleLen.
 */
package com.fenviren.dj.dalvivo_check_control.bluetooth

data class BleConnectEncrypt(val bleLoc: String,val bleLen: Int) : BleResult()
