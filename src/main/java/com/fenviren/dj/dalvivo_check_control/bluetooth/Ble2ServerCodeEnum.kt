/*
 * Translates the result byte of a vehicle Bluetooth reply into the status code the server uses, by
 * a linear scan of the constants.
 */
package com.fenviren.dj.dalvivo_check_control.bluetooth

/**
 * 蓝牙返回码与服务端状态码的对应关系表
 */
enum class Ble2ServerCodeEnum(val resultCode: Byte, val serverCode: Int) {

    BLE_2_SERVER_00(0x00.toByte(), 200),
    BLE_2_SERVER_01(0x01.toByte(), 1010),
    BLE_2_SERVER_02(0x02.toByte(), 1006),
    BLE_2_SERVER_03(0x03.toByte(), 1009),
    BLE_2_SERVER_04(0x04.toByte(), 1008),
    BLE_2_SERVER_05(0x05.toByte(), 1012),
    BLE_2_SERVER_12(0x12.toByte(), 1004),
    BLE_2_SERVER_14(0x14.toByte(), 1045);

    companion object {
        fun getServerCodeByResult(code: Byte): Int {
            for (each in values()) {
                if (each.resultCode == code) {
                    return each.serverCode
                }
            }
            // Any unmatched byte maps to 1004, the same code that 0x12 produces, so the two cannot
            // be told apart afterwards.
            return 1004
        }
    }

}
