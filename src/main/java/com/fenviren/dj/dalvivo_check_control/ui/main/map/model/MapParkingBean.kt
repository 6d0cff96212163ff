/*
 * Holds one parking lot's map data: position, entrance point, space and car counts, task flags,
 * bonus fields and a marker colour code. It is Java-Serializable, and eLat/eLon return the
 * entrance coordinates, falling back to the lot's own lat/lon when those are null.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.map.model

import java.io.Serializable

/**
 * As a data class, equals, hashCode, toString and copy use only the constructor properties, so
 * eLat and eLon are recomputed on each read and never compared.
 */
data class MapParkingBean(
    var parkingId: String,//停车场ID
    var parkingName: String,//停车场名称
    var lat: Double,//纬度
    var lon: Double,//经度
    var entranceLatitude: Double?,//入口纬度
    var entranceLongitude: Double?,//入口经度

    var parkPlaceCount: Int?,// 车位数
    var useParkPlaceCount: Int?,
    var superStopTop: Int?,
    var carCount: Int,//车辆数
    var parkingKind: Int,
    var parkingTag: String,
    var parkingUseType: Int?,//停车场类型
    var distance: Double,//距离
    var taskNum: Int,//任务数

    var hasTaskCarCount: Int,//有任务车的辆数
    var hintNum: Boolean,
    var showWorkNum: Boolean,
    var collected: Boolean?,
    var parkingSupplyType: Int?,
    var bonusCarNum: Int?,
    var bonusScore: Double?,
    var bonusEndTime: Long?,
    val carScheduleNum: Int?,
    val hasOilTask: Boolean?, //是否有加油任务
    val hasChargeTask: Boolean?, // 是否有充电任务
    val hasTagCheckTask: Boolean?, // 是否有标签任务
    val checkParking: Boolean?,
    val colorType: Int?,//地图标点颜色，取值见 RED_COLOR / GRAY_COLOR / BLUE_COLOR
    val level: Int?
) : Serializable {
    // 入口纬度，为空时取停车场纬度
    val eLat: Double
        get() = entranceLatitude ?: lat

    // 入口经度，为空时取停车场经度
    val eLon: Double
        get() = entranceLongitude ?: lon

    /**
     * Nothing here checks colorType against these codes, so it may also be null or any other Int.
     */
    companion object {
        const val RED_COLOR: Int = 1
        const val GRAY_COLOR: Int = 2
        const val BLUE_COLOR: Int = 3
    }
}
