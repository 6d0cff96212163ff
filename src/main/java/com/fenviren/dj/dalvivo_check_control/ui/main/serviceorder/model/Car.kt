/*
 * Holds one vehicle's details as plain immutable values. Data-class equality compares every field,
 * and only terminalId may be null.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.serviceorder.model

data class Car(
    val carId: String,
    val carTypeId: String,
    val carTypeName: String,
    val energy: Int,
    val plateNum: String,
    val power: Int,
    val powerName: String,
    val remainMileage: Int,
    val state: String,
    val stateName: String,
    val stopReason: String,
    val substate: String,
    val substateName: String,
    val terminalId: String?
)
