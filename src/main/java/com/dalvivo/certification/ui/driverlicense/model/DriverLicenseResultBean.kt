/*
 * Holds one driver license verification result as immutable values, with a numeric status.
 */
package com.dalvivo.certification.ui.driverlicense.model

data class DriverLicenseResultBean(
    val status: Int,
    val statusDesc: String,
    val year: Int,
    val tips: String,
    val firstDay: String,
    val archiveId: String,
)
