package com.dalvivo.common.bluetooth

/**
 * @Description 蓝牙连接所需信息
 **/
data class BleConnectEncrypt(
    val bleLoc: String,
    val bleLen: Int
) : BleResult()
