/*
 * Checked exception carrying a ResultCode, whose description becomes the exception message.
 */
package com.dalvivo.ble.exception;

import com.dalvivo.ble.ResultCode;

public class DalvivoBleException extends Exception {

    private final ResultCode resultCode;

    public DalvivoBleException(ResultCode resultCode) {
        super(resultCode.getDesc());
        this.resultCode = resultCode;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }
}
