/*
 * Holds one snapshot of car state as nullable flags, with per-door detail in CarDoorInfo.
 * carInParking is the only mutable field and the only one with a default.
 */
package com.dalvivo.common.bluetooth.model

data class CarCommandBean(
    var carInParking: Boolean? = null,
    val trunkState: Boolean?,
    val carLightState: Boolean?,
    val carDoorState: Boolean?,
    val fireState: Boolean?,
    val carDoorAllState: CarDoorInfo?
) {
    data class CarDoorInfo(
        val mainDrivingDoorState: Boolean,
        val secondDrivingDoorState: Boolean,
        val behindLeftDoorState: Boolean,
        val behindRightDoorState: Boolean
    )
}
