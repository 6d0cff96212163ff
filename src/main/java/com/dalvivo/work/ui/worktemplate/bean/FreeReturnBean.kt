/*
 * Carries free-return limits as counts, minutes and mileage, plus free and feedback flags.
 */
package com.dalvivo.work.ui.worktemplate.bean

data class FreeReturnBean(
    val free: Boolean,
    val freeTimes: Int,
    val freeMinutes: Int,
    val freeMileage: Int,
    val feedBack: Boolean
)
