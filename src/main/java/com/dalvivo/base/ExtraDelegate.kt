/*
 * Property delegate that reads an activity intent extra through ExtraHelper, caching the first
 * non-null value and otherwise returning the default.
 */
package com.dalvivo.base

import androidx.appcompat.app.AppCompatActivity
import kotlin.reflect.KProperty

class ExtraDelegate<T>(extraName: String, private val defaultValue: T) {

    private val extraKey: String = extraName

    /**
     * Stays null until an extra is found, so the default is never cached.
     */
    private var cachedValue: T? = null

    operator fun getValue(thisRef: AppCompatActivity, property: KProperty<*>): T {
        return ExtraHelper.resolveExtra(cachedValue, extraKey, thisRef)
            ?.also { cachedValue = it } ?: defaultValue
    }

}
