/*
 * Pairs each fixed vehicle attribute (color, type and plate number) with a mutable flag recording
 * whether it is consistent, and keeps the type id read-only.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model

data class CarBase(
    val carColor: String,
    var carColorConsistent: Boolean,
    val carType: String,
    var carTypeConsistent: Boolean,
    val carTypeId: String,
    val plateNum: String,
    var plateNumConsistent: Boolean
)
