/*
 * Gives the Chinese description for each result byte a vehicle returns over Bluetooth, found by a
 * linear scan of the constants.
 */
package com.fenviren.dj.dalvivo_check_control.bluetooth

/**
 * 蓝牙返回结果码说明
 */
enum class BleResultEnum(val resultCode: Byte, val resultDesc: String) {

    BLE_RESULT_00(0x00.toByte(), "成功"),
    BLE_RESULT_01(0x01.toByte(), "失败"),
    BLE_RESULT_02(0x02.toByte(), "终端总线繁忙"),
    BLE_RESULT_03(0x03.toByte(), "请在车辆熄火后执行"),
    BLE_RESULT_04(0x04.toByte(), "命令已下发，将在车辆熄火后执行"),
    BLE_RESULT_05(0x05.toByte(), "车门未关闭"),
    BLE_RESULT_12(0x12.toByte(), "供电不成功,检查线束"),
    BLE_RESULT_14(0x14.toByte(), "车灯未关闭");

    companion object {
        fun getDescByCode(code: Byte): String {
            for (each in values()) {
                if (each.resultCode == code) {
                    return each.resultDesc
                }
            }
            // An unknown code gives an empty description, so a failure with an unlisted byte
            // carries no error text.
            return ""
        }
    }
}
