/*
 * Maps each single-byte result code from the vehicle to the integer code that is reported onward.
 * getServerCodeByResult does the lookup by result byte.
 */
package com.dalvivo.common.bluetooth

enum class Ble2ServerCodeEnum constructor(val resultCode: Byte, val serverCode: Int) {

    BLE_2_SERVER_00(0, 200),//成功
    BLE_2_SERVER_01(1, 1010),//失败
    BLE_2_SERVER_02(2, 1006),//终端总线繁忙
    BLE_2_SERVER_03(3, 1009),//请在车辆熄火后执行
    BLE_2_SERVER_04(4, 1008),//命令已下发，将在车辆熄火后执行
    BLE_2_SERVER_05(5, 1012),//车门未关
    /**
     * The name suffixes are hex: 18 is 0x12, and 20 is 0x14.
     */
    BLE_2_SERVER_12(18, 1004),//供电不成功
    BLE_2_SERVER_14(20, 1045);//车灯未关

    companion object {
        fun getServerCodeByResult(resultCode: Byte): Int {
            for (bsce in values()) {
                if (bsce.resultCode == resultCode) {
                    return bsce.serverCode
                }
            }
            // A byte with no entry, such as 6, returns 1004, the same code as BLE_2_SERVER_12.
            return 1004
        }
    }
}
