package com.fenviren.dj.dalvivo.bus

/**
 * value has no default, unlike StringBusState, so callers must always supply it.
 */
data class MyLatLngBusState(val key: String, val value: Any):BusMessageBase()
