/*
 * Reads activity intent extras, reusing a cached value when present, and creates ExtraDelegate
 * instances.
 */
package com.dalvivo.base

import androidx.appcompat.app.AppCompatActivity

object ExtraHelper {

    fun <T> resolveExtra(cachedValue: T?, name: String, activity: AppCompatActivity): T? {
        return readExtra(cachedValue, name, activity)
    }

    private fun <T> readExtra(cachedValue: T?, name: String, activity: AppCompatActivity): T? {
        var value = cachedValue
        // A missing intent, extras bundle or key leaves null.
        if (value == null) {
            @Suppress("UNCHECKED_CAST")
            value = activity.intent?.extras?.get(name) as T
        }
        return value
    }

    fun <T> extraOf(extra : String, defaultValue: T) = ExtraDelegate(extra, defaultValue)


    /**
     * A null default gives a nullable delegate type.
     */
    fun extraOf(extra : String) = extraOf(extra, null)
}
