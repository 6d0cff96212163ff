/*
 * Bundle extension that stores a value through the put method matching its runtime type. A value
 * matching no branch, including null, is not stored.
 */
package com.dalvivo.newcommon.util

import android.os.Bundle
import android.os.Parcelable

import java.io.Serializable

fun Bundle.putValue(key: String, value: Any?) {
    // Branches are tested in order and the first match wins: a String uses putString before the
    // CharSequence branch, and an object that is both Parcelable and Serializable is stored as
    // Parcelable.
    when (value) {
        is Int -> putInt(key, value)
        is Byte -> putByte(key, value)
        is Char -> putChar(key, value)
        is Long -> putLong(key, value)
        is Float -> putFloat(key, value)
        is Short -> putShort(key, value)
        is Double -> putDouble(key, value)
        is Boolean -> putBoolean(key, value)
        is Bundle -> putBundle(key, value)
        is String -> putString(key, value)
        is IntArray -> putIntArray(key, value)
        is ByteArray -> putByteArray(key, value)
        is CharArray -> putCharArray(key, value)
        is LongArray -> putLongArray(key, value)
        is FloatArray -> putFloatArray(key, value)
        is Parcelable -> putParcelable(key, value)
        is ShortArray -> putShortArray(key, value)
        is DoubleArray -> putDoubleArray(key, value)
        is BooleanArray -> putBooleanArray(key, value)
        is CharSequence -> putCharSequence(key, value)
        is Serializable -> putSerializable(key, value)
    }
}
