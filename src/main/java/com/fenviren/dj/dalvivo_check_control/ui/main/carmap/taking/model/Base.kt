/*
 * Holds a vehicle's VIN and last report time as fixed values, while the body photo map, remark,
 * remark photo, VIN photo and VIN-match flag can be reassigned after construction.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model

import androidx.collection.ArrayMap

data class Base(
    var carBodyPhotos: ArrayMap<String, String>,
    val lastReportTime: String,
    var remark: String?,
    var remarkPhoto: String?,
    val vin: String,
    var vinConsistent: Boolean,
    var vinPhoto: String?
)
