/*
 * Holds a car's plate, parking and order fields; every field has a default, so it builds with no
 * arguments, and existSendCarPhotos starts null.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model

data class CarInfoBean(
    var carId: String = "",
    var plateNum: String = "",
    var parkingName: String? = "",
    var workNo: String? = "",
    var parkingOrderNo: String? = "",
    var dalvivoUserPhoneNum: String? = "",
    var existSendCarPhotos: Boolean? = null
)
