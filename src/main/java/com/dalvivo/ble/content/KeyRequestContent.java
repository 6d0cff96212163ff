/*
 * Frame content holding exactly one key-request type byte.
 */
package com.dalvivo.ble.content;

import com.dalvivo.ble.msg.base.Content;

/**
 * Content of one byte.
 */
public class KeyRequestContent extends Content {

    public void setType(byte value) {
        setBytes(new byte[]{(byte) value});
    }
}
