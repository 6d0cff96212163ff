package com.fenviren.dj.dalvivo.bus

fun  BusState.postBusMsg(msgKey:String = "busKey") {
    LiveDataBus.get().with(msgKey).post(this)
}
/**
 * Unlike postBusMsg, this uses setValue. Both default to the "busKey" channel.
 */
fun  BusState.sendBusMsg(msgKey:String = "busKey") {
    LiveDataBus.get().with(msgKey).setValue(this)
}




/**
 * This defaults to "virtualLocation", a separate channel from "busKey", so observers must
 * subscribe to that key.
 */
fun  VirtualLocationBase.sendBusMsg(msgKey:String = "virtualLocation") {
    LiveDataBus.get().with(msgKey).setValue(this)
}

/**
 * The same as state.postBusMsg(msgKey) / state.sendBusMsg(msgKey), for callers that pass the state
 * as an argument.
 */
@JvmName("postStateBusMsg")
fun postBusMsg(state: BusState, msgKey: String = "busKey") = state.postBusMsg(msgKey)

@JvmName("sendStateBusMsg")
fun sendBusMsg(state: BusState, msgKey: String = "busKey") = state.sendBusMsg(msgKey)
