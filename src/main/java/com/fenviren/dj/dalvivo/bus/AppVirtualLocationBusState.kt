/*
 * Carries a string key as a virtual-location bus message; equality compares only the key.
 */
package com.fenviren.dj.dalvivo.bus

data class AppVirtualLocationBusState(val key: String):VirtualLocationBase(){
}
