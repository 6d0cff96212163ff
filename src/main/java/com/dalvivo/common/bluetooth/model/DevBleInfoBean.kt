package com.dalvivo.common.bluetooth.model

import com.dalvivo.common.bluetooth.BluetoothUtil

/**
 * 设备的相关基础蓝牙信息
 */
data class DevBleInfoBean(
    var bluetoothSwitch: Boolean?,
    var mac: String?
) {
    // 真实的MAC地址
    val realMac: String
        get() = BluetoothUtil.formatMac(mac ?: "")
}
