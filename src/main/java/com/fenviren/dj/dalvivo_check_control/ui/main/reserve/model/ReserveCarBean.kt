/*
 * Holds one page of reservable cars. lastPage marks the final page, and list can be null as well
 * as empty.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.reserve.model

data class ReserveCarBean(
    var lastPage: Boolean,var list:MutableList<ReserveCarInfo>?
    ){


    /**
     * Describes one car with its charge, range, parking spot, distance and coordinates. Only the
     * award, state, stop reason and task list can be null.
     */
    data class ReserveCarInfo(
        var carId: String,
        var carTypeName: String,
        var plateNum: String,
        var stateName: String?,
        var stopReason:String?,
        var energy: Int,
        var remainMileage: Int,
        var onLineName: String,
        var power: Int,
        var powerNameDesc: String,
        var parkingId: String,
        var parkingName: String,
        var carDistance: Double,
        var lat: Double,
        var lon: Double,
        val awardAmount: Double?,
        var listTaskInfoDesc: MutableList<WorkDescInfo>?
    )

}
