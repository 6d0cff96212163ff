package com.dalvivo.ble.content;

import com.dalvivo.ble.msg.base.Content;

/**
 * Content: the key bytes as they are.
 */
public class CheckoutKeyContent extends Content {

    public void setKey(byte[] key) {
        setBytes(key);
    }
}
