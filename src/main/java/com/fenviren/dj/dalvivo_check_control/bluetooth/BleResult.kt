package com.fenviren.dj.dalvivo_check_control.bluetooth

/**
 * Open base class, so every Bluetooth result type shares one supertype.
 */
open class BleResult
