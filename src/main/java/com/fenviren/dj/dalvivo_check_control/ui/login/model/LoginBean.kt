/*
 * Carries a session token plus an optional city code and coordinates.
 */
package com.fenviren.dj.dalvivo_check_control.ui.login.model

data class LoginBean(
    var token: String,
    var cityCode: String?,
    var lat: Double?,
    var lon: Double?
)
