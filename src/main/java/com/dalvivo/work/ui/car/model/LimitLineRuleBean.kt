/*
 * Optional text descriptions of a city's traffic-limit rules; every field may be null.
 */
package com.dalvivo.work.ui.car.model

data class LimitLineRuleBean(
    val cityName: String?,
    val limitTrafficAreaDesc: String?,
    val limitTrafficRuleDesc: String?,
    val limitTrafficTimeDesc: String?
)
