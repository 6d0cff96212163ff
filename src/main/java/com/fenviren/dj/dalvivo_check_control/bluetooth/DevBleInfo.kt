package com.fenviren.dj.dalvivo_check_control.bluetooth

import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model.DevBleInfoBean

/**
 * BLE result that wraps one DevBleInfoBean as a BleResult subtype.
 */
data class DevBleInfo(val devBleInfoBean: DevBleInfoBean) : BleResult()
