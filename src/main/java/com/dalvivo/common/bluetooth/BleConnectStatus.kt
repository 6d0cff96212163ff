package com.dalvivo.common.bluetooth

/**
 * @Description 蓝牙连接结果
 **/
data class BleConnectStatus(
    val status: Boolean? = null,
    val autoDisconnect: Boolean? = null
) : BleResult()
