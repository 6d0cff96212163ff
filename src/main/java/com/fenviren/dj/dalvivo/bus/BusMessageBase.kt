/*
 * Empty open base class that MyLatLngBusState extends as a bus message.
 */
package com.fenviren.dj.dalvivo.bus

open class BusMessageBase{}
