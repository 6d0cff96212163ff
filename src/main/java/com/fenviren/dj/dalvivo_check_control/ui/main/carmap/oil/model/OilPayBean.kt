/*
 * Groups fuel payment details for one station, pump gun and oil number; Serializable, so the whole
 * object can be written as one value.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.model

import java.io.Serializable

data class OilPayBean(
    var gasId: String,
    var gasName: String,
    var photoUrl: MutableList<String>,
    var gunNo: Int,
    var gunNoName: String,
    var oilNoName: String,
    var oilNo: Int,
    var operatorId: String,
    var priceGun: Int,
    var priceUnit: Int,
    var taskNo: String
):Serializable
