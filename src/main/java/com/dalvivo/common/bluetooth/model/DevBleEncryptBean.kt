/*
 * Wraps one mutable, nullable keys string in a data class.
 */
package com.dalvivo.common.bluetooth.model

data class DevBleEncryptBean(
    var keys: String?
)
