/*
 * Pairs five command names with the success message for each. getResultByCommand looks one up by
 * name.
 */
package com.dalvivo.common.bluetooth

enum class BleCommandResultEnum constructor(val command: String, val result: String) {

    FINDCAR("findCar", "寻车成功"),//寻车
    OPENDOOR("openDoor", "开门成功"),//开门
    CLOSEDOOR("closeDoor", "锁车成功"),//关门
    OPENDOOR_AND_POWERON("openDoorAndPowerOn", "开门成功"),//开车门并上电
    CLOSEDOOR_AND_POWEROFF("closeDoorAndPowerOff", "锁车成功");//关车门并断电

    companion object {
        fun getResultByCommand(command: String): String {
            for (bre in values()) {
                if (bre.command == command) {
                    return bre.result
                }
            }
            // A name without an entry, such as "powerOff", yields an empty result.
            return ""
        }
    }
}
