/*
 * Common base type that every Bluetooth result data class here extends.
 */
package com.dalvivo.common.bluetooth

open class BleResult
