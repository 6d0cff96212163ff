/*
 * Holds raw return-car Bluetooth data with an optional result code.
 */
package com.dalvivo.common.bluetooth

data class BleReturnCarCommandResult(
    val bleData: String,
    val code: String?
) : BleResult()
