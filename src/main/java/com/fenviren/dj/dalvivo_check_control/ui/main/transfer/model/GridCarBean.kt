/*
 * Describes one car in a grid, with plate, state, power, energy and remaining mileage.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.transfer.model

import com.fenviren.dj.dalvivo_check_control.ui.main.reserve.model.WorkDescInfo

data class GridCarBean(
    var carId: String,
    var plateNum: String,
    var state: String,
    var stateDesc: String,
    var carTypeName: String,
    var power: Int,
    var energy: Int,
    var remainMileage: Int,
    val awardAmount: Double?,
    var listTaskType: List<WorkDescInfo>?
)
