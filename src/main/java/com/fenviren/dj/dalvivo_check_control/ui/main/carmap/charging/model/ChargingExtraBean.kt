package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.model

/**
 * What the scanner hands to ChargingActivity as JSON under "chargingInfo": brandCode is the
 * charge pile (connector) code, decodeResult the scanned text, operatorId the company's
 * cooperation operator id.
 */
data class ChargingExtraBean(
    val carId: String,
    val plateNum: String,
    val openChargingRemind: String,
    val decodeResult: String,
    val brandCode: String,
    val operatorId: String,
    val companyName: String,
    val workNo: String
)
