/*
 * Groups three nullable tokens with a city code and coordinates; any field may be null.
 */
package com.dalvivo.center.ui.main.model

data class SwitchCarTaskBean(
    val token : String?,
    val cityCode: String?,
    val lat: Double?,
    val lon: Double?,
    val carserviceToken: String?,
    val crowdsourceToken: String?
)
