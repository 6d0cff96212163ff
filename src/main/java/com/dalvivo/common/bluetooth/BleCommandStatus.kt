package com.dalvivo.common.bluetooth

/**
 * @Description 是否成功
 **/
data class BleCommandStatus(
    val status: Boolean,
    val desc: String? = ""
) : BleResult()
