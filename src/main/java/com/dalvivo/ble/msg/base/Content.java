package com.dalvivo.ble.msg.base;

/**
 * The content part of a frame, as raw bytes.
 */
public class Content {

    private byte[] bytes = new byte[0];

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes == null ? new byte[0] : bytes;
    }
}
