package com.dalvivo.common.bluetooth

/**
 * @Description 蓝牙指令执行结果
 **/
data class BleCommandResult(
    val command: Int,
    val status: Int,
    val code: Int
) : BleResult()
