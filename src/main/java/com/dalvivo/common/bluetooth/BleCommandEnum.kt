/*
 * Lists the car commands, each paired with a text name that is stored in command.
 */
package com.dalvivo.common.bluetooth

enum class BleCommandEnum constructor(command: String) {

    FINDCAR("findCar"),//寻车
    OPENDOOR("openDoor"),//开门
    CLOSEDOOR("closeDoor"),//关门
    POWEROFF("powerOff"),//断电
    POWERON("powerOn"),//上电
    FORCE_OPENDOOR("forceOpenDoor"),//强制开车门
    FORCE_CLOSEDOOR("forceCloseDoor"),//强制关车门
    OPENDOOR_AND_POWERON("openDoorAndPowerOn"),//开车门并上电
    CLOSEDOOR_AND_POWEROFF("closeDoorAndPowerOff"),//关车门并断电
    PICK_CAR("pickCar"),//接车
    RETURN_CAR("returnCar");//还车

    var command: String = "findCar"
        internal set

    /**
     * Replaces the "findCar" default with the constructor argument for every entry; code in the
     * same module can still reassign it.
     */
    init {
        this.command = command
    }
}
