// Stand-in for FastBle (com.clj.fastble.callback.BleWriteCallback), in the form the project's callers use:
// a write succeeded, or failed with a BleException.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {
    public abstract void onWriteSuccess();

    public abstract void onWriteFailure(BleException exception);
}
