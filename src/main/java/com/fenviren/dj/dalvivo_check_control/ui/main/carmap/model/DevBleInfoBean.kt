/*
 * Pairs a Bluetooth switch flag with a nullable MAC string.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model

import com.fenviren.dj.dalvivo_check_control.bluetooth.BluetoothUtils

data class DevBleInfoBean(
    var bluetoothSwitch: Boolean,
    var mac: String?
) {
    /**
     * A null mac is passed to formatMac as an empty string.
     */
    val realMac: String get() = BluetoothUtils.formatMac(mac ?: "")
}
