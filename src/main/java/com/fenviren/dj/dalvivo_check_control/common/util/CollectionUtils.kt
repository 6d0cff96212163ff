package com.fenviren.dj.dalvivo_check_control.common.util

object CollectionUtils {

    /** True for a null or empty collection. */
    @JvmStatic
    fun isEmpty(collection: Collection<*>?) = collection == null || collection.isEmpty()

    /** True for null or empty text. */
    @JvmStatic
    fun isEmpty(text: CharSequence?) = text == null || text.isEmpty()
}
