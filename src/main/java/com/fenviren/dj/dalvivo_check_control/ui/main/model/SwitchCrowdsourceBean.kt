/*
 * Carries the tokens, city code and coordinates received when switching to crowdsourcing.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.model

import androidx.annotation.Keep

/**
 * Code shrinking must not remove or rename this class.
 */
@Keep
/**
 * 接收切换众包参数
 */
data class SwitchCrowdsourceBean(
    val token: String?,
    val cityCode: String?,
    val lat: Double?,
    val lon: Double?,
    val carserviceToken: String?,
    //众包token
    val crowdsourceToken: String?,
)
