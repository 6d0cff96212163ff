/*
 * Serializable holder for a map; assign map before reading it.
 */
package com.dalvivo.base.bean

import java.io.Serializable

class SerializableMap : Serializable {
    lateinit var map: Map<Int?, String?>
}
