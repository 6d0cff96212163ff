package com.dalvivo.base

import androidx.appcompat.app.AppCompatActivity

object ExtraHelper {

    /**
     * A non-null cached value is returned as is; otherwise the extra is read, and a missing intent
     * or extra gives null.
     */
    fun <T> resolveExtra(o: T?, name: String, activity: AppCompatActivity): T? {
        return readExtra(o, name, activity)
    }

    private fun <T> readExtra(o: T?, name: String, activity: AppCompatActivity): T? {
        var o = o
        if (o == null) {
            @Suppress("UNCHECKED_CAST")
            o = activity.intent?.extras?.get(name) as T
        }
        return o
    }

    fun <T> extraOf(extra : String, defaultValue: T) = ExtraDelegate(extra, defaultValue)


    fun extraOf(extra : String) = extraOf(extra, null)
}
