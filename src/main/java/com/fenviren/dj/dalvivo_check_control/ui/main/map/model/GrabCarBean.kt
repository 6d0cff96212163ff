/*
 * Payload returned by grabCar; peccancyTraffic is nullable, so callers must handle null.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.map.model

data class GrabCarBean(val peccancyTraffic: String?)
