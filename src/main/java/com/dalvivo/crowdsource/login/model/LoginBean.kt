/*
 * Login result with an optional city code and a required token.
 */
package com.dalvivo.crowdsource.login.model

data class LoginBean(
    val cityCode: String?,
    val token: String
)
