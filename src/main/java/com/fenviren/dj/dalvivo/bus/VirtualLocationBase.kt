/*
 * Empty open base; its sendBusMsg extension sets values under the "virtualLocation" key by
 * default.
 */
package com.fenviren.dj.dalvivo.bus

open class VirtualLocationBase
