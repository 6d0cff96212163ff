/*
 * Gives each Bluetooth-layer failure a fixed numeric code and a user-facing message, read through
 * the getters.
 */
package com.dalvivo.ble;

/**
 * Failures of the Bluetooth layer itself.
 */
public enum ResultCode {
    CONNECT_FAIL(1, "蓝牙连接失败"),
    NOT_CONNECTED(2, "蓝牙未连接");

    private final int code;
    private final String desc;

    ResultCode(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
