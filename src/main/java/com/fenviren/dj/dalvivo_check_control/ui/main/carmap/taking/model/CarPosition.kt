package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model

//车辆当前位置
data class CarPosition(
    var carPosDeviation: Double, // 车辆定位偏差
    val lastGpsReportTime: String, // 车机最后一次上报gps时间
    var realLat: Double?, // 实时纬度
    var realLon: Double?, // 实时经度
    var realPlace: String?, // 实时地址
    val terminalLat: Double, // 终端纬度
    val terminalLon: Double, // 终端经度
    var terminalPlace: String? //终端地址
)
