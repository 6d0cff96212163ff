package com.dalvivo.work.ui.scanner.model

//开启充电状态返回实体
data class StartChargingBean(

    val chargeState: String?,
    val msg: String
)
