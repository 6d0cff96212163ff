/*
 * Connection outcome; this package posts true or false, and the default is null.
 */
package com.fenviren.dj.dalvivo_check_control.bluetooth

data class BleConnectStatus(val status: Boolean? = null) : BleResult()
