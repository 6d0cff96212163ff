/*
 * Immutable pair of boolean flags, one for today and one for tomorrow, compared by value as a data
 * class.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.map.model

data class TrafficRestrictionBean(val today: Boolean, val tomorrow: Boolean)
