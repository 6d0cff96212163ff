package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model

/**
 * 接车充电桩状态
 * connectorStatus 充电枪连接器状态
 */
data class CarChargingStatusBean(
    var startChargeSeq: String,
    var startChargeSeqStat: String,
    var startChargeSeqStatDesc: String,
    var connectorID: String,
    var connectorStatus: String
)
