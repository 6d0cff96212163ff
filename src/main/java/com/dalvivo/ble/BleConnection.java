/*
 * A lazily created singleton holding the current device and connected flag that BleClient and
 * CarCommands share. A null device is what their not-connected checks test. It also supplies the
 * fixed service and characteristic UUID strings used for BLE notify and write calls.
 */
package com.dalvivo.ble;

import com.clj.fastble.data.BleDevice;

public class BleConnection {
    private static BleConnection instance;
    private BleDevice device;
    private boolean connected = false;

    private BleConnection() {
    }

    public static BleConnection getInstance() {
        if (instance == null) {
            synchronized (BleConnection.class) {
                if (instance == null) {
                    instance = new BleConnection();
                }
            }
        }
        return instance;
    }

    public BleDevice getDevice() {
        return device;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setAddress(String address) {
        // 地址不保存
    }

    public void setDevice(BleDevice device) {
        this.device = device;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * BleClient uses this one characteristic for both writes and notifications.
     */
    public static String getWriteUuid() {
        return "0000fff6-0000-1000-8000-00805f9b34fb";
    }

    public static String getServiceUuid() {
        return "0000fff0-0000-1000-8000-00805f9b34fb";
    }
}
