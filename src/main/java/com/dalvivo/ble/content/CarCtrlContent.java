/*
 * Single-byte frame content. The int cast keeps only its low eight bits.
 */
package com.dalvivo.ble.content;

import com.dalvivo.ble.msg.base.Content;

/**
 * Content of one byte.
 */
public class CarCtrlContent extends Content {

    public void setCmd(int value) {
        setBytes(new byte[]{(byte) value});
    }
}
