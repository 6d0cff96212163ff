/*
 * One element of the getRescueWarn list: car id, latitude, longitude and task number.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.map.model

data class RescueWarnBean(val carId: String, val lat: Double, val lon: Double, val taskNo: String)
