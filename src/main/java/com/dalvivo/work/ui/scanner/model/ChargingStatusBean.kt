package com.dalvivo.work.ui.scanner.model

//开启充电状态返回实体
data class ChargingStatusBean(
    val chargingOrderNo: String,
    val chargingOrderStatus: String?,
    val msg: String?
)
