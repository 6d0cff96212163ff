/*
 * Holds a latitude/longitude pair, Serializable so it can pass through Java object serialization.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model

import java.io.Serializable

data class Points(
    var lat: Double,
    var lon: Double
):Serializable {
}
