// Stand-in for FastBle (com.clj.fastble.callback.BleNotifyCallback): subscribing to a characteristic and the data
// it sends.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleNotifyCallback {
    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
