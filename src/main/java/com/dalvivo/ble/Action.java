package com.dalvivo.ble;

/**
 * Actions the car accepts over Bluetooth.
 */
public final class Action {

    private Action() {
    }

    /**
     * Car control commands; cmd is the byte sent in the CMD_CARCTROL content.
     */
    public enum CarCtrl {
        OPENDOOR(0x01),
        CLOSEDOOR(0x02),
        POWEROFF(0x03),
        POWERON(0x04),
        OPENDOOR_AND_POWERON(0x05),
        CLOSEDOOR_AND_POWEROFF(0x06),
        FORCE_OPENDOOR(0x07),
        FORCE_CLOSEDOOR(0x08),
        RETURN_CAR(0x09);

        private final int cmd;

        CarCtrl(int cmd) {
            this.cmd = cmd;
        }

        public int getCmd() {
            return cmd;
        }
    }
}
