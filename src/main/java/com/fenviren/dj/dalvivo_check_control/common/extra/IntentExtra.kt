/*
 * Reads Intent extras lazily for the ExtraProperty delegate. getExtraValue queries the extras only
 * while the cached value is null, and extraProperty builds delegates with or without a default.
 */
package com.fenviren.dj.dalvivo_check_control.common.extra

import androidx.appcompat.app.AppCompatActivity

@Suppress("UNCHECKED_CAST")
fun <T> getExtraValue(value: T?, extra: String, thisRef: AppCompatActivity): T? =
    if (value == null) thisRef.intent?.extras?.get(extra) as? T else value

fun <T> extraProperty(extra: String, value: T) = ExtraProperty(extra, value)

fun <T> extraProperty(extra: String) = extraProperty<T?>(extra, null)
