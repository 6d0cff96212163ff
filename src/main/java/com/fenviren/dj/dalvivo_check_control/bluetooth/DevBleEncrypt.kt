package com.fenviren.dj.dalvivo_check_control.bluetooth

import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model.DevBleEncryptBean

/**
 * BLE result that wraps one DevBleEncryptBean as a BleResult subtype.
 */
data class DevBleEncrypt(val devBleEncryptBean: DevBleEncryptBean) : BleResult()
