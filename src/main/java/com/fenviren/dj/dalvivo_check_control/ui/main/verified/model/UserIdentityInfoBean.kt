/*
 * Carries six nullable strings with the user's ID card and driver licence data.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.verified.model

data class UserIdentityInfoBean(
    val driverLicenseIndex: String?,
    val driverLicenseBack: String?,
    val idCardPositive: String?,
    val idCardBack: String?,
    val idCardName: String?,
    val idCardNumber: String?,
)
