/*
 * Pairs real and terminal readings of power, percent and total km, with an optional dashboard
 * photo string.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model

data class Power(
    var dashboardPhoto:String?,
    val realPower:Int,
    var realPowerPercent: Double?,
    var realTotalKm:Double?,
    val terminalPower:Double?,
    val terminalPowerPercent: Double?,
    val terminalTotalKm:Double
) {
}
