package com.fenviren.dj.dalvivo.bus

/**
 * value has no default, unlike StringBusState, so callers must always supply it.
 */
data class MyLatLngBusState(val key: String, val value: Any):BusMessageBase()

/** The same location message under the name its senders and observers use. */
typealias LatLngBusState = MyLatLngBusState
