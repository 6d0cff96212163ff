package com.dalvivo.ble;

/**
 * The BLE layer's shared state: the MAC address of the car that is being connected.
 */
public final class DalvivoBleContext {

    private static final DalvivoBleContext INSTANCE = new DalvivoBleContext();

    private String address;

    private DalvivoBleContext() {
    }

    public static DalvivoBleContext getInstance() {
        return INSTANCE;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
