/*
 * Holds one car's record as a data class whose equals, hashCode, copy and toString are generated
 * from all fourteen read-only constructor properties.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.outcar.model

import com.fenviren.dj.dalvivo_check_control.ui.main.reserve.model.WorkDescInfo

/**
 * Only carId and remainMileage are non-null; every other property, including the WorkDescInfo task
 * list, may be null, so readers must handle a missing value.
 */
data class Car(
    val carId: String,
    val carTypeName: String?,
    val energy: Int?,
    val remainMileage: Int,
    val plateNum: String?,
    val power: Int?,
    val powerName: String?,
    val state: String?,
    val stateName: String?,
    val stopReason: String?,
    val substate: String?,
    val substateName: String?,
    val awardAmount: Double?,
    val taskSimpleInfoList:List<WorkDescInfo>?
)
