package com.fenviren.dj.dalvivo.bus

sealed class BusState {
    /**
     * value defaults to an empty string, so a state can be sent with only a key.
     */
    data class StringBusState(val key: String, val value: Any = ""):BusState(){

    }

}

/** StringBusState under the name some callers import it by. */
typealias StringBusState = BusState.StringBusState
