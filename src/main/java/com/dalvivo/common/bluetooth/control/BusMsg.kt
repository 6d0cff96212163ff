package com.dalvivo.common.bluetooth.control

import com.dalvivo.common.bluetooth.BleResult
import com.fenviren.dj.dalvivo.bus.LiveDataBus

/**
 * Both publish this result under "bleInfo" unless another key is given.
 */
fun BleResult.postBusMsg(msgKey: String = "bleInfo") { LiveDataBus.get().with(msgKey).post(this) }
fun BleResult.sendBusMsg(msgKey: String = "bleInfo") = LiveDataBus.get().with(msgKey).setValue(this)

/**
 * The same as result.postBusMsg(msgKey) / result.sendBusMsg(msgKey), for callers that pass the
 * result as an argument.
 */
@JvmName("postResultBusMsg")
fun postBusMsg(result: BleResult, msgKey: String = "bleInfo") = result.postBusMsg(msgKey)

@JvmName("sendResultBusMsg")
fun sendBusMsg(result: BleResult, msgKey: String = "bleInfo") = result.sendBusMsg(msgKey)
