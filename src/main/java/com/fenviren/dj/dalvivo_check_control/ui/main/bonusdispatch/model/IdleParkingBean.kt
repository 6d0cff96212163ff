package com.fenviren.dj.dalvivo_check_control.ui.main.bonusdispatch.model

/**
 * Equality compares all six fields, so two entries with the same parkingId but different scores
 * are not equal.
 */
data class IdleParkingBean(
    var parkingId: String,//站点ID
    var parkingName: String,//站点名称
    var parkingKind: Int,//站点级别
    var score: Double,//站点得分
    var endTime: Long,//结束时间
    var distance: Double//距离还车站点距离（KM）
)
