/*
 * Immutable holder of login values: tokens, city code, coordinates and an enable status, each
 * nullable.
 */
package com.dalvivo.crowdsource.newlogin

import androidx.annotation.Keep

/**
 * Stops code shrinking from removing or renaming this class and its properties.
 */
@Keep
data class NewLoginBean(
    val token: String?,
    val cityCode: String?,
    val lat: Double?,
    val lon: Double?,
    val carserviceToken: String?,
    val crowdsourceToken: String?,
    val enableStatus: Int?
)
