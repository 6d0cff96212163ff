package com.fenviren.dj.dalvivo_check_control.bean

import java.io.Serializable

/**
 * Carries the photo slots (index -> local path or url) through an intent or bundle.
 */
class SerializableMap : Serializable {
    lateinit var map: HashMap<Int, Any?>
}
