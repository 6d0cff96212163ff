/*
 * Holds one nearby parking location as plain mutable data: its coordinates, identity, kind, place
 * counts and optional flags, plus an optional list of cars at that location. There is no logic or
 * validation here, so callers must handle the nullable fields themselves.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.near.model

import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.TrafficRestrictionBean
import com.fenviren.dj.dalvivo_check_control.ui.main.reserve.model.WorkDescInfo

/**
 * As a data class, its equals, hashCode and copy cover every constructor field, including the
 * nested car list.
 */
data class NearParkingInfo(
    var lon: Double,
    var lat: Double,
    var parkingId: String,
    var parkingName: String,
    var parkingKind: Int,
    var canReturnCarTimePeriod: String?,
    var parkingKindName: String,
    var useParkPlaceCount: Int,
    var parkPlaceCount: Int,
    var userSuperStopTop: Int,
    var superStopTop: Int,
    var lowPower: Int?,
    var lowOil: Int?,
    var distanceDesc: String?,
    var collected: Boolean?,
    var carList: List<CarInfo>?,
    var parkingDataButton: Boolean?
) {
    /**
     * Each car carries state and substate codes beside matching name strings. awardAmount and
     * trafficRestriction are val, unlike the rest, so changing them needs copy.
     */
    data class CarInfo(
        var carId: String,
        var carTypeName: String,
        var plateNum: String,
        var state: String,
        var stateName: String,
        var substate: String,
        var substateName: String,
        var energy: Int,
        var power: Int,
        var powerName: String,
        var workUserName: String?,
        var workUserPhone: String,
        var showType: Int,
        var chargeTaskTime: String?,
        var finishTaskTip: String?,
        val awardAmount: Double?,
        var taskSimpleInfoList: List<WorkDescInfo>?,
        val trafficRestriction: TrafficRestrictionBean?
    )
}
