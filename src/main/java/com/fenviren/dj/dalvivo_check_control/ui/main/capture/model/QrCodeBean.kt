/*
 * Holds a QR code's content along with connector and operator identifiers.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.capture.model

data class QrCodeBean(
    val abConnector: Boolean,
    val connectorId: String,
    val cooperationOperatorId: String,
    val qrCodeContent: String
)
