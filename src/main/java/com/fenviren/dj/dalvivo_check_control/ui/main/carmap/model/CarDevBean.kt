/*
 * Splits command entries into dev and car lists, each entry carrying a title, a type and optional
 * terminal, device and camera IDs.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model

data class CarDevBean(
    var dev: MutableList<CarCommandInfo>,
    var car: MutableList<CarCommandInfo>
) {
    data class CarCommandInfo(
        var optTitle: String,
        var optType: String,
        var terminalId: String?,
        var deviceId: String?,
        val cameraNo: String?
    )
}
