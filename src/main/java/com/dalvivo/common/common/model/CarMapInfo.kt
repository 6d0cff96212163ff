package com.dalvivo.common.common.model

import java.io.Serializable

/**
 * 车辆地图点位图片信息
 */
data class CarMapInfo(
    var carId: String,
    var taskNo: String,
    var workNo: String?,
    var workStatusId: Int?,
    var templateId: Int,
    var files: MutableList<String>? = null
) :Serializable
