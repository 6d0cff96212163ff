package com.dalvivo.common.bluetooth.control

import com.dalvivo.common.bluetooth.BleResult
import com.fenviren.dj.dalvivo.bus.LiveDataBus

/**
 * Both publish this result under "bleInfo" unless another key is given.
 */
fun BleResult.postBusMsg(msgKey: String = "bleInfo") { LiveDataBus.get().with(msgKey).post(this) }
fun BleResult.sendBusMsg(msgKey: String = "bleInfo") = LiveDataBus.get().with(msgKey).setValue(this)
