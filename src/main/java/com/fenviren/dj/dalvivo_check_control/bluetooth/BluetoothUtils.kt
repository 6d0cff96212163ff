/*
 * Static helpers around the default BluetoothAdapter. They check whether Bluetooth is supported or
 * on, switch it on, format a 12-character MAC with colons and open the system Bluetooth settings.
 * When there is no adapter, each check returns false instead of throwing.
 */
package com.fenviren.dj.dalvivo_check_control.bluetooth

import android.bluetooth.BluetoothAdapter
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.Settings

object BluetoothUtils {

    /** 判断蓝牙是否已经开启 */
    fun isBluetoothEnabled(): Boolean {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        return bluetoothAdapter?.isEnabled ?: false
    }

    /** 判断是否支持蓝牙功能 */
    fun isBluetoothSupported(): Boolean {
        val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
        return bluetoothAdapter != null
    }

    /** 开启蓝牙 */
    fun enableBluetooth(): Boolean {
        val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
        // enable() returning true only means that switching on has started, so the adapter may not
        // be ready yet.
        return bluetoothAdapter?.enable() ?: false
    }

    /** 将12位MAC地址格式化为冒号分隔的形式 */
    fun formatMac(strMac: String): String {
        // Input of any length other than 12, including input already formatted with colons, comes
        // back unchanged.
        if (strMac.length != 12) {
            return strMac
        }
        val stringBuilder = StringBuilder(strMac)
        var i = 2
        // The bound grows with each insert. "AABBCCDDEEFF" gets colons at 2, 5, 8, 11 and 14,
        // becoming "AA:BB:CC:DD:EE:FF", and the loop stops when i reaches 17.
        while (i < stringBuilder.length) {
            stringBuilder.insert(i, ":")
            i += 3
        }
        return stringBuilder.toString()
    }

    /** ========================跳转系统蓝牙设置页面======================== */

    fun openBluetoothSettings(context: Context) {
        val intent = Intent()
        intent.action = Settings.ACTION_BLUETOOTH_SETTINGS
        // NEW_TASK lets this start from a Context that is not an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
