/*
 * Holds one nullable keys string that can be reassigned after construction.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model

data class DevBleEncryptBean(
    var keys: String?
)
