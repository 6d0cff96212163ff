/*
 * Carries the cars found for one parking, together with its id and name.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.outcar.model

data class OutCarListInfo(val carList: MutableList<Car>?, val parkingId: String, val parkingName: String)
