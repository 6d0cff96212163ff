package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.model

/**
 * The charging company a scanned charge pile belongs to.
 */
data class ChargingCompanyBean(
    val companyName: String?,
    val cooperationOperatorId: String?
)
