// Stand-in for FastBle (com.clj.fastble.data.BleDevice): a Bluetooth LE device by its MAC address.
package com.clj.fastble.data;

public class BleDevice {
    private final String mac;
    private final String name;

    public BleDevice(String mac, String name) {
        this.mac = mac;
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return name + mac;
    }

    @Override
    public String toString() {
        return "BleDevice{" + mac + "}";
    }
}
