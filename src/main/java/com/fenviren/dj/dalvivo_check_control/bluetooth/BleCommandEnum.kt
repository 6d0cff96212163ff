/*
 * Names each vehicle Bluetooth action by a command string; the constructor argument is copied into
 * a property whose setter is internal, so code in the same module can reassign it.
 */
package com.fenviren.dj.dalvivo_check_control.bluetooth

enum class BleCommandEnum(command: String) {

    FINDCAR("findCar"),
    OPENDOOR("openDoor"),
    CLOSEDOOR("closeDoor"),
    POWEROFF("powerOff"),
    POWERON("powerOn"),
    FORCE_OPENDOOR("forceOpenDoor"),
    FORCE_CLOSEDOOR("forceCloseDoor"),
    OPENDOOR_AND_POWERON("openDoorAndPowerOn"),
    CLOSEDOOR_AND_POWEROFF("closeDoorAndPowerOff");

    var command: String = "findCar"
        internal set

    init {
        // This runs after the property initializer, so the "findCar" default is always replaced by
        // the constant's own string.
        this.command = command
    }

}
