// Stand-in for FastBle (com.clj.fastble.exception.OtherException): a failure that is not a timeout or a GATT error.
package com.clj.fastble.exception;

public class OtherException extends BleException {
    public OtherException(String description) {
        super(ERROR_CODE_OTHER, description);
    }
}
