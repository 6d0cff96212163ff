/*
 * Gives a message for each single-byte result code from the vehicle. getDescByCode returns that
 * message by code.
 */
package com.dalvivo.common.bluetooth

enum class BleResultEnum constructor(val resultCode: Byte, val resultDesc: String) {

    BLE_RESULT_00(0, "成功"),
    BLE_RESULT_01(1, "失败"),
    BLE_RESULT_02(2, "终端总线繁忙"),
    BLE_RESULT_03(3, "请在车辆熄火后执行"),
    BLE_RESULT_04(4, "命令已下发，将在车辆熄火后执行"),
    BLE_RESULT_05(5, "车门未关闭"),
    /**
     * 18 is 0x12, which matches the name's suffix; BLE_RESULT_14 likewise holds 20, which is 0x14.
     */
    BLE_RESULT_12(18, "供电不成功，检查线束"),
    BLE_RESULT_14(20, "车灯未关闭");


    companion object {
        fun getDescByCode(resultCode: Byte): String {
            for (bre in values()) {
                if (bre.resultCode == resultCode) {
                    return bre.resultDesc
                }
            }
            // Any unlisted byte, such as 6, gives an empty description.
            return ""
        }
    }

}
