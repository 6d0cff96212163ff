/*
 * Checks the default BluetoothAdapter for support and enabled state, and puts colons into bare
 * 12-character MAC strings.
 */
package com.dalvivo.common.bluetooth

import android.bluetooth.BluetoothAdapter

object BluetoothUtil {


    /**
     * @Description 获取蓝牙打开状态
     **/
    fun isBluetoothEnabled(): Boolean {
        val btAdapter = BluetoothAdapter.getDefaultAdapter()
        // A null adapter means no Bluetooth hardware, so it reports disabled.
        return btAdapter?.isEnabled ?: false
    }

    /**
     * 蓝牙设备是否可用
     */
    fun isBluetoothSupported() = BluetoothAdapter.getDefaultAdapter() != null


    /**
     * @Description 格式化蓝牙mac
     **/
    fun formatMac(strMac: String): String {
        if (strMac.length != 12) {
            return strMac
        }

        val stringBuffer = StringBuilder(strMac)
        // Each insert shifts the text right, so stepping by 3 puts a colon after every pair:
        // "001122334455" becomes "00:11:22:33:44:55".
        var i = 2
        while (i < stringBuffer.length) {
            stringBuffer.insert(i, ":")
            i += 3
        }
        return stringBuffer.toString()
    }
}
