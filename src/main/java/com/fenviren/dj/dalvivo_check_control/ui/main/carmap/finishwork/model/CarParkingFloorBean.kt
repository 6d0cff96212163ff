/*
 * Parking location: nullable floor, area and space number, each defaulting empty.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.model

data class CarParkingFloorBean(
        var floor: String? = "", //楼层
        var area: String? = "", //区域
        var parkingNum: String? = "" //车位号
)
